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
}
