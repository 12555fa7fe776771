/*
 * Static Android helpers for building and creating the app data and image directories, checking
 * runtime permissions, converting between dp and px, testing bitmaps for emptiness, copying files
 * as streams, classifying paths against external storage, and reading network state.
 * getImageSavePath builds on getAppDataPath, and both create their directory before returning its
 * path. The network checks and the cache path exemption take their Context from
 * GlideConfigHolder.config. Until that context is set, the network checks report false and the
 * cache exemption is skipped.
 */
package app.logging

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Environment
import androidx.annotation.Px
import app.glide.config.GlideConfigHolder
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class AndroidUtils {

    companion object {

        /**
         * Uses the external storage root when it is mounted and the app's internal files directory
         * otherwise, then appends the package name and creates the directory before returning its
         * path.
         */
        private fun getAppDataPath(context: Context?): String {
            val dataPath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || context == null) {
                Environment.getExternalStorageDirectory().absolutePath + File.separator + context?.packageName
            } else {
                context.filesDir.absolutePath + File.separator + context.packageName
            }
            createOrExistsDir(dataPath)
            return dataPath
        }

        /**
         * 权限查询
         *
         * @param context    上下文
         * @param permission 权限名字
         * @return 是否已有相应权限
         */
        @JvmStatic
        fun checkPermission(
            context: Context?,
            permission: String
        ): Boolean {
            // A null context yields false rather than throwing; otherwise the result is whether
            // checkSelfPermission reports PERMISSION_GRANTED.
            return null != context && PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(
                permission
            )
        }

        //检测指定文件是否存在，不存在则创建
        @JvmStatic
        fun createOrExistsDir(dataPath: String) {
            val downloadPath = File(dataPath)
            // mkdirs also creates missing parent directories; an existing path, even a plain file,
            // is left as it is.
            if (!downloadPath.exists()) {
                downloadPath.mkdirs()
            }
        }

        fun dip2px(context: Context, dipValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dip
            // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
            return (dipValue * scale + 0.5f).toInt()
        }

        /**
         * Int overload with the same rounding; the Int is promoted to Float before multiplying.
         */
        @JvmStatic
        fun dip2px(context: Context, dipValue: Int): Int {
            val scale = context.resources.displayMetrics.density
            return (dipValue * scale + 0.5f).toInt()
        }

        @JvmStatic
        fun getImageSavePath(context: Context?): String {
            // The path ends with a separator so callers can append a file name directly;
            // getAppDataPath has already created the parent data directory.
            val dataPath: String = getAppDataPath(context) + File.separator + "Images" + File.separator
            createOrExistsDir(dataPath)
            return dataPath
        }

        @JvmStatic
        fun getMaskDrawable(context: Context, maskId: Int): Drawable {
            // getDrawable can return null, which is turned into IllegalArgumentException so
            // callers always get a non-null Drawable.
            return context.getDrawable(maskId) ?: throw IllegalArgumentException("maskId is invalid")
        }

        @JvmStatic
        fun isEmptyBitmap(src: Bitmap?): Boolean {
            // A bitmap with zero width or height counts as empty, just like null.
            return src == null || src.width == 0 || src.height == 0
        }

        fun px2dip(context: Context, pxValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Divides by density and rounds half up: 28 px at density 2.75 gives 10.18 + 0.5 =
            // 10.68, truncated to 10 dip.
            return (pxValue / scale + 0.5f).toInt()
        }

        @JvmStatic
        fun toDp(@Px pxValue: Int): Int {
            return (pxValue / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }

        /**
         * 复制文件
         *
         * @param sourceFile  源文件
         * @param toFile      目的文件
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyFile(sourceFile: File?, toFile: File?): Boolean {
            // Returns false without touching the disk when either file is null.
            if (sourceFile == null || toFile == null) {
                return false
            }
            // File equality compares paths; copying a file onto itself is refused because opening
            // the output stream would truncate the source before it is read.
            if (sourceFile == toFile) {
                return false
            }
            // Only an existing regular file can be copied; a directory or a missing source returns
            // false.
            if (!sourceFile.exists() || !sourceFile.isFile) {
                return false
            }
            var inputStream: FileInputStream? = null
            var outputStream: BufferedOutputStream? = null
            try {
                inputStream = FileInputStream(sourceFile)
                outputStream = BufferedOutputStream(FileOutputStream(toFile))
                // Copies in 8 KiB chunks, writing only the len bytes each read filled; read
                // returns -1 at end of file.
                val bytes = ByteArray(8 * 1024)
                var len = inputStream.read(bytes, 0, bytes.size)
                while (len != -1) {
                    outputStream.write(bytes, 0, len)
                    len = inputStream.read(bytes, 0, bytes.size)
                }
                return true
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } finally {
                // Closing the buffered output stream flushes any bytes still in its buffer to
                // toFile.
                inputStream?.close()
                outputStream?.close()
            }
            return false
        }

        /**
         * 判断路径是否需要外部存储权限，已挂载时应用的外部缓存目录不需要
         *
         * @param path  任意路径
         * @return 是否需要外部存储权限
         */
        @JvmStatic
        fun isNeedExternalPermissionPath(path: String): Boolean {
            // An empty string, when there is no context or no external cache directory, disables
            // the cache exemption below.
            val cacheDir = GlideConfigHolder.config.context?.externalCacheDir?.absolutePath ?: ""
            // Paths inside the app's own external cache need no permission while storage is
            // mounted; when it is not, the checks below decide.
            if (cacheDir.isNotEmpty() && path.startsWith(cacheDir)) {
                val ret = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
                if (ret) {
                    return false
                }
            }
            // contains matches the system root path anywhere in the string, and such paths always
            // need permission.
            if (path.contains(Environment.getRootDirectory().absolutePath)) {
                return true
            }
            // Paths under the external storage root need permission only while it is mounted; the
            // same path with storage unmounted returns false.
            if (path.contains(Environment.getExternalStorageDirectory().absolutePath)) {
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun isExternalPath(path: String): Boolean {
            // Same two checks as isNeedExternalPermissionPath without the cache exemption, so a
            // path inside the app's external cache counts as external while storage is mounted.
            if (path.contains(Environment.getRootDirectory().absolutePath)) {
                return true
            }
            if (path.contains(Environment.getExternalStorageDirectory().absolutePath)) {
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    return true
                }
            }
            return false
        }

        /**
         * 获取网络是否可用
         *
         * @return 是否可用
         */
        @JvmStatic
        @SuppressLint("MissingPermission")
        fun isNetworkReachable(): Boolean {
            val context = GlideConfigHolder.config.context
            // Without a configured context the network is reported unreachable.
            context ?: return false
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetInfo = connectivityManager.activeNetworkInfo
            // No active network, or one that is not available, gives false.
            return activeNetInfo?.isAvailable ?: false
        }

        /**
         * 获取当前网络是否是WiFi
         *
         * @return `true`: 是<br></br>`false`: 否
         */
        @JvmStatic
        @SuppressLint("MissingPermission")
        fun isWifiAvailable(): Boolean {
            try {
                // Checks reachability first, then reads the active network again and reports
                // whether its type is Wi-Fi.
                if (isNetworkReachable()) {
                    val context = GlideConfigHolder.config.context
                    context ?: return false

                    val manager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = manager.activeNetworkInfo
                    if (networkInfo != null && networkInfo.isAvailable) {
                        return networkInfo.type == ConnectivityManager.TYPE_WIFI
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return false
        }
    }

}
