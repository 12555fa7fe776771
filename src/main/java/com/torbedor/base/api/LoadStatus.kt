package com.torbedor.base.api

enum class LoadStatus {
    Loading, Success, Fail
}
