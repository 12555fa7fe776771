/*
 * Renders one purchasable VIP gear card and drives its animations. The base-class bindData
 * overload forwards to the typed bindData, which first delegates to GearPriceBaseView. It then
 * fills the price, cycle, bonus, discount and sub-description views and hands the tag and
 * countdown views to bindMark. It also starts or stops two animations: a looping hand slide and a
 * one-shot shine shown for pay detainment. applyTheme chooses backgrounds and colors independently
 * of data binding. The hand loop state lives in slideAnimator, fadeAnimator and animatorSet, which
 * cancelAnimations always clears together, and releaseResource stops both animations and the
 * countdown view's timer.
 */
package com.torbedor.readnovel.vip.widget

import app.binding.VipGearViewBinding
import gear.GearUI
import gear.PriceFormatter
import drawables.CoinPackDrawables
import util.DensityUtil
import common.ScreenUtils
import com.yy.mobile.rollingtextview.strategy.Strategy as CharAnimations
import app.res.ColorIds
import app.res.StringIds
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.VipGearUI
import vip.gear.ui.GearPriceBaseView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import java.lang.ref.WeakReference

class VipGearView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : GearPriceBaseView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated into this view during construction, so every binding field is usable before the
     * first applyTheme or bindData call.
     */
    private val binding: VipGearViewBinding = VipGearViewBinding.inflate(
        LayoutInflater.from(context), this
    )
    /**
     * Current looping set for the hand slide. It is internal so CycleEndListener can compare it
     * with the animation that just ended and restart only the live set. It is null whenever no
     * hand loop runs.
     */
    internal var animatorSet: AnimatorSet? = null
    private var slideAnimator: ObjectAnimator? = null
    private var fadeAnimator: ObjectAnimator? = null

    // 挽留闪光动画
    private var shineAnimator: ObjectAnimator? = null

    override fun applyTheme(ui: GearUI) {
        // The cast is unconditional, so passing a GearUI that is not a VipGearUI throws
        // ClassCastException here.
        applyThemeColors(ui as VipGearUI)
    }

    override fun releaseResource() {
        // Each cancel call nulls its own state and uses safe calls, so calling releaseResource
        // again does nothing.
        cancelAnimations()
        cancelShineAnimator()
        binding.gcdvVipGearView.releaseTimer()
    }

    override fun bindData(
        uiData: GearUI,
        gear: PayGear,
        onCountDownFinish: ((PayGear) -> Unit)?,
        removePayDetainmentStatus: ((String) -> Unit)?
    ) {
        // Same unconditional cast as applyTheme; the typed overload below does the work.
        bindData(uiData as VipGearUI, gear, onCountDownFinish, removePayDetainmentStatus)
    }

    // ========== 绑定数据 ==========

    /**
     * 绑定挡位数据到 UI 控件
     *
     * 本方法处理以下几个方面：
     * 1. 基类 bindMark 委托：调用基类的 bindMark 方法处理标签和倒计时
     * 2. 价格信息显示：挡位价格、原价与折扣价的展示
     * 3. 赠送信息：根据 voucherAmount 显示/隐藏赠送金额
     * 4. 折扣价：根据 showDiscountPrice 显示折扣价
     * 5. 副描述：根据 showFollowPrice / showCancel 显示原价与取消说明
     * 6. 挽留动画：根据 showPayDetainment 显示闪光动画
     *
     * @param uiData UI数据封装，包含选中状态和优惠挽留状态
     * @param gearData 支付挡位原始数据，包含价格、赠送等信息
     * @param onCountDownFinish 倒计时结束回调
     * @param removePayDetainmentStatus 挽留展示后回调，传入挡位 id
     */
    fun bindData(
        uiData: VipGearUI,
        gearData: PayGear,
        onCountDownFinish: ((PayGear) -> Unit)?,
        removePayDetainmentStatus: ((String) -> Unit)?
    ) {
        super.bindData(uiData, gearData, onCountDownFinish, removePayDetainmentStatus)

        // Reapplied on every bind, before any price text is set, so the 1000 ms
        // accelerate-decelerate character roll is configured by the time the price changes below.
        configureCharAnimator()

        // 周期 [/周]
        binding.tvVipGearViewCycle.text = "/${gearData.cycleStr}"

        // 挡位选中态
        binding.ivVipGearViewCover.visibility = if (uiData.isSelected) VISIBLE else GONE

        // 挡位价格 [69]
        val tradeAmount = gearData.tradeAmountToFloat()
        // A null currency becomes an empty string; the original and discount prices use the same
        // fallback.
        val tradeCurrency = gearData.tradeCurrency ?: ""
        val tradePriceStr =
            PriceFormatter.getPrice(tradeAmount, uiData.payType, tradeCurrency, true, gearData)
        // 挡位原价 [原价:99]
        val sourceAmount = gearData.sourcePriceToFloat()
        val sourcePriceStr = PriceFormatter.getPrice(
            sourceAmount, uiData.payType, gearData.tradeCurrency ?: ""
        )
        // 存在优惠且展示挽留时，先显示原价再切换为挡位价格
        if (hasDiscount(gearData) && uiData.showPayDetainment) {
            // Emptying the view first means the following text never starts from the previous
            // gear's price. In this branch the view then receives the original price immediately
            // followed by the trade price, so the original is the text the trade price replaces.
            clearPrice()
            // 原价 [99]
            binding.tvVipGearViewPrice.text = sourcePriceStr
            // 挡位价格 [69]
            binding.tvVipGearViewPrice.text = tradePriceStr
        } else {
            // Same reset as above, after which only the trade price is set.
            clearPrice()
            // 挡位价格 [69]
            binding.tvVipGearViewPrice.text = tradePriceStr
        }
        // 赠送描述
        if (gearData.voucherAmountToInt() > 0) {
            binding.layoutVipGearViewBonus.visibility = VISIBLE
            binding.tvVipGearViewBonus.text = context.getString(StringIds.bonusAmountFormat, gearData.bonusAmount) + "!"
        } else {
            binding.layoutVipGearViewBonus.visibility = GONE
        }
        // 折扣 [折扣价:¥29 /3个月]
        if (gearData.showDiscountPrice == 1) {
            val discountPrice = gearData.discountPriceToFloat()
            val discountPriceStr = PriceFormatter.getPrice(
                discountPrice,
                uiData.payType,
                gearData.tradeCurrency ?: ""
            )
            binding.tvVipGearViewDiscount.visibility = VISIBLE
            // [折扣价]
            binding.tvVipGearViewDiscount.text =
                context.getString(StringIds.discountPriceLabel) + " $discountPriceStr /${gearData.discountCycle}"
        } else {
            binding.tvVipGearViewDiscount.visibility = GONE
        }
        // 副描述（原价与取消说明）
        val subDesc = buildSubPriceText(gearData, sourcePriceStr)
        if (subDesc.isNotBlank()) {
            binding.tvVipGearViewSubDesc.visibility = VISIBLE
            binding.tvVipGearViewSubDesc.text = subDesc
        } else {
            binding.tvVipGearViewSubDesc.visibility = GONE
        }
        // 标签与倒计时
        val showPayDetainmentCountDown = uiData.showPayDetainmentCountDown
        val payDetainmentTime = uiData.payDetainmentTime
        // The tag container, tag text and countdown view are passed to the base class together
        // with the detainment countdown flag and time; onCountDownFinish is forwarded unchanged.
        bindMark(
            uiData, showPayDetainmentCountDown, payDetainmentTime,
            binding.llVipGearViewTag, binding.tvVipGearViewTag, binding.gcdvVipGearView, onCountDownFinish
        )
        // 手滑标签动画 (isHand == 1)
        if (gearData.isHand == 1) {
            startSlideAnimation()
        } else {
            // 停止手滑动画
            cancelAnimations()
        }
        if (uiData.showPayDetainment) {
            // The usable width is the screen minus 16 dp on each side, and the shine width is that
            // value times 0.25609756 times 0.9285714, truncated. Example: a 1000 px screen with 16
            // dp = 40 px gives 920, then 235.6, then 218.8, which truncates to 218.
            val targetWidth =
                (((ScreenUtils.getScreenWidth(context) - DensityUtil.dpToPx( 16)
                        - DensityUtil.dpToPx( 16)) * 0.25609756f) * 0.9285714f).toInt()
            cancelShineAnimator()

            // Moves the shine from 0 to the usable width minus its own width, so it stops at the
            // right edge of that width. With the numbers above, the end position is 920 - 218 =
            // 702 px.
            shineAnimator =
                ObjectAnimator.ofFloat(binding.ivVipGearViewShine, "translationX",
                    0f,
                    ScreenUtils.getScreenWidth(context).toFloat() - DensityUtil.dpToPx( 16).toFloat() - DensityUtil.dpToPx( 16).toFloat() - targetWidth.toFloat()
                )
            shineAnimator?.duration = 1000
            // The shine is visible only while the animation runs. INVISIBLE afterwards keeps its
            // layout space, so the card does not reflow.
            shineAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    binding.ivVipGearViewShine.visibility = VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    binding.ivVipGearViewShine.visibility = INVISIBLE
                }
            })
            // Plays once for 1000 ms with no repeat.
            shineAnimator?.start()
        } else {
            cancelShineAnimator()
        }
        if (uiData.showPayDetainment) {
            // Reports the gear id every time detainment is shown. A null callback is skipped.
            removePayDetainmentStatus?.invoke(gearData.id)
        }
    }

    /**
     * Chooses one of four styles from isDark and data?.isRecommend, and null data counts as not
     * recommended. Recommended cards use the same resources in dark and light mode except for the
     * shine image. The cycle text always takes the same color as the price.
     */
    protected fun applyThemeColors(uiData: VipGearUI) {
        if (uiData.isDark) {
            // 深色模式
            if (uiData.data?.isRecommend == true) {
                // 推荐 (深色)
                binding.ivVipGearViewBg.setImageResource(CoinPackDrawables.gearBgRecommend)
                // [价格]
                binding.tvVipGearViewPrice.setTextColor(getContext().getColor(ColorIds.recommendPriceText))
                // [赠送描述背景]
                binding.layoutVipGearViewBonus.setBackgroundResource(CoinPackDrawables.bonusBgRecommend)
                // [赠送描述]
                binding.tvVipGearViewBonus.setTextColor(getContext().getColor(ColorIds.recommendBonusText))
                // [周期]
                binding.tvVipGearViewCycle.setTextColor(getContext().getColor(ColorIds.recommendPriceText))
                // [副描述]
                binding.tvVipGearViewSubDesc.setTextColor(getContext().getColor(ColorIds.recommendSubDescText))
                // [折扣价背景]
                binding.tvVipGearViewDiscount.setBackgroundResource(CoinPackDrawables.discountBgRecommend)
                // [折扣价]
                binding.tvVipGearViewDiscount.setTextColor(getContext().getColor(ColorIds.recommendDiscountText))
                // [标签]
                binding.tvVipGearViewLabel.setTextColor(getContext().getColor(ColorIds.recommendLabelText))
                binding.tvVipGearViewLabel.setBackgroundResource(CoinPackDrawables.labelBgRecommend)
                // [挽留]
                binding.ivVipGearViewShine.setImageResource(CoinPackDrawables.shineDark)
            } else {
                // 非推荐 (深色)
                binding.ivVipGearViewBg.setImageResource(CoinPackDrawables.gearBgDark)
                // [价格]
                binding.tvVipGearViewPrice.setTextColor(getContext().getColor(ColorIds.darkPriceText))
                // [赠送描述背景]
                binding.layoutVipGearViewBonus.setBackgroundResource(CoinPackDrawables.bonusBgDark)
                // [赠送描述]
                binding.tvVipGearViewBonus.setTextColor(getContext().getColor(ColorIds.darkBonusText))
                // [周期]
                binding.tvVipGearViewCycle.setTextColor(getContext().getColor(ColorIds.darkPriceText))
                // [副描述]
                binding.tvVipGearViewSubDesc.setTextColor(getContext().getColor(ColorIds.darkSubDescText))
                // [折扣价背景]
                binding.tvVipGearViewDiscount.setBackgroundResource(CoinPackDrawables.discountBgDark)
                // [折扣价]
                binding.tvVipGearViewDiscount.setTextColor(getContext().getColor(ColorIds.darkDiscountText))
                // [标签]
                binding.tvVipGearViewLabel.setTextColor(getContext().getColor(ColorIds.darkLabelText))
                binding.tvVipGearViewLabel.setBackgroundResource(CoinPackDrawables.labelBgDark)
                // [挽留]
                binding.ivVipGearViewShine.setImageResource(CoinPackDrawables.shineDark)
            }
        } else {
            // 浅色模式
            if (uiData.data?.isRecommend == true) {
                // 推荐 (浅色)
                binding.ivVipGearViewBg.setImageResource(CoinPackDrawables.gearBgRecommend)
                // [价格]
                binding.tvVipGearViewPrice.setTextColor(getContext().getColor(ColorIds.recommendPriceText))
                // [赠送描述背景]
                binding.layoutVipGearViewBonus.setBackgroundResource(CoinPackDrawables.bonusBgRecommend)
                // [赠送描述]
                binding.tvVipGearViewBonus.setTextColor(getContext().getColor(ColorIds.recommendBonusText))
                // [周期]
                binding.tvVipGearViewCycle.setTextColor(getContext().getColor(ColorIds.recommendPriceText))
                // [副描述]
                binding.tvVipGearViewSubDesc.setTextColor(getContext().getColor(ColorIds.recommendSubDescText))
                // [折扣价背景]
                binding.tvVipGearViewDiscount.setBackgroundResource(CoinPackDrawables.discountBgRecommend)
                // [折扣价]
                binding.tvVipGearViewDiscount.setTextColor(getContext().getColor(ColorIds.recommendDiscountText))
                // [标签]
                binding.tvVipGearViewLabel.setTextColor(getContext().getColor(ColorIds.recommendLabelText))
                binding.tvVipGearViewLabel.setBackgroundResource(CoinPackDrawables.labelBgRecommend)
                // [挽留]
                binding.ivVipGearViewShine.setImageResource(CoinPackDrawables.shineLight)
            } else {
                // 非推荐 (浅色)
                binding.ivVipGearViewBg.setImageResource(CoinPackDrawables.gearBgLight)
                // [价格]
                binding.tvVipGearViewPrice.setTextColor(getContext().getColor(ColorIds.lightPriceText))
                // [赠送描述背景]
                binding.layoutVipGearViewBonus.setBackgroundResource(CoinPackDrawables.bonusBgLight)
                // [赠送描述]
                binding.tvVipGearViewBonus.setTextColor(getContext().getColor(ColorIds.lightBonusText))
                // [周期]
                binding.tvVipGearViewCycle.setTextColor(getContext().getColor(ColorIds.lightPriceText))
                // [副描述]
                binding.tvVipGearViewSubDesc.setTextColor(getContext().getColor(ColorIds.lightSubDescText))
                // [折扣价背景]
                binding.tvVipGearViewDiscount.setBackgroundResource(CoinPackDrawables.discountBgLight)
                // [折扣价]
                binding.tvVipGearViewDiscount.setTextColor(getContext().getColor(ColorIds.lightDiscountText))
                // [标签]
                binding.tvVipGearViewLabel.setTextColor(getContext().getColor(ColorIds.lightLabelText))
                binding.tvVipGearViewLabel.setBackgroundResource(CoinPackDrawables.labelBgLight)
                // [挽留]
                binding.ivVipGearViewShine.setImageResource(CoinPackDrawables.shineLight)
            }
        }
    }

    /**
     * When showFollowPrice is 1 and the raw sourcePrice is non-blank, returns "<sourcePriceLabel>
     * <sourcePriceStr>/<cycleStr>", plus " <cancelTip>" if showCancel is 1. With only showCancel =
     * 1 it returns cancelTip alone, and otherwise an empty string. The blank check reads
     * data.sourcePrice, not the already formatted sourcePriceStr.
     */
    private fun buildSubPriceText(data: PayGear, sourcePriceStr: String): String {
        return if (data.showFollowPrice == 1 && !data.sourcePrice.isNullOrBlank()) {
            buildString {
                append(context.getString(StringIds.sourcePriceLabel))
                append(" ")
                append(sourcePriceStr)
                append("/")
                append(data.cycleStr)
                if (data.showCancel == 1) {
                    append(" ")
                    append(context.getString(StringIds.cancelTip))
                }
            }
        } else if (data.showCancel == 1) {
            context.getString(StringIds.cancelTip)
        } else {
            ""
        }
    }

    private fun configureCharAnimator() {
        // 设置动画总时长
        binding.tvVipGearViewPrice.animationDuration = 1000L
        // 设置字符动画策略
        binding.tvVipGearViewPrice.charStrategy = CharAnimations.NormalAnimation()
        // 自定义字符顺序（用于动画过渡），从0到9依次过渡
        binding.tvVipGearViewPrice.addCharOrder("0123456789")
        // 设置动画插值器
        binding.tvVipGearViewPrice.animationInterpolator = AccelerateDecelerateInterpolator()
    }

    private fun clearPrice() {
        binding.tvVipGearViewPrice.text = ""
    }

    /**
     * 启动平移动画
     */
    private fun startSlideAnimation() {
        // 取消之前的动画
        cancelAnimations()
        // 计算滑行距离：显示区域宽度 + 文本宽度
        val containerWidth = DensityUtil.dpToPx( 94)
        // Example at density 2: containerWidth is 188 px and textWidth is 64 * 1.8125 = 116 px, so
        // the hand travels from -116 to 304 px in 800 ms.
        val textWidth = (DensityUtil.dpToPx( 32) * 1.8125f).toInt()
        // 从左侧滑出（负值），到右侧滑出（正值 + 容器宽度）
        slideAnimator =
            ObjectAnimator.ofFloat(binding.ivVipGearViewHand, "translationX", -textWidth.toFloat(),containerWidth.toFloat() + textWidth.toFloat())
        slideAnimator?.duration = 800
        slideAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                binding.ivVipGearViewHand.visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The hand is hidden as soon as the slide ends. During the following 3000 ms alpha
                // step (1 to 1, no visible change) nothing shows, so that step works as a pause
                // between passes.
                binding.ivVipGearViewHand.visibility = INVISIBLE
            }
        })

        // 第二个动画：保持显示 3s（平移到终点后不动）
        fadeAnimator = ObjectAnimator.ofFloat(binding.ivVipGearViewHand, "alpha", 1f, 1f)
        fadeAnimator?.duration = 3000
        // 组合动画：先滑动，后停留
        animatorSet = AnimatorSet()
        // One cycle lasts 800 + 3000 = 3800 ms; CycleEndListener starts the same set again when it
        // ends.
        animatorSet?.playSequentially(slideAnimator, fadeAnimator)
        // 循环播放
        animatorSet?.addListener(CycleEndListener(WeakReference(this), this))

        animatorSet?.start()
    }

    /**
     * 取消手滑相关动画
     */
    internal fun cancelAnimations() {
        // Listeners are removed before cancel, so cancelling raises no callbacks. The hand's end
        // listener does not run, so the hand is hidden directly below, and CycleEndListener
        // neither restarts the set nor re-enters this method.
        slideAnimator?.removeAllListeners()
        slideAnimator?.cancel()
        slideAnimator = null

        fadeAnimator?.removeAllListeners()
        fadeAnimator?.cancel()
        fadeAnimator = null

        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
        animatorSet = null
        binding.ivVipGearViewHand.visibility = INVISIBLE
    }

    /**
     * 取消挽留闪光动画
     */
    private fun cancelShineAnimator() {
        // Same remove-then-cancel order as cancelAnimations, so no start or end callback fires for
        // the shine.
        shineAnimator?.removeAllListeners()
        shineAnimator?.cancel()
        shineAnimator = null
        binding.ivVipGearViewShine.visibility = INVISIBLE
    }

    /**
     * 循环监听器（通过弱引用取得 View 并重新播放）
     */
    private class CycleEndListener(
        private val reference: WeakReference<VipGearView>,
        private val view: VipGearView
    ) : AnimatorListenerAdapter() {

        /**
         * 动画取消时清理全部手滑动画
         */
        override fun onAnimationCancel(animation: Animator) {
            // Fires only for cancels not issued through cancelAnimations, which strips listeners
            // first. Clearing here sets animatorSet to null, so the end callback that follows a
            // cancel no longer matches and does not restart.
            view.cancelAnimations()
        }

        /**
         * 动画播放结束并循环
         */
        override fun onAnimationEnd(animation: Animator) {
            val target = reference.get()
            // Restarts only while the view is still reachable and the ended set is the current
            // one. A set replaced by a newer startSlideAnimation call or cleared by
            // cancelAnimations stops looping.
            if (target != null && target.animatorSet == animation) {
                target.animatorSet?.start()
            }
        }
    }
}
