/*
 * The ad formats an ad factory can build.
 */
package com.torbedor.readnovel.ads.platform

enum class AdFeature {
    BANNER, NATIVE, REWARDED
}
