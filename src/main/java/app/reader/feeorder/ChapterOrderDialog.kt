/*
 * Shows a bottom-sheet dialog for buying a single book chapter. show builds the dialog with an
 * arguments Bundle and the caller's callback, then attaches it to the fragment's child manager.
 * onCreateView reads those arguments back through getters and hands them to a RechargeViewAdapter,
 * which builds the purchase content. The adapter is kept in contentDelegate so the later
 * pay-detainment calls can reach it, and those calls do nothing, or return (-1, -1), before the
 * view has been created.
 */
package app.reader.feeorder

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.reader.browser.ReaderPanel
import app.res.ColorIds
import app.tech.book.BookExceptionTechEvent
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.BarHide
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.readnovel.vip.model.PayGear
import comment.BaseBottomSheetDialog
import common.ScreenUtils
import reader.fee.RechargeViewAdapter

class ChapterOrderDialog : BaseBottomSheetDialog() {
    /**
     * Looked up on each access and scoped to the host activity, so the dialog gets the same
     * BookBrowserViewModel instance as the reading screen in that activity.
     */
    private val viewModel: BookBrowserViewModel
        get() {
            val activity = requireActivity()
            val factory = ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
            return ViewModelProvider(activity, factory).get(BookBrowserViewModel::class.java)
        }

    /**
     * Held as a plain field rather than in the arguments, so it does not survive the fragment
     * being recreated; the ?.invoke at the call site then skips it.
     */
    var onPurchaseFinished: ((Int) -> Unit)? = null

    private var contentDelegate: RechargeViewAdapter? = null

    /**
     * Forwards to the adapter; before onCreateView has created it, the call is dropped.
     */
    fun updateGearByPayDetainment(gear: PayGear, payDetainmentTime: Long) {
        contentDelegate?.updateGearByPayDetainment(gear, payDetainmentTime)
    }

    /**
     * Accepts the id as either a numeric String or an Int. show stores an Int, so the String cast
     * fails and the Int branch is used: putInt 42 gives 42. A missing key or another type gives 0.
     */
    private val bookId get() = (arguments?.get("book_id") as? String)?.toIntOrNull() ?: (arguments?.get("book_id") as? Int) ?: 0
    private val bookName get() = arguments?.get("book_name") as? String ?: ""
    private val chapterIndex get() = (arguments?.get("chap_index") as? String)?.toIntOrNull() ?: (arguments?.get("chap_index") as? Int) ?: 0
    /**
     * Read as Float only; a missing key or another number type yields 0f.
     */
    private val price get() = arguments?.get("price") as? Float ?: 0f
    private val originalPrice get() = arguments?.get("original_price") as? Float ?: 0f
    private val position get() = arguments?.get("position") as? String ?: ""

    companion object {
        fun show(
            fragment: Fragment,
            bookId: Int,
            bookName: String?,
            chapIndex: Int,
            price: Float,
            originalPrice: Float,
            position: String,
            onPurchaseFinished: (chapIndex: Int) -> Unit
        ): ChapterOrderDialog {
            val dialog =
                createInstance(
                    bookId = bookId,
                    bookName = bookName,
                    chapIndex = chapIndex,
                    price = price,
                    originalPrice = originalPrice,
                    position = position,
                    onPurchaseFinished = onPurchaseFinished
                )

            // The fixed tag "book_chap_order" is the name under which the dialog is added to the
            // fragment's child manager.
            dialog.show(fragment.childFragmentManager, "book_chap_order")

            return dialog
        }

        private fun createInstance(
            bookId: Int,
            bookName: String?,
            chapIndex: Int,
            price: Float,
            originalPrice: Float,
            position: String,
            onPurchaseFinished: (chapIndex: Int) -> Unit
        ): ChapterOrderDialog {
            return ChapterOrderDialog().apply {
                arguments = Bundle().apply {
                    putInt("book_id", bookId)
                    putString("book_name", bookName)
                    putInt("chap_index", chapIndex)
                    putFloat("price", price)
                    putFloat("original_price", originalPrice)
                    putString("position", position)
                }

                this.onPurchaseFinished = onPurchaseFinished
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireActivity()

        // Vertical, so the blank spacer sits above the recharge content.
        val layout = SafeDrawLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Creating the delegate also stores it in contentDelegate, which the pay-detainment
        // methods rely on.
        val content = createContentDelegate().onCreateView(layout)

        // Empty space above the content, taking a fifth of the screen height
        val spaceView = View(context)
        layout.addView(spaceView)
        layout.addView(content)

        // layoutParams are read only after addView, which is when the LinearLayout assigns default
        // params; before that they would be null. Example: a 2000 px screen gives a 400 px spacer.
        spaceView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        spaceView.layoutParams.height = (ScreenUtils.getScreenHeight(context) * 0.2).toInt()

        return layout
    }

    private fun createContentDelegate(): RechargeViewAdapter {
        return RechargeViewAdapter().also {
            it.onInit(
                ReaderPanel.InitInfo(
                    fragment = (viewModel.browserData as? BookBrowserFragment) ?: this,
                    bookId = bookId,
                    bookName = bookName,
                    chapIndex = chapterIndex,
                    form = 2,
                    position = position,
                    lifecycleOwner = this,
                    vmStoreOwner = this,
                    price = price,
                    originalPrice = originalPrice,
                    statusControl = null,
                    theme = viewModel.browserSettingTheme.value ?: ReadTheme.DEF_THEME.theme,
                    onPurchaseFinished = { isSucceed, chapterIndex ->
                        if (isSucceed) {
                            // Only a successful purchase notifies the caller and closes the
                            // dialog; a failed one leaves it open. The index passed on is the one
                            // the adapter reports.
                            onPurchaseFinished?.invoke(chapterIndex)
                            dismiss()
                        }
                    },
                    onPayDataUpdate = { payInfo ->
                        if (payInfo != null) {
                            // Detainment info is stored only when payInfo, its detainment, inRead
                            // and outRead are all present and schemeId is not blank; otherwise
                            // nothing is recorded.
                            val payDetainment = payInfo.detainment
                            if (payDetainment != null) {
                                if (payDetainment.inRead != null && payDetainment.outRead != null && payInfo.schemeId.isNotBlank()) {
                                    viewModel.setPayDetainmentDialogInfo(payDetainment.inRead, payDetainment.outRead, payInfo.schemeId)
                                }
                            }
                        }
                    },
                    onClickClose = {
                        if (viewModel.onCashierClosed(position)) {
                            // The view model decides, for this position, whether closing the
                            // cashier also closes this dialog.
                            dismiss()
                        }
                    }
                )
            )
            contentDelegate = it
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the bar colours and the hidden status bar are applied again
        // whenever the dialog returns to the foreground.
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.colorN0)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.colorY)
            .navigationBarDarkIcon(false)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
    }

    fun findPayDetainmentGear(tradeAmount: String?, gearType: Int): Pair<Int, Int> {
        // (-1, -1) is returned when no adapter has been created yet.
        return contentDelegate?.findPayDetainmentGear(tradeAmount, gearType) ?: Pair(-1, -1)
    }

    /**
     * Root view of the dialog's content; its constructor takes only a FragmentActivity.
     */
    class SafeDrawLayout : LinearLayout {
        constructor(context: FragmentActivity) : super(context)

        // Drawing errors are reported instead of crashing the dialog
        override fun dispatchDraw(canvas: Canvas) {
            try {
                super.dispatchDraw(canvas)
            } catch (e: Exception) {
                // The reported event carries the exception message after the " Recharge" prefix,
                // and the rest of that draw dispatch is skipped.
                BookExceptionTechEvent(" Recharge ${e.message}").report()
            }
        }
    }
}
