/*
 * Shows the single-chapter unlock panel in the reader: the price, the coin and bonus balances, an
 * auto-purchase check box and a buy button. onInit must run before onCreateView, because the view
 * reads its texts and registers itself as a lifecycle observer from the stored InitInfo and view
 * models. Tapping buy either completes the purchase at once when isCanBuy is set, or opens
 * ChapterOrderDialog, whose OrderResultCallback reports back through onPurchaseFinished. Each
 * resume may also open that dialog on its own after a one-second wait, and only the first resume
 * tracks an exposure event.
 */
package com.torbedor.eva.readUI.ui.fee

import appcontext.AppContextHolder
import app.binding2.ChapterItemBinding
import app.reader.browser.ReaderPanel
import app.reader.browser.ReaderPanel.InitInfo
import app.reader.feeorder.ChapterOrderDialog
import res.R
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.eva.read.fee.FeeViewModel
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.fee.viewmodel.SingleChapOrderViewModel
import com.torbedor.readFunc.fee.manager.FeeManager
import com.torbedor.readnovel.reader.ui.R as ReaderUiR
import com.torbedor.readnovel.vip.model.PayGear
import log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.lifecycle.lifecycleScope
import org.json.JSONObject
import payprovider.WalletAssetsProvider
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.config3.withDebounceClick
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class SingleChapOrderView : ReaderPanel, DefaultLifecycleObserver {
    private var orderViewModel: SingleChapOrderViewModel? = null
    private var bookBrowserViewModel: BookBrowserViewModel? = null
    private var feeViewModel: FeeViewModel? = null
    private var initInfo: InitInfo? = null
    private var binding: ChapterItemBinding? = null
    /**
     * Set by the first onResume so the exposure event is tracked once per panel instance.
     */
    private var resumeHandled: Boolean = false

    /**
     * When true, the buy button skips the dialog and calls onPurchaseFinished(-1, false), and
     * autoShowCashierIfNeeded never opens the cashier.
     */
    var isCanBuy = false

    /**
     * Only ever set to true, so after one tap on buy the cashier is not opened automatically again
     * for this instance.
     */
    private var buyClicked = false

    /**
     * Holds the last dialog opened by showPayDialog; the gear and dismiss helpers below do nothing
     * while it is null.
     */
    var dialog: ChapterOrderDialog? = null

    override fun onCreateView(container: ViewGroup): View {
        // If onInit has not run yet, initInfo is null and no observer is added here; the attach
        // listener below adds it once the panel is on the page.
        initInfo?.lifecycleOwner?.lifecycle?.addObserver(this)
        val binding = ChapterItemBinding.inflate(LayoutInflater.from(container.context), container, false)
        // Follows the host lifecycle only while the panel is on the page
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                initInfo?.lifecycleOwner?.lifecycle?.addObserver(this@SingleChapOrderView)
            }

            override fun onViewDetachedFromWindow(v: View) {
                initInfo?.lifecycleOwner?.lifecycle?.removeObserver(this@SingleChapOrderView)
            }
        })
        // Adds the book and balance details to every event tracked on this view
        ViewTrackBase(binding.root) { _, _, bundle ->
            bundle?.apply {
                val initInfo = initInfo
                putIfAbsent("book_id", "${initInfo?.bookId}")
                putIfAbsent("book_name", initInfo?.bookName)
                // The chapter index is tracked one-based, so chapIndex 4 is sent as "5".
                putIfAbsent("cid", "${initInfo?.chapIndex?.plus(1)}")
                putIfAbsent("is_auto_purchase", autoOrder)
                putIfAbsent("position_from", "${initInfo?.position}")
                putIfAbsent("chapter_price", "${initInfo?.originalPrice ?: 0f}")
                putIfAbsent("bonus_balance", "${WalletAssetsProvider.insOrNull()?.bonus?.value ?: 0}")
                putIfAbsent("coins_balance", "${WalletAssetsProvider.insOrNull()?.readCoin?.value ?: 0}")
            }
            false
        }
        ViewTrackBase(binding.tvSingleChapOrderBtn) { _, _, _ -> false }
        this.binding = binding
        // Float.toString turns 12f into "12.0", which the trimming below shows as "12"; a null
        // price shows "0".
        var price = (initInfo?.price ?: 0f).toString()
        binding.root.visibility = View.INVISIBLE
        initInfo?.statusControl?.showStatusLoading()
        initInfo?.statusControl?.hideStatusView()
        binding.root.visibility = View.VISIBLE
        // Show the price without its decimal part
        binding.countText.text = if(price.contains(".")) price.substring(0, price.indexOf(".")) else price
        // statusText holds the read coin balance and timeText the bonus balance, each 0 when no
        // wallet provider exists.
        binding.statusText.text = "${WalletAssetsProvider.insOrNull()?.readCoin?.value ?: 0}"
        binding.timeText.text = "${WalletAssetsProvider.insOrNull()?.bonus?.value ?: 0}"
        binding.tvSingleChapOrderBtn.withDebounceClick {
            it.doTrackEvent("click_read_content", JSONObject().apply {
                putIfAbsent("position", "single_chapter_unlock_button")
            })
            // The direct path passes byPay false, so rechargeSuccess is left alone and the chapter
            // payment asks for success tips.
            if (isCanBuy) {
                onPurchaseFinished(-1, false)
            } else {
                buyClicked = true
                showPayDialog()
            }
        }
        return binding.root
    }

    override fun onInit(initInfo: InitInfo) {
        initInfo.vmStoreOwner.let {
            // This view model is scoped to vmStoreOwner, while the two below are scoped to the
            // activity, so they are shared with everything else that asks the same activity for
            // them.
            orderViewModel = ViewModelProvider(it, AndroidViewModelFactory(AppContextHolder.getContext())).get(SingleChapOrderViewModel::class.java)
        }
        initInfo.fragment.activity?.let {
            bookBrowserViewModel = ViewModelProvider(it, AndroidViewModelFactory(it.application)).get(
                BookBrowserViewModel::class.java)
        }
        initInfo.fragment.activity?.let {
            feeViewModel = ViewModelProvider(it, AndroidViewModelFactory(it.application)).get(
                FeeViewModel::class.java)
        }
        // Stored last; every other method reads the book, chapter and fragment from here and
        // returns early while it is null.
        this.initInfo = initInfo
    }

    // Reads the check box; setting it only logs the value
    override var autoOrder: Boolean
        get() = binding?.selectCheckBox?.isChecked ?: false
        set(value) {
            Logger.d("SingleChapOrderView", "$value")
        }

    /**
     * Theme changes that arrive before onCreateView are ignored, since binding is still null.
     */
    override fun onReadThemeChanged(theme: ThemeBean) {
        binding?.apply {
            if (theme.isNightMode) {
                coverImage.setImageResource(ReaderUiR.mipmap.night_mode_chapter_foreground_tail)
                countText.setTextColor(root.context.getColor(R.color.colorM0))
                actionText.setTextColor(root.context.getColor(R.color.colorI0))
                selectCheckBox.setTextColor(root.context.getColor(R.color.colorI0))
                selectCheckBox.setButtonDrawable(R.drawable.select_checkbox_selector_night)
                titleText.setTextColor(root.context.getColor(R.color.colorC0))
                statusText.setTextColor(root.context.getColor(R.color.colorC0))
                sizeText.setTextColor(root.context.getColor(R.color.colorI0))
                timeText.setTextColor(root.context.getColor(R.color.colorC0))
                authorText.setTextColor(root.context.getColor(R.color.colorI0))
            } else {
                coverImage.setImageResource(ReaderUiR.mipmap.chapter_foreground_tail)
                countText.setTextColor(root.context.getColor(R.color.colorM))
                actionText.setTextColor(root.context.getColor(R.color.colorQ))
                selectCheckBox.setTextColor(root.context.getColor(R.color.colorQ))
                selectCheckBox.setButtonDrawable(R.drawable.select_checkbox_selector)
                titleText.setTextColor(root.context.getColor(R.color.colorM))
                statusText.setTextColor(root.context.getColor(R.color.colorM))
                sizeText.setTextColor(root.context.getColor(R.color.colorQ))
                timeText.setTextColor(root.context.getColor(R.color.colorM))
                authorText.setTextColor(root.context.getColor(R.color.colorQ))
            }
        }
    }

    /**
     * Clears cached fee info and saves the check box as the book's auto-order choice, then takes
     * the VIP or single-chapter path and finally reloads balance detainment reward data on the IO
     * dispatcher. For example, the direct buy call (-1, false) skips the recharge flag and calls
     * paySingleChapter with showSuccessTips true.
     */
    fun onPurchaseFinished(gearType: Int, byPay: Boolean = true) {
        val initInfo = initInfo ?: return
        feeViewModel?.clearCacheFeeInfo()
        FeeManager.getInstance().setAutoOrder(initInfo.bookId, binding?.selectCheckBox?.isChecked ?: false)
        if (byPay) {
            bookBrowserViewModel?.rechargeSuccess = true
        }
        // Gear type 3 is the VIP purchase
        if (gearType == 3) {
            handleVipPaySuccess(initInfo)
        } else {
            paySingleChapter(initInfo, !byPay)
        }
        initInfo.fragment.activity?.lifecycleScope?.launch(Dispatchers.IO) {
            bookBrowserViewModel?.loadBalanceDetainmentRewardData()
        }
    }

    fun findPayDetainmentGear(tradeAmount: String, gearType: Int): Pair<Int, Int> {
        // Returns (-1, -1) when no dialog has been shown.
        return dialog?.findPayDetainmentGear(tradeAmount, gearType) ?: Pair(-1, -1)
    }

    fun hideRechargeDialog() {
        dialog?.dismiss()
    }

    fun updateGearByPayDetainment(gear: PayGear, payDetainmentTime: Long) {
        dialog?.updateGearByPayDetainment(gear, payDetainmentTime)
    }

    private fun handleVipPaySuccess(initInfo: InitInfo) {
        feeViewModel?.onVipPaySuccess(
            initInfo.chapIndex,
            binding?.selectCheckBox?.isChecked ?: false
        )
    }

    /**
     * The cashier check runs on every resume, before the once-only tracking guard below.
     */
    override fun onResume(owner: LifecycleOwner) {
        autoShowCashierIfNeeded()
        if (resumeHandled) return
        resumeHandled = true
        // Posting defers the tracking call until the view's message queue runs, after any pending
        // layout.
        binding?.root?.post {
            binding?.root?.doTrackEvent("get_read_content", JSONObject().apply {
                putIfAbsent("position", "single_chapter_unlock_button")
            })
        }
    }

    /**
     * The auto-order flag comes from the check box and is false when the view was never created.
     */
    private fun paySingleChapter(initInfo: InitInfo, showSuccessTips: Boolean) {
        feeViewModel?.paySingleChap(
            initInfo.chapIndex,
            binding?.selectCheckBox?.isChecked ?: false,
            showSuccessTips,
            initInfo.statusControl

        )
    }

    /**
     * Returns before onInit; null prices are passed as 0f, and the new dialog replaces the stored
     * reference.
     */
    internal fun showPayDialog() {
        val initInfo = initInfo ?: return
        val fragment = initInfo.fragment
        dialog = ChapterOrderDialog.show(
            fragment,
            initInfo.bookId,
            initInfo.bookName,
            initInfo.chapIndex,
            initInfo.price ?: 0f,
            initInfo.originalPrice ?: 0f,
            initInfo.position,
            OrderResultCallback(this)
        )

    }

    // After a short delay, opens the cashier once for the current chapter unless it can be bought, the user already tapped buy or the panel left the page
    private fun autoShowCashierIfNeeded() {
        // Launched in the activity's scope, so nothing runs while the fragment has no activity.
        initInfo?.fragment?.activity?.lifecycleScope?.launch(Dispatchers.IO) {
            runBlocking {  delay(1000) }
            val chapIndex = initInfo?.chapIndex
            // Any true term cancels the auto-open. With isCanBuy false, allowAutoShowCashier true,
            // the panel's chapter equal to currChapId, no buy tap and the panel still on the page
            // (a redrawn fee page drops it), p is false and the dialog opens; a null
            // bookBrowserViewModel turns the second term into true, so the dialog stays closed.
            val p = isCanBuy
                        ||bookBrowserViewModel?.allowAutoShowCashier?.not()?:true
                        || chapIndex != bookBrowserViewModel?.currChapId
                        || buyClicked
                        || binding?.root?.isAttachedToWindow != true
            if (!p) {
                // Reported to the view model on the IO thread, before switching to Main, where the
                // dialog must be created.
                bookBrowserViewModel?.onAutoShowCashier()
                withContext(Dispatchers.Main) {
                    showPayDialog()
                }
            }
        }
    }

    companion object
}
