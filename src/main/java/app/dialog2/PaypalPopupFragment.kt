/*
 * Shows a cancelable bottom-sheet dialog that lists auto-pay rows for one pay gear and reports
 * show and click tracking events. The companion's show stores the dismiss callback, builds an
 * argument bundle holding the rows from loadVip, and shows the fragment. onCreateView inflates the
 * binding and links its track node, and onViewCreated reads the rows back from the arguments into
 * a MultiTypeAdapter whose delegate is picked per row by ViewTypeSelector. onResume styles the
 * system bars and sends pop_window; the tvPaypal click runs the stored callback, sends
 * click_window and dismisses, while the close button only dismisses.
 */
package app.dialog2

import appcontext.AppContextHolder
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.PopupPaypalBinding
import app.res.ColorIds
import app.res.StringIds
import app.wallet.adapter.AutoPayAmountAdapter
import app.wallet.adapter.AutoPayClauseAdapter
import app.wallet.adapter.AutoPayEmailAdapter
import app.wallet.adapter.VipStageAdapter
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.model.AutoPayVipInfo
import kotlin.reflect.KClass
import org.json.JSONObject
import locale.ResourceStringUtils
import reader.chapter.Trackable
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent
import app.config3.withDebounceClick

class PaypalPopupFragment : AutoPayItemLoader() {
    private lateinit var binding: PopupPaypalBinding

    /**
     * Falls back to an empty string when the argument is missing, so the title and both tracking
     * payloads always receive a non-null string.
     */
    private val gearId by lazy { arguments?.getString(KEY_GEAR_ID) ?: "" }
    private val tradeAmount by lazy { arguments?.getString(KEY_TRADE_AMOUNT) ?: "" }
    private val titleInfo by lazy { arguments?.getString(KEY_TITLE_INFO) ?: "" }
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var layoutManager: LinearLayoutManager

    override fun isCancelable(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and is assigned here, before onViewCreated and onResume read it.
        binding = PopupPaypalBinding.inflate(inflater, container, false)
        // Attach this dialog's track node to the parent fragment's track node
        ViewTrackBase(binding.root, TrackEventFilter).appointParentNode = parentFragment?.view?.getViewTrack()
        return binding.root
    }

    /**
     * Runs on every resume, so the bar styling is reapplied and pop_window is sent again each time
     * the dialog comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarColor(ColorIds.colorN0)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.colorUpperK)
            .navigationBarDarkIcon(true)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()

        binding.root.doTrackEvent(
            "pop_window",
            JSONObject().apply {
                // Uses the same three fields as click_window, so show and click events for one
                // gear carry matching gear id and amount.
                putIfAbsent("window_name", "paypal_secret_free_pop")
                putIfAbsent("gear_id", gearId)
                putIfAbsent("gear_amount", tradeAmount)
            }
        )
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MultiTypeAdapter()

        // Delegates must be registered before items are assigned and bound, so this call comes
        // before the list is read.
        setupAdapter()
        layoutManager = LinearLayoutManager(context)

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        binding.tvTitle.text = titleInfo

        // API 33 and later take the typed overload, and older versions use the untyped call. In
        // both branches a missing or empty list leaves the adapter with no items.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val list = arguments?.getParcelableArrayList(KEY_RECHARGE_INFO, AutoPayVipInfo::class.java)
            if (list?.isNotEmpty() == true) {
                adapter.items = list
                adapter.notifyDataSetChanged()
            }
        } else {
            arguments?.getParcelableArrayList<AutoPayVipInfo>(KEY_RECHARGE_INFO)?.let { list ->
                if (list.isNotEmpty()) {
                    adapter.items = list
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // Clicks go through withDebounceClick, so a rapid double tap does not call dismiss twice.
        binding.ivPaypalClose.withDebounceClick {
            onCloseClick(it)
        }
        binding.tvPaypal.withDebounceClick {
            onPaypalClick(it)
        }
    }

    private fun setupAdapter() {
        adapter.register(AutoPayVipInfo::class)
            .to(
                AutoPayAmountAdapter(),
                VipStageAdapter(),
                AutoPayClauseAdapter(),
                AutoPayEmailAdapter()
            )
            .withKotlinClassLinker(ViewTypeSelector)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Order matters: the stored callback runs first, then click_window is sent from binding.root
     * while the view is still attached, and only then is the dialog dismissed.
     */
    private fun onPaypalClick(view: View) {
        onDismissCallback?.invoke()
        binding.root.doTrackEvent(
            "click_window",
            JSONObject().apply {
                putIfAbsent("window_name", "paypal_secret_free_pop")
                putIfAbsent("gear_id", gearId)
                putIfAbsent("gear_amount", tradeAmount)
            }
        )
        dismiss()
    }

    /**
     * Answers false for every event whatever its name or payload. It is the filter handed to
     * ViewTrack in onCreateView.
     */
    object TrackEventFilter : (Trackable, String, JSONObject?) -> Boolean {
        override fun invoke(
            trackable: Trackable, eventName: String, jsonObject: JSONObject?
        ): Boolean {
            return false
        }
    }

    /**
     * Each returned class must be one of the four delegates registered in setupAdapter. For
     * example, a row with type 3 binds with AutoPayClauseAdapter, and an unknown type such as 0
     * falls back to AutoPayAmountAdapter.
     */
    object ViewTypeSelector : (Int, AutoPayVipInfo) -> KClass<out ItemViewDelegate<AutoPayVipInfo, *>> {
        override fun invoke(index: Int, data: AutoPayVipInfo): KClass<out ItemViewDelegate<AutoPayVipInfo, *>> {
            return when (data.type) {
                1 -> AutoPayAmountAdapter::class
                2 -> VipStageAdapter::class
                3 -> AutoPayClauseAdapter::class
                4 -> AutoPayEmailAdapter::class
                else -> AutoPayAmountAdapter::class
            }
        }
    }

    companion object {
        /**
         * Lives in the companion, so all instances share it; each call to show replaces the
         * previous callback.
         */
        private var onDismissCallback: (() -> Unit)? = null

        private const val KEY_GEAR_ID = "key_gear_id"
        private const val KEY_TITLE_INFO = "key_title_info"
        private const val KEY_TRADE_AMOUNT = "key_trade_amount"

        /**
         * The title comes from a string resource rather than from the gear. A null payGear stores
         * empty id and amount strings.
         */
        private fun createFragment(
            payMethod: PayMethod?, payGear: PayGear?
        ): PaypalPopupFragment {
            val fragment = PaypalPopupFragment()
            val list = loadVip(payMethod, payGear)
            val args = Bundle()
            args.putString(KEY_GEAR_ID, payGear?.id ?: "")
            args.putString(
                KEY_TITLE_INFO, ResourceStringUtils.getMultiString(AppContextHolder.context, StringIds.stringI3)
            )
            args.putString(KEY_TRADE_AMOUNT, payGear?.tradeAmount ?: "")
            args.putParcelableArrayList(KEY_RECHARGE_INFO, list)
            fragment.arguments = args
            return fragment
        }

        fun show(
            fragmentManager: FragmentManager, payMethod: PayMethod?, payGear: PayGear?, onDismiss: (() -> Unit)?
        ) {
            onDismissCallback = onDismiss
            // The fragment is shown with an empty tag.
            createFragment(payMethod, payGear).show(fragmentManager, "")
        }
    }

}
