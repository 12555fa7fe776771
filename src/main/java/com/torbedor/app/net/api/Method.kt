package com.torbedor.app.net.api

enum class Method {
    GET, POST, HEAD
}
