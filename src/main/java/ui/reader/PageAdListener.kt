/*
 * Inserts a book-title header at the top of a short book's first page in the reader.
 * onLoadPageAdItem runs first and reserves a head item. Its rect height comes from measuring the
 * title in a bold 21sp TextView at the page's text width. onDrawPageAdItem then inflates
 * TwoTextBinding for the same item type and sizes it to that reserved height. It adds the binding
 * to the PageView, showing the title and an author line with tags trimmed to fit. Both sides look
 * up the title the same way, first in the parent view model and then in the book item's mName. The
 * remaining callbacks do nothing.
 */
package ui.reader

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.graphics.toColorInt
import app.binding2.TwoTextBinding
import app.res.ColorIds
import com.torbedor.iReader.read.Book.BookItem
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IAdPatchListener
import com.torbedor.eva.readUI.braneto.BraneToFragment
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import util.DensityUtil

class PageAdListener(val fragment: BraneToFragment) : IAdPatchListener, JNIAdItemCallback,
    IAdDrawListener {
    override fun onShow(item: JNIAdItem?) {
    }

    override fun onHide(item: JNIAdItem?) {
    }

    override fun onDestory(item: JNIAdItem?) {
    }

    override fun onManageDetailPage() {
    }

    override fun activeAdImageRect(rect: RectF?) {
    }

    @SuppressLint("SetTextI18n")
    override fun onDrawPageAdItem(pageView: PageView?, adItem: JNIAdItem?) {
        // Only head items are drawn, and after this check adItem is known to be non-null below.
        if (adItem?.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_HEAD.value) {
            // Without a loaded book item nothing is drawn and no view is added.
            val bookItem: BookItem = fragment.mBook?.getBookItem() ?: return
            // Inflating with the page view as parent but not attached gives the root layout
            // params. The root is added explicitly at the end.
            val binding = TwoTextBinding.inflate(
                LayoutInflater.from(fragment.context),
                pageView,
                false
            )

            // Same lookup as onLoadPageAdItem, so the drawn title matches the measured one. A null
            // or empty name falls back to mName, then to an empty string.
            var bookName = fragment.parentViewmodel?.findBookName(bookItem.mBookID.toString())
            if (TextUtils.isEmpty(bookName)) {
                bookName = fragment.mBook?.getBookItem()?.mName ?: ""
            }
            binding.secondText.text = bookName
            // Matches the height reserved in onLoadPageAdItem, so the header fills exactly the gap
            // left in the page layout.
            binding.root.layoutParams.height = adItem.adRect.height().toInt()
            val tagsTem =
                fragment.parentViewmodel?.findBookTags(bookItem.mBookID.toString()) ?: emptyList()

            // Page width less 20dp on each side. For example, a 1080px page with dpToPx(40) at
            // 120px leaves 960px.
            val textWidth =
                (pageView?.width ?: 0) - DensityUtil.dpToPx(20 * 2)
            // The author and two spaces are measured first, so the tags only get the remaining
            // width. For example, 960 - 200 leaves 760px for tags.
            val authorWidth = binding.firstText.paint.measureText("${bookItem.mAuthor}  ")
            binding.firstText.text  =   "${bookItem.mAuthor}  "
                .plus(
                    displayItemsWithinWidth(
                        textView = binding.firstText,
                        itemList = tagsTem,
                        separator = " | ",
                        width = textWidth.toInt() - authorWidth.toInt()
                    )
                )

            // Night mode uses translucent grey colors. Day mode uses black for the title and the
            // resource color for the author line.
            if (fragment.viewModel?.isNightMode() == true) {
                binding.secondText.setTextColor("#FFA5A5A5".toColorInt())
                binding.firstText.setTextColor("#59A5A5A5".toColorInt())
            } else {
                binding.secondText.setTextColor(Color.BLACK)
                binding.firstText.setTextColor(binding.root.context.getColor(ColorIds.authorTagText))

            }
            pageView?.addView(binding.root)
        }
    }

    /**
     * 页首插入书名区域，按书名排版后的高度生成广告项
     * @return 广告信息，不插入时为 null
     */

    override fun onLoadPageAdItem(
        STARTPARAGRAPHINDEX: Int,
        STARTELEMENTINDEX: Int,
        ENDPARAGRAPHINDEX: Int,
        ENDELEMENTINDEX: Int,
        pageRect: RectF,
        layoutRect: RectF,
        adType: Int,
        page_is_empty: Boolean
    ): JNIAdItem? {
        // Only the head slot of a page that starts at element 0 and ends in paragraph 0 gets the
        // title block. Every other call returns null, so nothing is inserted.
        if(adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_HEAD.value && STARTELEMENTINDEX == 0 && ENDPARAGRAPHINDEX == 0) {
            // No book item means no header item.
            fragment.mBook?.getBookItem() ?: return null
            val view = TextView(
                fragment.context,
            )
            var bookName = fragment.parentViewmodel?.findBookName(fragment.mBook?.getBookItem()?.mBookID.toString())
            if (TextUtils.isEmpty(bookName)) {
                bookName = fragment.mBook?.getBookItem()?.mName ?: ""
            }

            view.text = bookName

            view.textSize = 21f
            view.setTypeface(
                view.typeface,
                Typeface.BOLD
            )
            view.paint.isFakeBoldText=true
            view.setLineSpacing(DensityUtil.getDp(3), 1f)

            // Width is fixed at the page width less 20dp per side, the same margin the draw side
            // uses. Height is unspecified, so the title wraps and measuredHeight grows with its
            // line count.
            view.measure(
                View.MeasureSpec.makeMeasureSpec(
                    pageRect.width().toInt() - DensityUtil.dpToPx(20 * 2).toInt(),
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            )
            val measuredHeight = view.measuredHeight


            // Only the rect's height matters here: measured title height plus 40dp and 16dp of
            // spacing. For example, a 150px title with dpToPx giving 120 and 48 yields 318px.
            val adItem = JNIAdItem()
            adItem.adType = adType
            adItem.adId = 1006
            adItem.adForbidSelfPage = false
            // 根据视图内容调整rect高度
            adItem.adRect = RectF(
                0f,
                0f,
                0f,
                measuredHeight +DensityUtil.getDp ( 20 * 2) +DensityUtil.getDp ( 8*2)

            )
            return adItem
        }
        return null
    }

    /**
     * Patch items are never supplied; this always returns null.
     */
    override fun onLoadPagePatchAdItem(
        STARTPARAGRAPHINDEX: Int,
        STARTELEMENTINDEX: Int,
        ENDPARAGRAPHINDEX: Int,
        ENDELEMENTINDEX: Int,
        pageRectF: Boolean,
        rectF: Boolean
    ): Array<JNIAdItem>? {
        return null
    }

    /**
     * Joins items from the start of itemList with separator while the running width stays within
     * width minus the view's horizontal padding. It stops at the first item that does not fit, so
     * later shorter items are dropped too. With room for 300px, items of 120, 100 and 80px and a
     * 20px separator: 120, then 240, then 340 fails, giving two items.
     */
    fun displayItemsWithinWidth(
        textView: TextView,
        itemList: List<String>,
        separator: String = " | ",
        width: Int = textView.width  // 默认使用视图自身宽度
    ): String {
        // An empty list also clears the view's text. A non-empty list leaves the view's text
        // untouched and only returns the string.
        if (itemList.isEmpty()) return "".also { textView.text = it }

        // 计算基准宽度
        val paint = textView.paint
        val maxWidth = width - textView.paddingLeft - textView.paddingRight

        // 核心宽度计算逻辑
        val displayBuilder = StringBuilder()
        var currentWidth = 0f

        for (item in itemList) {
            val itemWidth = paint.measureText(item)
            // 计算包含分隔符的总宽度
            val totalWidth = (if (displayBuilder.isNotEmpty()) paint.measureText(separator) else 0f) + currentWidth
            if (totalWidth + itemWidth <= maxWidth) {
                if (displayBuilder.isNotEmpty()) {
                    displayBuilder.append(separator)
                    currentWidth = totalWidth
                }
                displayBuilder.append(item)
                currentWidth += itemWidth
            } else {
                break // 达到宽度限制时停止
            }
        }
        val rs = displayBuilder.toString()
        return rs
    }
}
