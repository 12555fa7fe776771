package com.torbedor.readnovel.sdk.ext

enum class NetworkType {
    TYPE_UNKNOWN, TYPE_WIFI, TYPE_2G, TYPE_3G, TYPE_4G, TYPE_5G
}
