/*
 * The app's working folder, folderName under the app's external files dir (internal files dir
 * when there is none), and the cache files kept in it.
 */
package core

import appcontext.AppContextHolder
import java.io.File
import java.security.MessageDigest

object FileStorage {
    var folderName: String = ""

    private var workDir: File? = null

    fun init() {
        val ctx = AppContextHolder.getContext()
        val root = ctx.getExternalFilesDir(null) ?: ctx.filesDir
        workDir = File(root, folderName).apply { mkdirs() }
        File(workDir, "cache").mkdirs()
    }

    fun getWorkDir(): String {
        if (workDir == null) init()
        return workDir!!.absolutePath + File.separator
    }

    /** A file in the cache folder named by the MD5 of the key, e.g. a request URL. */
    fun getCachePath(key: String): String {
        val md5 = MessageDigest.getInstance("MD5").digest(key.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return getWorkDir() + "cache" + File.separator + md5
    }
}
