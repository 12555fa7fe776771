/*
 * Configures Glide from the values in GlideConfigHolder.config. applyOptions chooses the disk
 * cache, memory cache, bitmap pool and default decode format. registerComponents routes URL
 * loading through a shared OkHttp client, adds SVG decoding, and then lets each configured library
 * module register into the same registry. The OkHttp library module is excluded and manifest
 * parsing is off, so URL loading is set only here.
 */
package com.torbedor.imageloader.config

import android.Manifest
import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.Excludes
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.module.LibraryGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.caverock.androidsvg.SVG
import diskcache.ContextDiskCache
import diskcache.ContextDiskCacheFactory
import image.ImageTags
import app.glide.config.GlideConfigHolder
import java.io.File
import java.io.InputStream
import network.OkHttpHolder
import okhttp3.OkHttpClient
import svg.SvgDecoder
import svg.SvgToPictureTranscoder
import app.logging.AndroidUtils

@GlideModule
@Excludes(OkHttpLibraryGlideModule::class)
class ZYGlideAppModule : AppGlideModule() {

  companion object {
    /**
     * Runs lazily when Glide first asks the factory for a disk cache. It uses the configured path
     * and size as the LRU limit, and wraps the result in ContextDiskCache only when a context is
     * configured.
     */
    private fun createDiskCache(): DiskCache {
      val diskCacheFolder = File(GlideConfigHolder.config.getDiskCachePath())
      if (!diskCacheFolder.exists()) {
        // mkdir creates only the last folder, so the parent directories must already exist.
        diskCacheFolder.mkdir()
      }
      val diskCache: DiskCache =
          DiskLruCacheWrapper.create(diskCacheFolder, GlideConfigHolder.config.getDiskCacheSize().toLong())
      val diskCache1: DiskCache
      diskCache1 = if (GlideConfigHolder.config.getContext() != null) {
        ContextDiskCache(diskCache, GlideConfigHolder.config.getContext()!!)
      } else {
        diskCache
      }
      return diskCache1
    }
  }

  override fun applyOptions(
    context: Context,
    builder: GlideBuilder
  ) {
    // Glide keeps its request on the view under this tag id, which leaves plain setTag free for
    // app code.
    ViewTarget.setTagId(ImageTags.tagId)
    val hasStoragePermission: Boolean =
        AndroidUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // There are three cases. Without write permission and with a path that needs it, the cache
    // falls back to the app's internal cache dir. Otherwise a non-empty path goes through
    // createDiskCache, and an empty path lets Glide prefer external cache storage.
    if (!hasStoragePermission &&
        AndroidUtils.isNeedExternalPermissionPath(
            GlideConfigHolder.config.getDiskCachePath()
        )
    ) {
      builder.setDiskCache(
          ContextDiskCacheFactory(
              InternalCacheDiskCacheFactory(context, GlideConfigHolder.config.getDiskCacheSize().toLong()),
              context
          )
      )
    } else if (GlideConfigHolder.config.getDiskCachePath().length > 0) {
      builder.setDiskCache(
          DiskCache.Factory {
            return@Factory createDiskCache()
          })
    } else {
      builder.setDiskCache(
          ContextDiskCacheFactory(
              ExternalPreferredCacheDiskCacheFactory(
                  context, GlideConfigHolder.config.getDiskCacheSize().toLong()
              ), context
          )
      )
    }
    // Set memory cache size
    val calculator: MemorySizeCalculator = MemorySizeCalculator.Builder(context).build()
    // A configured size of zero or less falls back to Glide's computed default; for example, 0
    // uses calculator.memoryCacheSize.
    if (GlideConfigHolder.config.getMemoryCacheSize() > 0) {
      builder.setMemoryCache(LruResourceCache(GlideConfigHolder.config.getMemoryCacheSize().toLong()))
    } else {
      builder.setMemoryCache(
          LruResourceCache(calculator.memoryCacheSize.toLong())
      )
    }
    // Set BitmapPool
    val bitmapPoolSize: Int = calculator.bitmapPoolSize
    // The bitmap pool size always comes from the calculator, and the config has no override for
    // it.
    builder.setBitmapPool(LruBitmapPool(bitmapPoolSize.toLong()))

    // Set default request options
    val requestOptions: RequestOptions =
        RequestOptions().format(
            if (GlideConfigHolder.config.getDecodeFormat() ===
                DecodeFormat.PREFER_RGB_565
            ) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888
        )
    // Any configured format other than PREFER_RGB_565, including null, becomes PREFER_ARGB_8888.
    builder.setDefaultRequestOptions(requestOptions)
  }

  override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
    super.registerComponents(context, glide, registry)
    // Load GlideUrl through the shared OkHttp client when one is available
    val okHttpClient: OkHttpClient? = OkHttpHolder.okHttpClient
    // With no shared client, Glide's default URL loader stays in place, since the OkHttp module is
    // excluded.
    if (okHttpClient != null) {
      registry.replace(
          GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient)
      )
    }
    // InputStream data decodes into SVG through SvgDecoder, and SVG transcodes into
    // PictureDrawable. This lets requests that ask for PictureDrawable load SVG files.
    registry.register(
        SVG::class.java, PictureDrawable::class.java,
        SvgToPictureTranscoder()
    )
        .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    // Register configured LibraryGlideModules
    val libraryGlideModules: List<LibraryGlideModule>? =
        GlideConfigHolder.config.getLibraryGlideModules()
    if (libraryGlideModules != null) {
      // Modules run in list order after the entries above, so a later replace overrides an earlier
      // registration.
      for (libraryGlideModule in libraryGlideModules) {
        libraryGlideModule.registerComponents(context, glide, registry)
      }
    }
  }

  /**
   * Returning false stops Glide from reading module entries from the manifest.
   */
  override fun isManifestParsingEnabled(): Boolean {
    return false
  }
}
