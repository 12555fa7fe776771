/*
 * Declares the contract for a payment panel shown inside the reader: the host hands over a
 * Fragment, owners, prices and callbacks through onInit, asks for the panel's View with
 * onCreateView, then forwards theme changes and reads or sets autoOrder. Results flow back only
 * through the InitInfo callbacks and the host-owned StatusControl. The interface itself does not
 * enforce any call order.
 */
package app.reader.browser

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import app.recharge.PayUIData
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import app.functions.TriFunction

/**
 * 阅读器面板的能力抽象。
 */
interface ReaderPanel {
    /**
     * 初始化面板所需的外部依赖与回调。
     *
     * [info] 的字段：
     * - fragment 当前 Reader Fragment
     * - bookId 书籍ID
     * - bookName 书名
     * - chapIndex 章节索引
     * - position 位置
     * - vmStoreOwner 通用 VM Store Owner
     * - lifecycleOwner 通用生命周期
     * - price 当前章节价格
     * - originalPrice 当前章节原价
     */
    fun onInit(info: InitInfo)

    /**
     * 创建面板视图。
     */
    fun onCreateView(parent: ViewGroup): View

    /**
     * 跟随阅读器主题切换面板主题。
     */
    fun onReadThemeChanged(theme: ThemeBean)

    /**
     * 自动订阅开关。
     */
    var autoOrder: Boolean

    /**
     * Only theme and isBraneTo are var, so they can change after construction; as a data class,
     * copy and equality cover every constructor property. onPurchaseFinished has no default and
     * must always be given, even as null.
     */
    data class InitInfo(
        val fragment: Fragment,
        val bookId: Int,
        val bookName: String?,
        val chapIndex: Int,
        val chapIndexSingleDown: Boolean = false,
        val form: Int,
        val position: String,
        val vmStoreOwner: ViewModelStoreOwner,
        val lifecycleOwner: LifecycleOwner,
        val price: Float,
        val originalPrice: Float,
        val statusControl: StatusControl?,
        val chapPaySuccessBlock: TriFunction? = null,
        var theme: ThemeBean? = null,
        var isBraneTo:Boolean = false,
        val onPurchaseFinished: ((Boolean, Int) -> Unit)?,
        val onPayDataUpdate: ((PayUIData) -> Unit)? = null,
        val onClickClose: (() -> Unit)? = null,
    )
    /**
     * Lets the panel drive a status overlay that the host owns. showStatusError defaults both
     * message and onClick to null.
     */
    interface StatusControl {
        fun showStatusLoading()
        fun showStatusError(message: String? = null, onClick: ((View) -> Unit)? = null)
        fun hideStatusView()
    }
}
