/*
 * Static helpers for reading books. They open an AbsBook implementation chosen by a file's
 * extension, map between file extensions, integer type codes and type names, build unique keys for
 * books and highlights, and read layout settings from ConfigMgr's read config. getInitBookType
 * turns a file name into a code and getBookTypeString turns a code back into a name, but the two
 * tables do not cover the same codes. getBookUnique picks its strategy from the item's type code.
 */
package com.torbedor.component.reader.util

import com.torbedor.iReader.read.Book.BookItem

import files.FileUtil
import util.StringUtil

import android.content.res.Configuration
import android.text.TextUtils

import com.torbedor.component.reader.books.Book_EBK3
import com.torbedor.component.reader.books.Book_OEB
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.books.Book_TXT
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.iReader.JNI.core
import com.torbedor.utils.LOG

import java.io.File
import java.util.Locale

class BookUtil {
    companion object {
        fun createBookByPath(path: String?): AbsBook? {
            // A missing file returns null before the extension is looked at.
            if (!FileUtil.isExist(path)) {
                return null
            }

            return when (FileUtil.getExt(path)) {
                "epub" -> {
                    Book_OEB(path)
                }
                "ebk3" -> {
                    Book_EBK3(path)
                }
                "txt" -> {
                    Book_TXT(path)
                }
                "zyepub" -> {
                    Book_SerialEPUB(path)
                }
                else -> {
                    // Any unknown extension, including none, is opened as plain text.
                    Book_TXT(path)
                }
            }
        }

        fun getBookTypeString(bookType: Int): String {
            // Any code not listed yields "other", including 12, which getInitBookType returns for
            // pdf.
            var result = "other"
            when (bookType) {
                25 -> {
                    result = "mobi"
                }
                5 -> {
                    result = "epub"
                }
                1 -> {
                    result = "txt"
                }
                2 -> {
                    result = "umd"
                }
                3 -> {
                    result = "chm"
                }
                8 -> {
                    result = "ebk2"
                }
                14,
                15,
                16 -> {
                    result = "word"
                }
                17,
                18 -> {
                    result = "excel"
                }
                20,
                21 -> {
                    result = "ppt"
                }
                9,
                10 -> {
                    result = "ebk3"
                }
                24 -> {
                    result = "zyepub"
                }
            }
            return result
        }

        // 根据书籍类型设置唯一值
        fun getBookUnique(item: BookItem?): String {
            // Types 5 and 24 use the numeric book id when it is nonzero and otherwise the file's
            // MD5. Types 9 and 10 use only the book id. All other types use only the MD5. A null
            // item, a zero id with no fallback, or a missing file gives an empty string.
            var unique = ""
            if (item != null) {
                when (item.mType) {
                    5, 24 -> {
                        if (item.mBookID != 0) {
                            unique = item.mBookID.toString()
                        } else {
                            try {
                                if (!StringUtil.isEmpty(
                                        item.mFile
                                    ) && FileUtil.isExist(item.mFile)
                                ) {
                                    // Any Throwable from hashing is logged and leaves unique
                                    // empty.
                                    unique = core.getFileMD5(item.mFile)
                                }
                            } catch (e: Throwable) {
                                LOG.e(e)
                            }
                        }
                    }
                    9, 10 -> {
                        unique = if (item.mBookID != 0) {
                            item.mBookID.toString()
                        }else{
                            ""
                        }
                    }
                    else -> {
                        unique = try {
                            if (!StringUtil.isEmpty(item.mFile) && FileUtil.isExist(item.mFile)) {
                                core.getFileMD5(item.mFile)
                            } else {
                                ""
                            }
                        } catch (e: Throwable) {
                            LOG.e(e)
                            ""
                        }
                    }
                }
            }
            return unique
        }

        fun getInitBookType(fileName: String?): Int {
            val file = File(fileName)
            val filename = file.name
            var etx: String
            // Without a dot the whole name is treated as the extension, so a file named "txt" gets
            // type 1.
            var index = filename.lastIndexOf('.')
            if (-1 == index) {
                etx = filename
            } else {
                etx = filename.substring(index + 1)
            }
            // The extension is lowercased once here, so the later == checks behave
            // case-insensitively too.
            etx = etx.lowercase(Locale.getDefault())
            if (etx.equals("htm", ignoreCase = true) || etx.equals("html", ignoreCase = true)) {
                return 4
            }
            if (etx.equals(
                    "chm",
                    ignoreCase = true
                )
            ) {
                return 3
            }
            if (etx.equals("txt", ignoreCase = true) || etx.equals("text", ignoreCase = true)) {
                return 1
            }
            if (etx.equals(
                    "epub",
                    ignoreCase = true
                )
            ) {
                return 5
            }
            if (etx.equals("ebk2", ignoreCase = true)) {
                return 8
            } else if (etx.equals("pdf", ignoreCase = true)) {
                return 12
            } else if (etx == "doc") {
                return 14
            } else if (etx == "docx") {
                return 15
            } else if (etx == "wps") {
                return 16
            } else if (etx == "xls") {
                return 17
            } else if (etx == "xlsx") {
                return 18
            } else if (etx == "et") {
                return 19
            } else if (etx == "ppt") {
                return 20
            } else if (etx == "pptx") {
                return 21
            } else if (etx == "dps") {
                return 22
            } else if (etx == "mobi") {
                return 25
            } else if (etx == "zyepub") {
                return 24
            } else if (etx.equals("ebk3", ignoreCase = true)) {
                // The "oo" search runs over the whole lowercased file name, extension included:
                // "a.ebk3" gives 9, while "zoo.ebk3" or "Book.EBK3" give 10. The "ff" branch only
                // sets 9 again.
                var type = 9
                filename.lowercase(Locale.getDefault())
                    .let { it ->
                        index = it.indexOf("oo")
                        if (index >= 0) {
                            type = 10
                        } else {
                            index = it.indexOf("ff")
                            if (index >= 0) {
                                type = 9
                            }
                        }
                    }
                return type
            } else if (etx.equals(
                    "voice",
                    ignoreCase = true
                )
            ) {
                return 26
            } else if (etx.equals("album", ignoreCase = true)) {
                return 27
            } else if (etx.equals("hwn", ignoreCase = true)) {
                return 29
            }
            // Any other extension gets 11.
            return 11
        }

        /**
         * 当前是否本地书
         */
        fun isLocalBook(bookId: String): Boolean {
            // An empty id or exactly "0" counts as local; any other string, even a non-numeric
            // one, does not.
            return if (TextUtils.isEmpty(bookId)) {
                true
            } else bookId.equals("0")
        }

        fun isVerticalComposing(): Boolean {
            return ConfigMgr.getInstance().readConfig.mIsVLayout
        }

        fun isScreenPotrait(): Boolean {
            // Compares the stored direction from the read config, not the device's current
            // orientation.
            return ConfigMgr.getInstance().readConfig.mScreenDirection == Configuration.ORIENTATION_PORTRAIT
        }

        fun getHighLightUnique(unique: String, positionS: String, positionE: String): String {
            // The two positions are joined with no separator: unique "abc" with positions "12" and
            // "34" gives "abc_1234".
            return unique + "_" + positionS + positionE
        }
    }

}
