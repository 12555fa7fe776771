/*
 * One recommended book in the reader's end-of-chapter list: cover and title; a tap opens the book
 * in the reader. bookId is the book being read, taken from the list's presenter when it binds.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.binding2.BookCoverBinding
import app.config3.withDebounceClick
import app.reader.browser.ReaderProvider
import app.recommend.tip.BookRecommendPresenter
import app.res.DrawableIds
import com.torbedor.eva.read.recommend.model.RecommendBean
import image.loadImage

class ReaderRecommendView(context: Context) : FrameLayout(context) {

    private val viewBinding = BookCoverBinding.inflate(LayoutInflater.from(context), this)

    var bookId: String? = null

    fun bindData(data: RecommendBean, lifecycle: LifecycleOwner) {
        bookId = (lifecycle as? BookRecommendPresenter)?.getBookId()
        viewBinding.coverImage.loadImage(data.bookCoverUrl) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        viewBinding.titleText.text = data.displayBookName
        withDebounceClick {
            data.bookId?.toIntOrNull()?.let { ReaderProvider.insOrNull()?.gotoBookBrowserWithAnim(it, "splicing_recommend") }
        }
    }
}
