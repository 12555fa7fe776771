package app.recommend.tip

import android.view.View
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback

/**
 * 章末推荐：推荐列表、章末推荐补丁的绘制和回调、竖向滚动时的浮动提示
 */
interface BrowserRecommendDelegate {
    fun hasRecommendList(): Boolean
    fun createRecommendListView(): View
    fun getBookRecommendPatchDrawListener(): IAdDrawListener
    fun getBookRecommendPatchItemCallback(): JNIAdItemCallback
    fun onBookPageScrollV(core: LayoutCore, chapter: Int, offset: Int)
}
