/*
 * Whole-file reads and writes for cache files: a missing or unreadable file reads as "", and a
 * write creates the parent folders first.
 */
package files

import java.io.File

object FileUtil {

    fun read(path: String): String =
        runCatching { File(path).takeIf { it.isFile }?.readText(Charsets.UTF_8) }.getOrNull() ?: ""

    fun writeFile(bytes: ByteArray, path: String): Boolean = runCatching {
        File(path).apply { parentFile?.mkdirs() }.writeBytes(bytes)
    }.isSuccess

    @JvmStatic
    fun isExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /** Lower-case extension without the dot, "" when there is none. */
    @JvmStatic
    fun getExt(path: String?): String =
        path?.substringAfterLast('/')?.substringAfterLast('.', "")?.lowercase() ?: ""

    @JvmStatic
    fun delete(path: String?): Boolean = !path.isNullOrEmpty() && File(path).delete()

    @JvmStatic
    fun deleteFileSafe(path: String?) {
        runCatching { if (!path.isNullOrEmpty()) File(path).delete() }
    }

    @JvmStatic
    fun deleteDirectorySafe(dir: File?) {
        runCatching { dir?.deleteRecursively() }
    }

    /** Replaces to with from; false when from is missing or the move fails. */
    @JvmStatic
    fun rename(from: String, to: String): Boolean = runCatching {
        val src = File(from)
        src.exists() && (src.renameTo(File(to)) || (src.copyTo(File(to), true).exists() && src.delete()))
    }.getOrDefault(false)

    /** Creates the parent folders of the file path. */
    @JvmStatic
    fun createDirWithFile(path: String?) {
        if (!path.isNullOrEmpty()) File(path).parentFile?.mkdirs()
    }
}
