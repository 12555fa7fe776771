/*
 * Shows a ticking countdown for a pay gear in three two-digit groups. bindData picks one of two
 * absolute deadlines: the pay-detainment time when enabled and still ahead, otherwise the gear's
 * countDown timestamp. The detainment timer ticks every 10 ms and shows minutes, seconds and two
 * millisecond digits. When it finishes, it hands over to a 1-second hours-minutes-seconds timer if
 * the gear's own deadline is still ahead. All timers share the single timer field, so every new
 * one releases the previous first.
 */
package com.torbedor.readnovel.vip.widget

import binding.GearCountDownBinding
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.readnovel.vip.model.PayGear
import kotlin.jvm.internal.Ref

class GearCountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding =
        GearCountDownBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The only live timer; the nested timer classes read and replace it during hand-over.
     */
    @JvmField
    internal var timer: CountDownTimer? = null

    fun bindData(
        showPayDetainmentCountDown: Boolean,
        payDetainmentTime: Long,
        gear: PayGear,
        container: LinearLayout,
        onCountDownFinish: ((PayGear) -> Unit)?,
        tryHideTagLayout: (() -> Unit)?
    ) {
        // Remaining milliseconds, used as the new timer's duration; the detainment timer reuses
        // the same holder at hand-over.
        val ref = Ref.LongRef()
        // Both deadlines are epoch-millisecond timestamps, so a deadline 90 000 ms from now leaves
        // 90 000 ms to count.
        if (showPayDetainmentCountDown && payDetainmentTime.minus(
                System.currentTimeMillis()
            ) > 0
        ) {
            container.visibility = View.VISIBLE
            visibility = View.VISIBLE
            ref.element = payDetainmentTime.minus(System.currentTimeMillis())
            // Cancels any earlier timer before storing the new one; otherwise two timers would
            // write into the same digits.
            releaseTimer()
            timer = PayDetainmentTimer(ref, this, gear, onCountDownFinish, tryHideTagLayout)
            timer?.start()
        } else if (gear.countDown.minus(System.currentTimeMillis()) > 0) {
            container.visibility = View.VISIBLE
            visibility = View.VISIBLE
            ref.element = gear.countDown.minus(System.currentTimeMillis())
            releaseTimer()
            timer = GearTimer(ref, this, onCountDownFinish, gear)
            timer?.start()
        }
    }

    fun releaseTimer() {
        timer?.cancel()
        timer = null
    }

    private fun showMinutesSeconds(leftTime: Long) {
        // For example, 125 678 ms gives minutes "02", seconds "05", milliseconds "678", and the
        // third group shows "67".
        val minutes = (leftTime / (1000 * 60) % 60).toString().padStart(2, '0')
        val seconds = (leftTime / 1000 % 60).toString().padStart(2, '0')
        val milliSeconds = (leftTime % 1000).toString().padStart(3, '0')
        binding.firstDigits.text = minutes
        binding.secondDigits.text = seconds
        binding.thirdDigits.text = milliSeconds.substring(0, 2)
    }

    private fun showHoursMinutesSeconds(leftTime: Long) {
        // Hours do not wrap at 24, so 90 061 000 ms shows "25", "01", "01".
        val hours = (leftTime / (1000 * 3600)).toString().padStart(2, '0')
        val minutes = (leftTime / (1000 * 60) % 60).toString().padStart(2, '0')
        val seconds = (leftTime / 1000 % 60).toString().padStart(2, '0')
        binding.firstDigits.text = hours
        binding.secondDigits.text = minutes
        binding.thirdDigits.text = seconds
    }

    /**
     * Zeroes all three groups and hides only this view; the container's visibility is left as it
     * was.
     */
    private fun resetCountDown() {
        binding.firstDigits.text = "00"
        binding.secondDigits.text = "00"
        binding.thirdDigits.text = "00"
        visibility = View.GONE
    }

    class PayDetainmentTimer(
        private val ref: Ref.LongRef,
        private val countDownView: GearCountDownView,
        private val gear: PayGear,
        private val onCountDownFinish: ((PayGear) -> Unit)?,
        private val tryHideTagLayout: (() -> Unit)?
    ) : CountDownTimer(ref.element, 10) {

        override fun onTick(leftTime: Long) {
            countDownView.showMinutesSeconds(leftTime)
        }

        override fun onFinish() {
            // Continue with the gear's own countdown if it is still running.
            if (gear.countDown > 0) {
                if (gear.countDown.minus(System.currentTimeMillis()) > 0) {
                    // Reuses the shared holder to pass the gear's remaining time to the follow-on
                    // timer.
                    ref.element = gear.countDown.minus(System.currentTimeMillis())
                    countDownView.releaseTimer()
                    countDownView.timer = GearCountDownTimer(
                        ref, countDownView, onCountDownFinish, gear
                    )
                    countDownView.timer?.start()
                } else {
                    countDownView.resetCountDown()
                    // The gear's deadline has already passed, so the digits are cleared and the
                    // caller is told which gear expired.
                    onCountDownFinish?.invoke(gear)
                }
            } else {
                tryHideTagLayout?.invoke()
            }
        }

        class GearCountDownTimer(
            private val ref: Ref.LongRef,
            private val countDownView: GearCountDownView,
            private val onCountDownFinish: ((PayGear) -> Unit)?,
            private val gear: PayGear
        ) : CountDownTimer(ref.element, 1000) {

            override fun onTick(leftTime: Long) {
                countDownView.showHoursMinutesSeconds(leftTime)
            }

            override fun onFinish() {
                countDownView.resetCountDown()
                onCountDownFinish?.invoke(gear)
            }
        }
    }

    class GearTimer(
        private val ref: Ref.LongRef,
        private val countDownView: GearCountDownView,
        private val onCountDownFinish: ((PayGear) -> Unit)?,
        private val gear: PayGear
    ) : CountDownTimer(ref.element, 1000) {

        override fun onTick(leftTime: Long) {
            countDownView.showHoursMinutesSeconds(leftTime)
        }

        override fun onFinish() {
            // Clears and hides the digits, then reports the expired gear to the caller.
            countDownView.resetCountDown()
            onCountDownFinish?.invoke(gear)
        }
    }
}
