/*
 * Runs the shared behaviour behind pay detainment dialogs, while subclasses supply the layout, the
 * view binding and the recharge source. onCreateView inflates the subclass content, reads the
 * detainment data, window type, deadline and target point from the arguments, and wraps the
 * binding root in a frame that tolerates drawing errors. Subclasses then call refreshCountdown,
 * observePurchaseResult, payRecharge or payVip, and onCloseClicked. Purchase states from the
 * PayManager view model drive the progress dialog, tracking and the finishing helpers, and every
 * dismissal path stops the countdown.
 */
package com.torbedor.readnovel.wallet.impl.detainment.dialog

import common.ScreenUtils
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import billing.EventPurchaseParams
import billing.PurchaseState
import comment.BaseDialogFragment
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.json.JSONObject
import payprovider.VipProvider
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent
import reader.dialog.DialogManagerProvider
import app.res.ColorIds
import app.payment.RechargeResultHandler
import vip.pay.PayManager
import gear.PriceFormatter

/** Base class for pay detainment dialogs. Holds shared fields, tracking, and lifecycle helpers. */
abstract class BasePayDetainmentDialog : BaseDialogFragment() {

    private var detainment: PayDetainment? = null
    /**
     * Stays at the unknown value unless the arguments name a type, and the unknown type turns off
     * the countdown and all pop and click tracking.
     */
    protected var dialogType: String = PAY_DETAINMENT_DIALOG_UNKNOWN
    /**
     * Absolute deadline in epoch milliseconds, because refreshCountdown subtracts
     * System.currentTimeMillis() from it.
     */
    private var limitTime: Long = 0
    /**
     * A value of -1 in either coordinate means there is no target point, so closing dismisses the
     * dialog without the shrink animation.
     */
    private var targetX: Int = -1
    private var targetY: Int = -1
    private var fragmentManager: FragmentManager? = null
    /**
     * Runs only at the end of the close animation and receives the detainment gear and limitTime.
     */
    private var purchaseCallback: ((PayGear, Long) -> Unit)? = null
    /**
     * Receives 1 after a recharge success or 3 after a VIP success, just before dismissal.
     */
    private var resultCallback: ((Int) -> Unit)? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Makes onCloseClicked run once, so repeated taps during the 300 ms animation neither track
     * twice nor start a second animation.
     */
    private var closeHandled: Boolean = false

    @get:JvmName("viewModelLazy")
    private val viewModel by viewModels<PayManager>()

    protected abstract fun getViewBinding(): ViewBinding
    protected abstract fun inflateContent(inflater: LayoutInflater, container: ViewGroup?)
    protected abstract val rechargeSource: String

    protected fun setFragmentManager(manager: FragmentManager?) {
        this.fragmentManager = manager
    }

    protected fun setPurchaseCallback(callback: ((PayGear, Long) -> Unit)?) {
        this.purchaseCallback = callback
    }

    protected fun setResultCallback(callback: ((Int) -> Unit)?) {
        this.resultCallback = callback
    }

    protected val detainmentData: PayDetainment?
        get() = detainment

    protected fun getPayFragmentManager(): FragmentManager? = fragmentManager

    protected fun getPurchaseCallback(): ((PayGear, Long) -> Unit)? = purchaseCallback

    protected fun getViewModel(): PayManager = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Subclass content must be inflated first, because bindViewTrack and the wrapping below
        // both read getViewBinding().root.
        inflateContent(inflater, container)
        readArguments()
        bindViewTrack()

        val contentView = ClipSafeFrameLayout(context!!)
        contentView.addView(getViewBinding().root)
        return contentView
    }

    private fun readArguments() {
        detainment = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and later use the typed getParcelable overload, and older releases use the
            // deprecated untyped one.
            arguments?.getParcelable("key_detainment_data", PayDetainment::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("key_detainment_data")
        }
        dialogType = arguments?.getString("key_detainment_type") ?: PAY_DETAINMENT_DIALOG_UNKNOWN
        // Bundle.getLong returns 0 for a missing key, and the coordinates fall back to -1 when
        // either their key or the whole arguments bundle is missing.
        limitTime = arguments?.getLong("key_detainment_limit_time") ?: 0
        targetX = arguments?.getInt("key_detainment_target_location_x", -1) ?: -1
        targetY = arguments?.getInt("key_detainment_target_location_y", -1) ?: -1
    }

    private fun bindViewTrack() {
        // Links this dialog's tracking node under the parent fragment's view track, so its events
        // attach to that parent node, which may be null.
        val viewTrack = ViewTrackBase(getViewBinding().root) { _, _, _ -> false }
        val parentViewTrack = parentFragment?.view?.getViewTrack()
        viewTrack.appointParentNode = parentViewTrack
    }

    private inner class Countdown(
        time: Long,
        private val tv: TextView,
    ) : CountDownTimer(time, 10) {

        override fun onTick(millisUntilFinished: Long) {
            tv.text = PriceFormatter.formatTime(millisUntilFinished)
        }

        override fun onFinish() {
            // Hides the label before onCountdownFinished runs, which dismisses the dialog by
            // default.
            tv.visibility = View.GONE
            onCountdownFinished()
        }
    }

    protected fun refreshCountdown(tv: TextView) {
        // Hides the label and cancels any running timer first, so calling this again never leaves
        // two timers writing to the same TextView.
        tv.visibility = View.GONE
        countDownTimer?.cancel()
        countDownTimer = null
        // For example, if limitTime is now plus 5000 ms, a 5000 ms countdown starts, but only for
        // the in-read type. A past deadline or any other type leaves the label hidden.
        val time = limitTime - System.currentTimeMillis()
        if (time > 0 && dialogType == PAY_DETAINMENT_DIALOG_IN_READ) {
            tv.visibility = View.VISIBLE
            startCountdown(time, tv)
        }
    }

    private fun startCountdown(time: Long, tv: TextView) {
        countDownTimer = Countdown(time, tv)
        countDownTimer?.start()
    }

    /** Called when the countdown reaches zero. Dismisses the dialog by default. */
    protected open fun onCountdownFinished() {
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Covers every dismissal path, including close, finish helpers and countdown end, so no
        // timer keeps ticking or calls dismiss again after the dialog is gone.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onResume() {
        super.onResume()
        // Fires the pop-window event each time the dialog resumes, which includes returning from
        // another screen and not only the first show.
        if (dialogType == PAY_DETAINMENT_DIALOG_OUT_READ || dialogType == PAY_DETAINMENT_DIALOG_IN_READ) {
            getViewBinding().root.doTrackEvent(
                "pop_window", JSONObject().apply {
                    putIfAbsent("window_name", buildWindowName())
                    fillCommonParams(this)
                }
            )
        }
    }

    protected fun onCloseClicked() {
        if (closeHandled) return
        closeHandled = true
        val root = getViewBinding().root
        root.doTrackEvent(
            "click_window", JSONObject().apply {
                putIfAbsent("window_name", buildWindowName("close"))
                fillCommonParams(this)
            }
        )

        // The out-of-read type and a missing target point both skip the animation and dismiss at
        // once without invoking purchaseCallback.
        if (dialogType == PAY_DETAINMENT_DIALOG_OUT_READ) {
            dismiss()
            return
        }

        if (targetX == -1 || targetY == -1) {
            dismiss()
            return
        }

        val screenWidth = ScreenUtils.getScreenWidth(context)
        val screenHeight = ScreenUtils.getScreenHeight(context)

        // Gives the offset from the screen centre to the target. For example, a 1080 px wide
        // screen with targetX 900 gives translationX 900 - 540 = 360.
        val x = targetX - (screenWidth / 2.0f).toInt()
        val y = targetY - (screenHeight / 2.0f).toInt()

        val animatorX = ObjectAnimator.ofFloat(getViewBinding().root, "translationX", x.toFloat())
        val animatorY = ObjectAnimator.ofFloat(getViewBinding().root, "translationY", y.toFloat())
        // Shrinks to 10% while moving, so the dialog appears to collapse into the target point
        // over 300 ms.
        val animatorScaleX = ObjectAnimator.ofFloat(getViewBinding().root, "scaleX", 1f, 0.1f)
        val animatorScaleY = ObjectAnimator.ofFloat(getViewBinding().root, "scaleY", 1f, 0.1f)

        val animatorSet = AnimatorSet().apply {
            playTogether(animatorX, animatorY, animatorScaleX, animatorScaleY)
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    dismiss()
                    // Dismisses first and then hands the gear and deadline to the callback. If no
                    // callback is set, the close simply ends.
                    detainment?.gear?.let { purchaseCallback?.invoke(it, limitTime) }
                }
            })
        }
        animatorSet.start()
    }

    protected fun payRecharge() {
        val activity = activity
        val payGear = detainment?.gear
        val payMethod = detainment?.attribute
        // The purchase starts only when the activity, gear and pay method are all present, but the
        // click is tracked either way.
        if (activity != null && payGear != null && payMethod != null) {
            viewModel.payRecharge(
                activity,
                payMethod.payType, payMethod.payMethodName, payMethod.payMethodToken,
                detainment?.schemeId,
                payGear,
                EventPurchaseParams(rechargeSource),
            )
        }
        // Tracking happens right after the request is issued, before any purchase result arrives.
        trackWindowClick()
    }

    protected fun payVip() {
        val activity = activity
        val payGear = detainment?.gear
        val payMethod = detainment?.attribute
        if (activity != null && payGear != null && payMethod != null) {
            // Mirrors payRecharge but calls the view model's VIP purchase with the same pay method
            // fields and recharge source.
            viewModel.payVip(
                activity,
                payMethod.payType, payMethod.payMethodName, payMethod.payMethodToken,
                detainment?.schemeId,
                payGear,
                EventPurchaseParams(rechargeSource),
            )
        }
        trackWindowClick()
    }

    private fun trackWindowClick() {
        if (dialogType == PAY_DETAINMENT_DIALOG_OUT_READ || dialogType == PAY_DETAINMENT_DIALOG_IN_READ) {
            getViewBinding().root.doTrackEvent(
                "click_window", JSONObject().apply {
                    putIfAbsent("window_name", buildWindowName())
                    fillCommonParams(this)
                }
            )
        }
    }

    private fun buildWindowName(suffix: String = ""): String {
        // For example, the in-read type with the suffix "close" gives "prevent_read_close", and
        // the out-of-read type with no suffix gives "prevent_read_out".
        val prevent = if (suffix.isNotBlank()) "prevent_read_$suffix" else "prevent_read"
        val out = if (suffix.isNotBlank()) "prevent_read_out_$suffix" else "prevent_read_out"
        return when (dialogType) {
            PAY_DETAINMENT_DIALOG_OUT_READ -> out
            PAY_DETAINMENT_DIALOG_IN_READ -> prevent
            else -> ""
        }
    }

    /**
     * Called after window_name has been put, and adds price, cashier id, fixed page labels and a
     * gear-type label to the event.
     */
    private fun fillCommonParams(json: JSONObject) {
        json.putIfAbsent("pop_price", detainment?.gear?.tradeAmount)
        json.putIfAbsent("cashier_id", detainment?.schemeId)
        json.putIfAbsent("page", "阅读器")
        json.putIfAbsent("page_type", "read")
        val gearType = detainment?.gear?.gearType
        // Only gear types 1 and 3 get a label, and any other value, including null, is sent as an
        // empty string.
        val gearTypeStr = when (gearType) {
            1 -> "阅饼"
            3 -> "VIP"
            else -> ""
        }
        json.putIfAbsent("recharge_gear_type", gearTypeStr)
    }

    protected fun trackEvent(event: String) {
        val root = getViewBinding().root
        root.doTrackEvent(
            event, JSONObject().apply {
                fillCommonParams(this)
            }
        )

        // The second order event is skipped without error when there is no detainment or gear. A
        // missing pay method sends 0 as payment_method_id.
        val detainment = detainment ?: return
        val payGear = detainment.gear ?: return
        root.doTrackEvent(
            "tast_order_success", JSONObject().apply {
                putIfAbsent("payment_method_id", detainment.attribute?.payType ?: 0)
                putIfAbsent("cashier_id", detainment.schemeId)
                putIfAbsent("gear_id", payGear.id)
                putIfAbsent("product_id", payGear.feeId ?: "")
                putIfAbsent("recharge_source", rechargeSource)
            }
        )
    }

    /**
     * Wraps the binding root so an exception thrown while drawing children is caught and that
     * frame's drawing is skipped.
     */
    private class ClipSafeFrameLayout(context: Context) : FrameLayout(context) {
        override fun dispatchDraw(canvas: Canvas) {
            try {
                super.dispatchDraw(canvas)
            } catch (e: Exception) {
                // unsafe to draw. ignore
            }
        }
    }

    protected fun finishAfterRecharge() {
        RechargeResultHandler.onRechargeSuccess(activity)
        resultCallback?.invoke(1)
        dismiss()
    }

    protected fun finishAfterVip(paymentType: Int) {
        // The cancel-rules dialog is requested only when paymentType is 45 and the VIP provider
        // exists and allows it.
        val showVipCancelDialog = paymentType == 45 &&
            VipProvider.instOrNull()?.canShowVipCancelRulesDialog(false) == true
        RechargeResultHandler.onVipSuccess(true, showVipCancelDialog, fragmentManager)
        resultCallback?.invoke(3)
        dismiss()
    }

    protected fun observePurchaseResult() {
        // Runs in the view model scope, and flowWithLifecycle limits collection to times when the
        // dialog is resumed. distinctUntilChanged drops a repeat of the same state, and a null
        // purchaseResult means nothing is collected.
        viewModel.viewModelScope.launch {
            viewModel.purchaseResult
                ?.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                ?.distinctUntilChanged()
                ?.collect(PurchaseResultCollector(this@BasePayDetainmentDialog))
        }
    }

    /**
     * Holds the dialog directly so it can reach the protected finishing helpers and accessors from
     * its own class.
     */
    private class PurchaseResultCollector(
        private val dialog: BasePayDetainmentDialog,
    ) : FlowCollector<PurchaseState> {
        override suspend fun emit(value: PurchaseState) {
            when (value) {
                is PurchaseState.Idle -> {
                    DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                }
                is PurchaseState.Failed -> {
                    DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                    // A status reporting success tracks the type-specific purchased event and then
                    // finishes by the pay method's gearType string. Any value other than
                    // "purchase" or "vip" leaves the dialog open.
                    if (value.status.isSuccess()) {
                        if (dialog.dialogType == PAY_DETAINMENT_DIALOG_OUT_READ) {
                            dialog.trackEvent("task_prevent_read_out_purchased")
                        }
                        if (dialog.dialogType == PAY_DETAINMENT_DIALOG_IN_READ) {
                            dialog.trackEvent("task_prevent_read_purchased")
                        }
                        when (dialog.detainmentData?.attribute?.gearType) {
                            "purchase" -> dialog.finishAfterRecharge()
                            "vip" -> dialog.finishAfterVip(value.payMethod)
                            else -> {}
                        }
                    } else if (value.status.isRepeatedPayment()) {
                        val activity = dialog.activity
                        if (activity != null) {
                            val fragmentManager = dialog.getPayFragmentManager()
                            if (fragmentManager != null) {
                                dialog.getViewModel().showRepeatedPaymentDialog(activity, fragmentManager)
                            }
                        }
                    }
                }
                is PurchaseState.Completed -> {
                    DialogManagerProvider.instOrNull()?.showCommonProgressDialog(dialog.activity, "pay_detainment_dialog", ColorIds.progressDialogColor, ColorIds.progressDialogBackground)
                }
                else -> Unit
            }
        }
    }

    companion object {
        /**
         * These values are compared against the key_detainment_type argument, and only the
         * out-read and in-read types enable tracking. Only the in-read type enables the countdown.
         */
        private const val PAY_DETAINMENT_DIALOG_UNKNOWN = "pay_detainment_dialog_unknown"
        private const val PAY_DETAINMENT_DIALOG_OUT_READ = "pay_detainment_dialog_out_read"
        private const val PAY_DETAINMENT_DIALOG_IN_READ = "pay_detainment_dialog_in_read"
    }
}
