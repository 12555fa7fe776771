/*
 * Shows a dialog with a highlighted last-conversion figure, a points reminder and a looping
 * countdown. The companion's show puts the countdown, points, conversion value and a dim flag into
 * the fragment arguments. onViewCreated reads them back to fill the bound views, so the arguments
 * must be set before the fragment is attached. onStart applies the dim flag once the dialog window
 * exists, and both buttons only dismiss. When the countdown finishes, its listener restarts it
 * with a fixed duration, so it keeps cycling while the dialog is open.
 */
package app.dialog2

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.WalletDialogBinding
import app.config3.withDebounceClick
import app.res.ColorIds
import app.res.StringIds
import comment.BaseDialogFragment
import device.DeviceInfo2

class WalletCountdownDialog : BaseDialogFragment() {
    // region variable: 变量

    private lateinit var viewBinding: WalletDialogBinding

    /**
     * Null when no arguments are set; only an explicit true darkens the window in onStart.
     */
    private val customLayer: Boolean? by lazy {
        arguments?.getBoolean("__custom_layer__")
    }

    // endregion variable.

    // region companion object: 静态

    companion object {
        // 创建实例
        private fun newInstance(countDown: Long, pointsReach: Int, lastConversion: Int, customLayer: Boolean) =
            WalletCountdownDialog().apply {
                arguments = Bundle().apply {
                    putLong("__count_down__", countDown)
                    putInt("__points_reach__", pointsReach)
                    putInt("__last_conversion__", lastConversion)
                    putBoolean("__custom_layer__", customLayer)
                }
            }

        // 展示
        fun show(
            fragmentManager: FragmentManager,
            countDown: Long,
            pointsReach: Int,
            lastConversion: Int,
            customLayer: Boolean = false,
        ) {
            newInstance(countDown, pointsReach, lastConversion, customLayer).show(fragmentManager, null)
        }
    }

    // endregion companion object.

    // region functions: 函数

    // 格式化高亮文本
    private fun formatHighlight(text: String): SpannableString {
        return SpannableString(text).apply {
            // Highlights from just after the first colon up to the last space, not including it;
            // for "Last:5 pts" the colon is at 4 and the last space at 6, so only the "5" at index
            // 5 is colored and bolded. With no colon, indexOf returns -1 and the span starts at 0.
            val start = text.indexOf(":") + 1
            val end = text.lastIndexOf(" ")
            // 设置前景色
            setSpan(ForegroundColorSpan(resources.getColor(ColorIds.highlight)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 设置粗体
            setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    // 关闭被点击
    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onOkClick(view: View) {
        dismiss()
    }

    // endregion functions.

    // region callbacks: 回调

    override fun getDialogWidth(): Int {
        // The dialog is 80% of the display width, so 1080 px gives 864.
        return (DeviceInfo2.device().displayWidth * 0.8).toInt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = WalletDialogBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The dim is set here because the dialog window is available by onStart; with a false or
        // missing flag the window is left as it is.
        dialog?.window?.let {
            if (customLayer == true) {
                it.setDimAmount(0.8f)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments no text is filled, the countdown never starts and neither button gets
        // a click handler.
        arguments?.let {
            val countDown = it.getLong("__count_down__")
            val pointsReach = it.getInt("__points_reach__")
            val lastConversion = it.getInt("__last_conversion__")
            viewBinding.walletLastConversion.text =
                formatHighlight(resources.getString(StringIds.walletLastConversion).format(lastConversion))
            viewBinding.walletReminderPoints.text = resources.getString(StringIds.walletReminderPointsDes).format(pointsReach)
            viewBinding.walletDialogCountDown.run {
                // The first round uses the duration passed to show and starts counting at once.
                setLimitDuring(countDown)
                setStyled(true)
                start()
            }

            viewBinding.walletDialogClose.withDebounceClick { onCloseClick(it) }
            viewBinding.walletDialogOk.withDebounceClick { onOkClick(it) }

            // 倒计时结束后重新开始一轮
            viewBinding.walletDialogCountDown.setOnTimerFinishListener {
                viewBinding.walletDialogCountDown.run {
                    // Every later round uses 86399 instead of the value originally passed in.
                    setLimitDuring(86399L)
                    start()
                }
            }
        }
    }

    // endregion callbacks.
}
