/*
 * Shows a single book to resume reading as a card. bindData fills the cover, label, name and
 * chapter and wires two debounced clicks: the card body tracks the click and opens the reader, and
 * the close icon either plays a shrink animation (book is on the shelf) or hides the card.
 * setMeasureData should run before a dismiss so the pivot and the downward shift use real
 * geometry. addShowAnimate resets the transforms so the card can be shown again. The single
 * AnimatorSet reports completion through the registered AnimationEndListener.
 */
package com.torbedor.readnovel.main.impl.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ui.binding.BookItemBinding
import bookservice.BookShelfProvider
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.ContinueReadData
import image.loadImage
import log.Logger
import org.json.JSONObject
import app.reader.browser.ReaderProvider
import app.res.DrawableIds
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.config3.withDebounceClick

class ContinueReadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated with this view passed as the parent.
     */
    private val viewBinding: BookItemBinding = BookItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * A fresh set is made for every dismiss, carrying over the end listener registered in init.
     */
    private var animatorSet = AnimatorSet()

    private var book: ContinueReadData? = null

    /**
     * Added to measuredBottom to give the distance the card slides down as it shrinks.
     */
    private var measuredHeight = 0

    private var measuredBottom = 0

    /**
     * shelfX converted to the root's own coordinates, for example shelfX 300 with root.left 40
     * gives a pivot of 260.
     */
    private var pivotOffsetX = 0f

    /**
     * Set true only by the close click and reset on every bindData, so callers can tell a user
     * dismissal from other hiding.
     */
    var clickClose = false

    init {
        ViewTrackBase(this) { _, _, _ -> false }
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) = Unit

            // AnimatorSet also calls onAnimationEnd after cancel(), so cancelAnimation notifies
            // the listener too.
            override fun onAnimationEnd(animation: Animator) {
                animationEndListener?.animatorSetFinish()
                with(viewBinding) {
                    root.clearAnimation()
                    infoLayout.clearAnimation()
                }
            }

            override fun onAnimationRepeat(animation: Animator) = Unit

            override fun onAnimationStart(animation: Animator) = Unit
        })
    }

    /**
     * The info block fades and narrows toward its left edge over 400 ms. The root starts shrinking
     * 260 ms in (400 * 65 / 100) and runs for 500 ms, ending at about 760 ms.
     */
    private fun playDismissAnimation() {
        val dismissInfoAnimation = ValueAnimator.ofFloat(1f, 0f).setDuration(400).apply {
            viewBinding.infoLayout.pivotX = 0f
            // The root collapses toward the bottom edge of the cover vertically and toward the
            // shelf point horizontally.
            viewBinding.root.pivotY = viewBinding.avatarImage.bottom.toFloat()
            viewBinding.root.pivotX = 0 + pivotOffsetX
            addUpdateListener { animator ->
                viewBinding.infoLayout.alpha = animator.animatedValue as Float
                viewBinding.infoLayout.scaleX = animator.animatedValue as Float
            }
        }
        val compensation: Int = measuredHeight + measuredBottom
        val dismissAnimation = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 500
            addUpdateListener { animator ->
                viewBinding.root.scaleY = animator.animatedValue as Float
                viewBinding.root.scaleX = animator.animatedValue as Float
                // The shift grows as the scale falls. With height 120 and bottom 80, it is 100 px
                // at scale 0.5 and 200 px at scale 0.
                viewBinding.root.translationY = (compensation * (1 - animator.animatedValue as Float))
            }
        }
        val endListeners = animatorSet.listeners
        animatorSet = AnimatorSet()
        endListeners?.forEach { animatorSet.addListener(it) }
        animatorSet.play(dismissInfoAnimation)
        animatorSet.play(dismissAnimation).after(dismissInfoAnimation.duration * 65 / 100)
        animatorSet.start()
    }


    /**
     * Restores, without animation, every property the dismiss animation changes.
     */
    fun addShowAnimate() {
        with(viewBinding) {
            root.translationY = 0f
            root.scaleY = 1f
            root.scaleX = 1f
            infoLayout.alpha = 1f
            infoLayout.scaleX = 1f
        }
    }


    /**
     * A blank chapter title leaves the previous description text in place. The click handlers are
     * re-registered so they capture this book.
     */
    fun bindData(book: ContinueReadData) {
        this.book = book
        Logger.i("continueRead", "继续阅读绑定数据，【$book】")
        clickClose = false
        viewBinding.avatarImage.loadImage(book.coverUrl) {
            placeholder(DrawableIds.coverPlaceholder)
            error(DrawableIds.coverPlaceholder)
        }

        viewBinding.bookLabel.setLabelProvider(book)
        viewBinding.timeText.text = book.name

        val bookId = book.id
        val chapterFullTitle = book.chapName
        Logger.i("continueRead", "章节数据，【$chapterFullTitle】章节对应的BookId: [$bookId]")
        if (chapterFullTitle.isNotBlank()) viewBinding.descriptionText.text = chapterFullTitle

        viewBinding.headerView.withDebounceClick {
            onBookClick(book)
        }
        viewBinding.coverImage.withDebounceClick {
            onCloseClick(book)
        }

    }

    /**
     * The event is sent even when no ReaderProvider instance exists, and in that case nothing
     * opens.
     */
    private fun onBookClick(book: ContinueReadData) {
        doTrackEvent("click_mod_guidebar", JSONObject().apply {
            putIfAbsent("book_id", book.id.toString())
            putIfAbsent("book_name", book.name)
        })
        ReaderProvider.insOrNull()?.gotoBookBrowser(
            book.id,
            "guidebar",
            bookDetail = BookDetailData(
                id = book.id,
                name = book.name,
                cover = book.coverUrl,
                isVip = book.isVip,
                isFree = book.isFree,
            ),
            isBraneTo = book.shortStory(),
        )
    }

    /**
     * A null result (no shelf provider) is treated like "not on shelf". INVISIBLE keeps the card's
     * layout space.
     */
    private fun onCloseClick(book: ContinueReadData) {
        clickClose = true
        val inShelf = BookShelfProvider.insOrNull()?.inShelf(book.id)
        Logger.i("continueRead", "点击x关闭继续阅读，是否在书架【$inShelf】")
        if (inShelf == true) {
            playDismissAnimation()
        } else {
            visibility = View.INVISIBLE
        }
    }

    fun cancelAnimation() {
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }
    }

    fun setMeasureData(height: Int, bottom: Int, shelfX: Float) {
        this.measuredHeight = height
        this.measuredBottom = bottom
        this.pivotOffsetX = shelfX - viewBinding.root.left
    }

    /**
     * Sends the exposure event only when a book is bound and the card is visible. After a close
     * without animation the card is INVISIBLE, so no event is sent.
     */
    fun track() {
        with(book ?: return) {
            if (visibility == View.VISIBLE) {
                doTrackEvent("get_mod_guidebar", JSONObject().apply {
                    putIfAbsent("book_id", id.toString())
                    putIfAbsent("book_name", name)
                })
            }
        }
    }

    interface AnimationEndListener {
        fun animatorSetFinish()
    }

    private var animationEndListener: AnimationEndListener? = null

    fun setAnimationEndListener(listener: AnimationEndListener) {
        animationEndListener = listener
    }
}
