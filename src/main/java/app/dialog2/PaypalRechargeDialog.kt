/*
 * Shows a dismissible list of PayPal recharge items with a pay button, and reports show and click
 * events for tracking. The companion's show stores the pay callback in a shared field. It then
 * builds a fragment whose arguments carry the gear id, the trade amount and the item list returned
 * by AutoPayItemLoader.load. onViewCreated restores those values, binds a MultiTypeAdapter that
 * picks a row binder from each item's type, and wires the close and pay buttons. onResume restyles
 * the system bars and logs a pop event; a pay click runs the callback, logs a click event and
 * closes the dialog.
 */
package app.dialog2

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.PaypalDialogBinding
import app.config3.withDebounceClick
import app.res.ColorIds
import app.wallet.adapter.PaypalAdapter
import app.wallet.adapter.PaypalAdapter2
import app.wallet.adapter.UserAdapter
import com.drakeet.multitype.MultiTypeAdapter
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.model.PaypalInfo
import org.json.JSONObject
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent

class PaypalRechargeDialog() : AutoPayItemLoader() {
    // region viewBinding|widget: 视图控件

    private lateinit var binding: PaypalDialogBinding

    // endregion viewBinding|widget.

    // region variable: 变量

    private lateinit var adapter: MultiTypeAdapter

    private lateinit var layoutManager: LinearLayoutManager

    // 档位id
    private var gearId: String = ""

    // 档位金额
    private var tradeAmount: String = ""

    // endregion variable.

    // region companion object: 静态

    companion object {
        /**
         * This field lives in the companion, so all instances share it and each show call replaces
         * it; a pay click runs the listener passed most recently.
         */
        private var onPayListener: (() -> Unit)? = null

        private const val KEY_RECHARGE_INFO = "key_recharge_info"

        // 档位ID 档位金额
        private const val KEY_GEAR_ID = "key_gear_id"
        private const val KEY_TRADE_AMOUNT = "key_trade_amount"

        private fun newInstance(payMethod: PayMethod?, payGear: PayGear?) = PaypalRechargeDialog().apply {
            val info = AutoPayItemLoader.load(payMethod, payGear)
            arguments = Bundle().apply {
                // A null gear stores empty strings, and these become the gear_id and gear_amount
                // values in both tracking events.
                putString(KEY_GEAR_ID, payGear?.id ?: "")
                putString(KEY_TRADE_AMOUNT, payGear?.tradeAmount ?: "")
                putParcelableArrayList(KEY_RECHARGE_INFO, info)
            }
        }

        /**
         * 展示 paypal 弹窗
         * @param payGear paypal 档位类
         * @param listener 支付按钮点击监听
         */
        fun show(fragmentManager: FragmentManager, method: PayMethod?, payGear: PayGear?, listener: (() -> Unit)?) {
            onPayListener = listener
            newInstance(method, payGear).show(fragmentManager, "")
        }

    }

    // endregion companion object.

    // region functions: 函数

    // 设置适配器
    private fun setupAdapter() {
        // Types 1, 2 and 4 map to their own binders; any other value, such as 3, falls back to
        // PaypalAdapter2.
        adapter.register(PaypalInfo::class).to(
            PaypalAdapter2(),
            PaypalAdapter(),
            UserAdapter()
        ).withKotlinClassLinker { _, data ->
            when (data.type) {
                1 -> PaypalAdapter2::class
                2 -> PaypalAdapter::class
                4 -> UserAdapter::class
                else -> PaypalAdapter2::class
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onPayClicked(view: View) {
        // The order is the callback, then the click event sent from the still-attached root view,
        // then dismissal.
        onPayListener?.invoke()

        binding.root.doTrackEvent("click_window", JSONObject().apply {
            putIfAbsent("window_name", "paypal_secret_free_pop")
            putIfAbsent("gear_id", gearId)
            putIfAbsent("gear_amount", tradeAmount)
        })

        dismiss()
    }

    // endregion functions.

    // region callbacks: 回调

    override fun isCancelableOnTouchOutside(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PaypalDialogBinding.inflate(inflater, container, false)
        // Attaches a tracking node to the root and sets its parent to the parent fragment's view
        // track; with no parent fragment or view, the parent is null.
        ViewTrackBase(binding.root) { _, _, _ -> false }.appointParentNode = parentFragment?.view?.getViewTrack()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // 状态栏与导航栏样式
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.statusBar)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.navigationBar) // 底部导航栏颜色
            .navigationBarDarkIcon(true)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()

        // This runs on every resume, so the pop event is logged again each time the dialog comes
        // back to the foreground, not only when it is first shown.
        binding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "paypal_secret_free_pop")
            putIfAbsent("gear_id", gearId)
            putIfAbsent("gear_amount", tradeAmount)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MultiTypeAdapter()
        setupAdapter()
        layoutManager = LinearLayoutManager(context)

        binding.rvRecharge.layoutManager = layoutManager
        binding.rvRecharge.adapter = adapter

        // 档位id 档位金额
        gearId = arguments?.getString(KEY_GEAR_ID) ?: ""
        tradeAmount = arguments?.getString(KEY_TRADE_AMOUNT) ?: ""

        // From API 33 the typed getParcelableArrayList overload is used, and earlier versions use
        // the untyped one.
        val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList(KEY_RECHARGE_INFO, PaypalInfo::class.java)
        } else {
            arguments?.getParcelableArrayList<PaypalInfo>(KEY_RECHARGE_INFO)
        }

        // A null or empty list leaves the adapter without items, so the list stays blank.
        info?.takeIf { it.isNotEmpty() }?.let { items ->
            adapter.items = items
            adapter.notifyDataSetChanged()
        }

        // Close only dismisses; pay goes through onPayClicked, which also invokes the shared
        // listener and logs the click.
        binding.ivPaypalClose.withDebounceClick(listener = ::onCloseClick)
        binding.tvPaypal.withDebounceClick(listener = ::onPayClicked)

    }

    override fun onDestroy() {
        super.onDestroy()
        if (activity?.isChangingConfigurations != true) {
            onPayListener = null
        }
    }

    // endregion callbacks.
}
