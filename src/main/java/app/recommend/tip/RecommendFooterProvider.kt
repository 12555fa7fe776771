/*
 * Supplies chapter-footer ad items to the reader. Only for the last chapter, and only when the
 * book browser presenter has a recommendation list, it returns a chapter-end item with id 1005
 * plus an item with id 1004 sized to the fragment view; every other case gets an empty array. Id
 * 1005 is one of the ids gotoBookNextPage searches for.
 */
package app.recommend.tip

import android.graphics.RectF
import com.torbedor.component.reader.impl.DefaultFooterPatchProvider
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.iReader.JNI.ui.JNIAdItem
import util.dpToPx

//章末追投提示位
class RecommendFooterProvider : DefaultFooterPatchProvider() {

    private fun isBookBrowser() = mBookFragment is BookBrowserFragment

    override fun loadChapterFooterAdItem(chapterIndex: Int): Array<JNIAdItem> {
        if (hasRecommendAt(chapterIndex)) {
            val result = arrayOf(
                JNIAdItem().apply {
                    adId = 1005
                    adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value
                    // adRect is null when the fragment has no view yet.
                    adRect = mBookFragment.view?.run {
                        RectF(0f, 0f, width.toFloat(), dpToPx(40).toFloat())
                    }
                },
                JNIAdItem().apply {
                    adId = 1004
                    adForbidSelfPage = false
                    adRect = mBookFragment.view?.run {
                        RectF(0f, 0f, width.toFloat(), height.toFloat())
                    }
                }
            )
            return result
        }
        return arrayOf()
    }

    //最后一章且有推荐列表时展示章末追投位
    private fun hasRecommendAt(chapterIndex: Int): Boolean {
        // Example: with 30 chapters only index 29 qualifies. The cast runs only after
        // isBookBrowser passes, because && short-circuits.
        return isBookBrowser() && chapterIndex == mBook.getChapterCount() - 1 && (mBookFragment as BookBrowserFragment).bookBrowserPresenter.hasRecommendList()
    }
}
