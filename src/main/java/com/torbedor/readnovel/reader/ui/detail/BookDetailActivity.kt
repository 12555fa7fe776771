/*
 * Shows the detail page of one book: the launching intent's extras are read lazily into
 * properties, passed to one of two detail fragments, and that fragment fills the whole content
 * view. When the activity is destroyed and the book id is positive, the shelf entry is looked up
 * on the IO dispatcher. A book that is not on the shelf has its cached DRM epub directory deleted,
 * and a book on the shelf is moved to the top.
 */
package com.torbedor.readnovel.reader.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import bookservice.BookShelfProvider
import com.torbedor.base.BaseActivity
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.reader.api.BookDetailData
import app.config3.PutUserManager
import drm.DrmPathHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import files.FileUtil

/**
 * 书籍详情页
 *
 **/
class BookDetailActivity : BaseActivity() {

    companion object {
        /**
         * 跳转详情页
         */
        @JvmStatic
        fun start(
            context: Context,
            bookId: Int,
            model: BookDetailModel? = null,
            data: BookDetailData? = null,
            from: String
        ) {
            // start() writes the keys that the lazy properties read back. bname comes from
            // model.book.name, so it is null when model is null, and no source extra is written
            // here.
            val intent = Intent(context, BookDetailActivity::class.java)
            intent.putExtra("bid", bookId)
            intent.putExtra("bname", model?.book?.name)
            intent.putExtra("read_detail", data)
            intent.putExtra("detail", model)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    private val source: String? by lazy {
        val extras = intent.extras
        // A missing key or a non-String value both give null.
        if (extras != null && extras.containsKey("source")) extras.get("source") as? String else null
    }
    private val from: String by lazy {
        // Falls back to "Book_List" when from is absent or not a String.
        val extras = intent.extras
        (if (extras != null && extras.containsKey("from")) extras.get("from") as? String else null)
            ?: "Book_List"
    }

    private val detailModel: BookDetailModel? by lazy {
        // API 33 and up use the typed overload, and older versions use the deprecated generic one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("detail", BookDetailModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<BookDetailModel>("detail")
        }
    }

    private val readDetail: BookDetailData? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("read_detail", BookDetailData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<BookDetailData>("read_detail")
        }
    }

    private val bookId: Int by lazy {
        val extras = intent.extras
        // For example, "42" becomes 42, while "abc" fails toInt and a Long or missing value falls
        // to else. Every null ends as 0, which onDestroy skips.
        val value = if (extras != null && extras.containsKey("bid")) extras.get("bid") else null
        // bid 也可能以字符串形式传入
        when (value) {
            is String -> try {
                value.toInt()
            } catch (e: Exception) {
                null
            }
            is Int -> value
            else -> null
        } ?: 0
    }
    private val bookName: String? by lazy {
        val extras = intent.extras
        if (extras != null && extras.containsKey("bname")) extras.get("bname") as? String else null
    }
    private fun getArgBookId() =
        bookId

    /**
     * 关闭页面，请求书架
     */
    private suspend fun updateBookItem(bookId: Int) {
        // If insOrNull() or getBookItem gives null, nothing is deleted or moved.
        BookShelfProvider.insOrNull()?.getBookItem(bookId)?.let { bookItem ->
            if (!bookItem.inShelf) {//未添加书架
                //删除未添加的图书DRM数据缓存
                val bookEpubDir = DrmPathHelper.getSerializedEpubBookDir(bookId)
                FileUtil.deleteDirectorySafe(File(bookEpubDir))

            } else {
                //移动到书架顶部
                bookItem.moveShelfTop()
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fragments get identical arguments, and only isShowPutUsrStyle() chooses the class.
        val target = if (PutUserManager.isShowPutUsrStyle()) {
            BookDetailNewFragment.newInstance(
                from,
                source,
                getArgBookId(),
                bookName,
                detailModel,
                readDetail,
            )
        } else {
            BookDetailFragment.newInstance(
                from,
                source,
                getArgBookId(),
                bookName,
                detailModel,
                readDetail,
            )
        }
        // Replacing on android.R.id.content makes the fragment fill the activity's root view.
        supportFragmentManager.beginTransaction().apply {
            replace(android.R.id.content, target)
        }.commit()

    }

    override fun onDestroy() {
        super.onDestroy()
        if (getArgBookId() > 0) {
            // A fresh scope is not tied to the activity's lifecycle, so the shelf work keeps
            // running after destruction.
            CoroutineScope(Dispatchers.IO).launch {
                updateBookItem(getArgBookId())
            }
        }
    }
}
