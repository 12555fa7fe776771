/*
 * Keeps bookshelf flags and banner state in the key_inner_config store. Reads go straight through
 * sharedPrefs. Every write goes through editor, which obtains an editor for that same store name,
 * runs the caller's block on it and hands it to doCommit, so all changes in one block are
 * committed together. Each getter supplies its own default for a missing key.
 */
package com.torbedor.readnovel.book.shelf.impl.config

import android.content.SharedPreferences
import app.banner2.BannerInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torbedor.mmkvstore.MmkvStore

/**
 * 内部书籍配置
 */
object InnerConfig : MmkvStore() {

    private val sharedPrefs:SharedPreferences = obtainSP("key_inner_config")

    /**
     * Removes the banner, its time and its closed flag in one commit, so afterwards the banner
     * reads null, the time reads 0 and the flag reads false.
     */
    fun clearBanner(){
        editor {
            remove("key_shelf_banner")
            remove("key_shelf_banner_last_time")
            remove("key_shelf_banner_gone")
        }
    }

    /**
     * 是否改变了书架
     */
    fun getHasChangedShelf(): Boolean {
        // Defaults to true, so a store with no value for this key counts as a changed shelf.
        return sharedPrefs.getBoolean("key_has_changed_book_shelf", true)
    }

    /**
     * 是否改变了书架
     */
    fun setHasChangedShelf(hasChanged: Boolean) {
        editor {
            putBoolean("key_has_changed_book_shelf", hasChanged)
        }
    }

    /**
     * 是否初始化内置书籍
     */
    internal fun getHasInitInnerBooks(): Boolean {
        return sharedPrefs.getBoolean("key_has_init_inner_books", false)
    }

    /**
     * 是否初始化内置书籍
     */
    internal fun setHasInitInnerBooks(hasInit: Boolean) {
        editor {
            putBoolean("key_has_init_inner_books", hasInit)
        }
    }

    /**
     * KO语言是否初始化内置书籍
     */
    internal fun getHasInitInnerBooksKo(): Boolean {
        return sharedPrefs.getBoolean("key_has_init_inner_books_ko", false)
    }

    /**
     * KO语言是否初始化内置书籍
     */
    internal fun setHasInitInnerBooksKo(hasInit: Boolean) {
        editor {
            putBoolean("key_has_init_inner_books_ko", hasInit)
        }
    }

    /**
     * TH语言是否初始化内置书籍
     */
    internal fun getHasInitInnerBooksTh(): Boolean {
        return sharedPrefs.getBoolean("key_has_init_inner_books_th", false)
    }

    /**
     * TH语言是否初始化内置书籍
     */
    internal fun setHasInitInnerBooksTh(hasInit: Boolean) {
        editor {
            putBoolean("key_has_init_inner_books_th", hasInit)
        }
    }

    /**
     * 书架banner
     */
    fun getShelfBanner(): BannerInfo? {
        val type = object : TypeToken<BannerInfo>() {}.type
        // With no stored banner, Gson gets an empty string and returns null. A banner saved as
        // null is stored as the text null, which also parses back to null.
        return Gson().fromJson(sharedPrefs.getString("key_shelf_banner", "") ?: "", type)
    }

    /**
     * 书架banner
     */
    fun setShelfBanner(banner: BannerInfo?) {
        editor {
            putString("key_shelf_banner", Gson().toJson(banner))
        }
    }

    /**
     * 是否关闭了banner
     */
    fun getShelfBannerGone(): Boolean {
        return sharedPrefs.getBoolean("key_shelf_banner_gone", false)
    }

    /**
     * 是否关闭了banner
     */
    fun setShelfBannerGone(gone: Boolean) {
        editor {
            putBoolean("key_shelf_banner_gone", gone)
        }
    }

    /**
     * 书架banner最后时间
     */
    fun getShelfBannerTime(): Long? {
        // Never returns null here, because an unset time reads as 0.
        return sharedPrefs.getLong("key_shelf_banner_last_time", 0L)
    }

    /**
     * 书架banner最后时间
     */
    fun setShelfBannerTime(clickTime: Long?) {
        editor {
            // A null time is stored as 0, which matches the getter's default.
            putLong("key_shelf_banner_last_time", clickTime ?: 0L)
        }
    }

    fun getHaveAddBookShelfRecord(): Boolean =
        sharedPrefs.getBoolean("key_add_book_shelf", false)

    fun setHaveAddBookShelfRecord(add: Boolean) = editor{
        putBoolean("key_add_book_shelf", add)
    }

    private fun editor(
        function: (SharedPreferences.Editor.() -> Unit)
    ) {
        val editor = obtainEditor("key_inner_config")
        function(editor)
        doCommit(editor)
    }
}
