/*
 * Keeps one process-wide image-loading Config in a holder object, with disk and memory cache
 * sizes, decode format, context, executor, extra library modules and two flags. Callers get a
 * Builder from an existing Config through newBuilder(), set values with its chained setters, call
 * build(), and then assign the result to GlideConfigHolder.config. Assigning it runs a change
 * callback that receives the old and new values.
 */
package app.glide.config

import android.content.Context
import app.logging.LogHelper
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.LibraryGlideModule
import java.util.concurrent.Executor

object GlideConfigHolder {
    @JvmStatic
    @Volatile
    var config: Config = Config()
        set(value) {
            // The old value is captured before the field is overwritten, so the callback runs
            // after the new value is already stored and receives both values.
            val oldValue = field
            field = value
            onConfigChanged(oldValue, value)
        }

    // Only fetches the logger; the new config is not applied anywhere here.
    private fun onConfigChanged(oldConfig: Config, newConfig: Config) {
        LogHelper.logger
    }

    /**
     * The var properties can be changed on an existing instance without going through the holder's
     * setter, so such changes never reach onConfigChanged.
     */
    data class Config(
        val diskCachePath: String = "",         // 磁盘缓存路径，默认为空
        val diskCacheSize: Int = 250 * 1024 * 1024, // 250MB
        val memoryCacheSize: Int = 0,           // 内存缓存
        var decodeFormat: DecodeFormat = DecodeFormat.PREFER_ARGB_8888, // 解码格式
        var context: Context? = null,           // 应用上下文
        var executor: Executor? = null,         // 自定义线程池
        var libraryGlideModules: List<LibraryGlideModule>? = null, // 自定义glide模块
        var reportRepeatLoad: Boolean = false,  // 是否报告重复加载
        var analysisImgLoad: Boolean = false    // 是否分析统计图片加载
    ) {

        /**
         * Because the constructor is internal, code outside this module can only get a Builder
         * through newBuilder().
         */
        class Builder internal constructor(config: Config) {
            private var diskCachePath = config.diskCachePath
            private var diskCacheSize = config.diskCacheSize
            private var memoryCacheSize = config.memoryCacheSize
            private var decodeFormat = config.decodeFormat
            private var context = config.context
            private var executor = config.executor
            private var libraryGlideModules = config.libraryGlideModules
            /**
             * These two flags are copied from the source Config. For example, newBuilder().build()
             * on a Config with reportRepeatLoad = true gives true unless reportRepeatLoad(false)
             * is called first.
             */
            private var reportRepeatLoad = config.reportRepeatLoad
            private var analysisImgLoad = config.analysisImgLoad

            fun diskCachePath(diskCachePath: String): Builder {
                this.diskCachePath = diskCachePath
                return this
            }

            fun diskCacheSize(diskCacheSize: Int): Builder {
                this.diskCacheSize = diskCacheSize
                return this
            }

            fun memoryCacheSize(memoryCacheSize: Int): Builder {
                this.memoryCacheSize = memoryCacheSize
                return this
            }

            fun decodeFormat(decodeFormat: DecodeFormat): Builder {
                this.decodeFormat = decodeFormat
                return this
            }

            fun applicationContext(context: Context): Builder {
                this.context = context
                return this
            }

            fun executor(executor: Executor): Builder {
                this.executor = executor
                return this
            }

            fun libraryGlideModules(modules: List<LibraryGlideModule>): Builder {
                this.libraryGlideModules = modules
                return this
            }

            fun reportRepeatLoad(enable: Boolean): Builder {
                this.reportRepeatLoad = enable
                return this
            }

            fun analysisImgLoad(enable: Boolean): Builder {
                this.analysisImgLoad = enable
                return this
            }

            fun build(): Config {
                // All nine fields of the holder's current config are replaced, so the result
                // depends only on the builder's values. The holder is left unchanged until the
                // caller assigns the result.
                return GlideConfigHolder.config.copy(
                    diskCachePath = diskCachePath,
                    diskCacheSize = diskCacheSize,
                    memoryCacheSize = memoryCacheSize,
                    decodeFormat = decodeFormat,
                    context = context,
                    executor = executor,
                    libraryGlideModules = libraryGlideModules ,
                    reportRepeatLoad = reportRepeatLoad,
                    analysisImgLoad = analysisImgLoad
                )
            }
        }

        fun newBuilder(): Builder = Builder(this)

        /**
         * Every field is taken from this instance, so the result equals this Config.
         * GlideConfigHolder.config is only read, never replaced.
         */
        fun build(): Config {
            val config = GlideConfigHolder.config
            return config.copy(
                diskCachePath = diskCachePath,
                diskCacheSize = diskCacheSize,
                memoryCacheSize = memoryCacheSize,
                decodeFormat = decodeFormat,
                context = context,
                executor = executor,
                libraryGlideModules = libraryGlideModules,
                reportRepeatLoad = reportRepeatLoad,
                analysisImgLoad = analysisImgLoad
            )
        }
    }
}
