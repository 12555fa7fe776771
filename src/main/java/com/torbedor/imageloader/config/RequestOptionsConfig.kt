/*
 * Holds one process-wide image request configuration and a builder for deriving variants of it.
 * RequestConfig carries every load option as a mutable data class with defaults. newBuilder
 * snapshots one config into a Builder, chained setters change that snapshot, and build returns a
 * fresh RequestConfig. A derived config becomes the shared one only when it is assigned to
 * requestConfig, whose setter swaps the volatile backing field and then passes the old and new
 * values to logConfigChange. The enums give each option a fixed integer code alongside its name.
 */
package com.torbedor.imageloader.config

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.logging.LogHelper
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation

/**
 * A singleton, so currentConfig is shared by every caller in the process.
 */
object RequestOptionsConfig {

    /**
     * All properties are var, so any holder of an instance can change it in place. equals,
     * hashCode and copy come from the data class and cover every constructor property, including
     * the Drawable and Transformation references, which copy shares rather than duplicates.
     */
    data class RequestConfig(
        var allowHardware: Boolean = true,
        var skipMemoryCache: Boolean = false,
        var diskCacheStrategy: DiskCache = DiskCache.AUTOMATIC,
        var priority: LoadPriority = LoadPriority.HIGH,
        var loopCount: Int = -1,
        var onlyCache: Boolean = false,
        var overrideWidth: Int = 0,
        var overrideHeight: Int = 0,
        @DrawableRes var placeHolderResId: Int = 0,
        var placeHolderDrawable: Drawable? = null,
        @DrawableRes var errorResId: Int = 0,
        var errorDrawable: Drawable? = null,
        var thumbnailUrl: String = "",
        var dontAnim: Boolean = false,
        var loadType: LoadType = LoadType.DRAWABLE,
        var blur: Boolean = false,
        var blurRadius: Float = 25f,
        var grayScale: Boolean = false,
        var circleCrop: Boolean = false,
        var roundedCorners: Boolean = false,
        var roundRadius: Int = 0,
        var topLeftRadius: Int = 0,
        var topRightRadius: Int = 0,
        var bottomLeftRadius: Int = 0,
        var bottomRightRadius: Int = 0,
        var paddingColor: Int = 0,
        var paddingWidth: Int = 0,
        var borderWidth: Int = 0,
        @ColorInt var borderColor: Int = -0x1000000,
        var coverMask: Boolean = false,
        @ColorInt var maskColor: Int = 0,
        var maskDrawable: Drawable? = null,
        var maskPorterDuffMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN,
        var decodeFormat: DecodeFormat? = null,
        var transform: Transformation<Bitmap>? = null,
        var multiTransformation: List<Transformation<Bitmap>>? = null,
        var scaleType: ScaleType = ScaleType.RESOURCE,
        var signature: Key? = null,
        var screenDensity: Boolean = false
    ){
        // Starts a Builder from this instance's current values. The builder keeps its own copies
        // of the fields, so setting them later never alters this config; for example, a config
        // with blur false stays blur false after newBuilder().blur(true).build(), while the
        // returned config has blur true.
        fun newBuilder(): Builder {
            return Builder(this)
        }

        // The integer codes run from 1 to 5 in declaration order, from NONE to ALL.
        enum class DiskCache(val strategy:Int) {
            NONE(1),         //跳过磁盘缓存
            AUTOMATIC(2),    //根据远程地址而定
            RESOURCE(3),
            DATA(4),
            ALL(5)           //缓存所有資源
        }

        // Codes rise with urgency in declaration order, from LOW at 1 to IMMEDIATE at 4, so
        // comparing the integers orders priorities the same way as the constants.
        enum class LoadPriority(val priority: Int) {
            LOW(1),
            NORMAL(2),
            HIGH(3),
            IMMEDIATE(4)
        }

        // Selects the kind of result to load; DRAWABLE, the default in RequestConfig, has code 1.
        enum class LoadType(val type: Int) {
            DRAWABLE(1),
            GIF(2),
            WEP(3),
            SVG(4)
        }

        // RESOURCE, with code 1, is the default scale type of RequestConfig.
        enum class ScaleType(val scaleType: Int) {
            RESOURCE(1),
            CENTER_CROP(2),
            FIT_CENTER(3),
            CENTER_INSIDE(4)
        }

        // The source config is read only while the fields below initialize; after that the builder
        // holds no reference to it.
        class Builder(requestConfig: RequestConfig)  {

            /**
             * Each field starts from the matching property of the source config, so callers only
             * need setters for the values that differ.
             */
            private var allowHardware = requestConfig.allowHardware
            private var skipMemoryCache = requestConfig.skipMemoryCache
            private var diskCacheStrategy = requestConfig.diskCacheStrategy
            private var priority = requestConfig.priority
            private var loopCount = requestConfig.loopCount
            private var onlyCache = requestConfig.onlyCache
            private var overrideWidth = requestConfig.overrideWidth
            private var overrideHeight = requestConfig.overrideHeight
            private var placeHolderResId = requestConfig.placeHolderResId
            private var placeHolderDrawable = requestConfig.placeHolderDrawable
            private var errorResId = requestConfig.errorResId
            private var errorDrawable = requestConfig.errorDrawable
            private var thumbnailUrl = requestConfig.thumbnailUrl
            private var dontAnim = requestConfig.dontAnim
            private var loadType = requestConfig.loadType
            private var blur = requestConfig.blur
            private var blurRadius = requestConfig.blurRadius
            private var grayScale = requestConfig.grayScale
            private var circleCrop = requestConfig.circleCrop
            private var roundedCorners = requestConfig.roundedCorners
            private var roundRadius = requestConfig.roundRadius
            private var topLeftRadius = requestConfig.topLeftRadius
            private var topRightRadius = requestConfig.topRightRadius
            private var bottomLeftRadius = requestConfig.bottomLeftRadius
            private var bottomRightRadius = requestConfig.bottomRightRadius
            private var paddingColor = requestConfig.paddingColor
            private var paddingWidth = requestConfig.paddingWidth
            /**
             * Named borderSize here but written back to borderWidth in build.
             */
            private var borderSize = requestConfig.borderWidth
            private var borderColor = requestConfig.borderColor
            private var coverMask = requestConfig.coverMask
            private var maskDrawable = requestConfig.maskDrawable
            private var maskColor = requestConfig.maskColor
            private var maskPorterDuffMode = requestConfig.maskPorterDuffMode
            private var decodeFormat = requestConfig.decodeFormat
            private var transform = requestConfig.transform
            private var multiTransformation = requestConfig.multiTransformation
            private var scaleType = requestConfig.scaleType
            private var signature = requestConfig.signature
            private var screenDensity = requestConfig.screenDensity

            /**
             * Each setter assigns one field and returns this builder through apply, so calls can
             * be chained in any order; a later call to the same setter overwrites the earlier
             * value.
             */
            fun allowHardware(value: Boolean): Builder = apply { allowHardware = value }
            fun skipMemoryCache(value: Boolean): Builder = apply { skipMemoryCache = value }
            fun diskCacheStrategy(value: DiskCache): Builder = apply { diskCacheStrategy = value }
            fun priority(value: LoadPriority): Builder = apply { priority = value }
            fun loopCount(value: Int): Builder = apply { loopCount = value }
            fun onlyCache(value: Boolean): Builder = apply { onlyCache = value }
            fun overrideWidth(value: Int): Builder = apply { overrideWidth = value }
            fun overrideHeight(value: Int): Builder = apply { overrideHeight = value }
            fun placeHolderResId(value: Int): Builder = apply { placeHolderResId = value }
            /**
             * Takes a non-null Drawable, so a builder can keep or replace the source's placeholder
             * but has no setter that sets it back to null.
             */
            fun placeHolderDrawable(value: Drawable): Builder = apply { placeHolderDrawable = value }
            fun errorResId(value: Int): Builder = apply { errorResId = value }
            fun errorDrawable(value: Drawable): Builder = apply { errorDrawable = value }
            fun thumbnailUrl(value: String): Builder = apply { thumbnailUrl = value }
            fun dontAnim(value: Boolean): Builder = apply { dontAnim = value }
            fun loadType(value: LoadType): Builder = apply { loadType = value }
            fun blur(value: Boolean): Builder = apply { blur = value }
            fun blurRadius(value: Float): Builder = apply { blurRadius = value }
            fun grayScale(value: Boolean): Builder = apply { grayScale = value }
            fun circleCrop(value: Boolean): Builder = apply { circleCrop = value }
            fun roundedCorners(value: Boolean): Builder = apply { roundedCorners = value }
            fun roundRadius(value: Int): Builder = apply { roundRadius = value }
            fun topLeftRadius(value: Int): Builder = apply { topLeftRadius = value }
            fun topRightRadius(value: Int): Builder = apply { topRightRadius = value }
            fun bottomLeftRadius(value: Int): Builder = apply { bottomLeftRadius = value }
            fun bottomRightRadius(value: Int): Builder = apply { bottomRightRadius = value }
            fun paddingColor(paddingColor: Int): Builder = apply { this.paddingColor = paddingColor }
            fun paddingWidth(value: Int): Builder = apply { paddingWidth = value }
            fun borderSize(value: Int): Builder = apply { borderSize = value }
            fun borderColor(value: Int): Builder = apply { borderColor = value }
            fun coverMask(value: Boolean): Builder = apply { coverMask = value }
            fun maskDrawable(value: Drawable): Builder = apply { maskDrawable = value }
            fun maskColor(value: Int): Builder = apply { maskColor = value }
            fun maskPorterDuffMode(value: PorterDuff.Mode): Builder = apply { maskPorterDuffMode = value }
            fun decodeFormat(value: DecodeFormat): Builder = apply { decodeFormat = value }
            fun transform(value: Transformation<Bitmap>): Builder = apply { transform = value }
            /**
             * These setters declare no return type; apply makes Kotlin infer Builder, so they
             * chain like the ones above.
             */
            fun multiTransformation(value: List<Transformation<Bitmap>>) = apply { multiTransformation = value }
            fun scaleType(value: ScaleType) = apply { scaleType = value }
            fun screenDensity(value: Boolean) = apply { screenDensity = value }
            fun signature(value: Key) = apply { signature = value }

            // Copies the builder's values onto the current global config
            fun build() : RequestConfig {
                // Every constructor property is passed to copy, so the returned config matches the
                // builder's fields one for one and no value from the global config survives. The
                // global config itself is not modified, and the result is not stored anywhere.
                return RequestOptionsConfig.requestConfig.copy(
                    allowHardware = allowHardware,
                    skipMemoryCache = skipMemoryCache,
                    diskCacheStrategy = diskCacheStrategy,
                    priority = priority,
                    loopCount = loopCount,
                    onlyCache = onlyCache,
                    overrideWidth = overrideWidth,
                    overrideHeight = overrideHeight,
                    placeHolderResId = placeHolderResId,
                    placeHolderDrawable = placeHolderDrawable,
                    errorResId = errorResId,
                    errorDrawable = errorDrawable,
                    thumbnailUrl = thumbnailUrl,
                    dontAnim = dontAnim,
                    loadType = loadType,
                    blur = blur,
                    blurRadius = blurRadius,
                    grayScale = grayScale,
                    circleCrop = circleCrop,
                    roundedCorners = roundedCorners,
                    roundRadius = roundRadius,
                    topLeftRadius = topLeftRadius,
                    topRightRadius = topRightRadius,
                    bottomLeftRadius = bottomLeftRadius,
                    bottomRightRadius = bottomRightRadius,
                    paddingColor = paddingColor,
                    paddingWidth = paddingWidth,
                    borderWidth = borderSize,
                    borderColor = borderColor,
                    coverMask = coverMask,
                    maskColor = maskColor,
                    maskDrawable = maskDrawable,
                    maskPorterDuffMode = maskPorterDuffMode,
                    decodeFormat = decodeFormat,
                    transform = transform,
                    multiTransformation = multiTransformation,
                    scaleType = scaleType,
                    signature = signature,
                    screenDensity = screenDensity
                )
            }
        }
    }

    /**
     * Volatile makes a config assigned on one thread visible to later reads on other threads. It
     * guards only the reference, not the mutable properties inside the instance.
     */
    @Volatile
    private var currentConfig: RequestConfig = RequestConfig()

    /**
     * JvmStatic lets Java code call the getter and setter as static methods on
     * RequestOptionsConfig. The getter returns the shared instance itself, so changing one of its
     * properties changes the config every caller sees.
     */
    @JvmStatic
    var requestConfig: RequestConfig
        get() = currentConfig
        set(value) {
            // The previous value is captured before the swap so that the logger can receive both
            // the replaced config and the new one.
            val oldValue = currentConfig
            currentConfig = value
            logConfigChange(oldValue, value)
        }

    /**
     * Called from the requestConfig setter after each assignment, once the new config is already
     * in place.
     */
    private fun logConfigChange(oldValue: RequestConfig, newValue: RequestConfig) {
        LogHelper.logger
    }


}
