/*
 * Binds one wallet card in a recycler list from the WalletAssetsProvider's current mineWallet
 * value, read at bind time; WalletItem has no fields and so carries no data. onCreateViewHolder
 * sets the card and top-up clicks once per holder. Each reports a position string through
 * clickEventTrack and then routes to the wallet or recharge page. onBindViewHolder fills the ratio
 * label, balances and countdown, wires the countdown dialog, restarts the timer whenever it
 * finishes and pulses the top-up button. The card click reads balances back from the text views,
 * so it relies on a bind having filled them.
 */
package app.mine.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Build
import android.os.SystemClock
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.config3.withDebounceClick
import app.res.StringIds
import com.torbedor.router.api.Router
import databinding.WalletCardBinding
import payprovider.WalletAssetsProvider
import adapter.BaseRecyclerAdapter

class WalletAdapter(
    val fragment: Fragment,
    val clickEventTrack: ((view: View, position: String) -> Unit),
) : BaseRecyclerAdapter<WalletAdapter.WalletItem, WalletAdapter.WalletViewHolder>() {

    companion object

    class WalletItem

    class WalletViewHolder(
        val binding: WalletCardBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(
        holder: WalletViewHolder,
        item: WalletItem
    ) {
        // 获取钱包提供者和钱包信息
        val provider = WalletAssetsProvider.insOrNull()
        val mineWallet = provider?.mineWallet?.value
        /**
         * When the provider or its value is null nothing is bound, so the holder keeps whatever
         * texts and visibility it already had from the layout or an earlier bind.
         */
        if (mineWallet != null) {
            // 充值比例控制 max_ratio
            if (mineWallet.recharge?.max_ratio == 0) {
                holder.binding.tvShowRatio.visibility = View.GONE
            } else {
                // A null recharge or max_ratio fails the == 0 test and lands here, so the label
                // shows and the elvis formats it as "0".
                holder.binding.tvShowRatio.visibility = View.VISIBLE
                val maxRatioText = holder.itemView.context.getString(
                    StringIds.walletMaxRatio,
                    (mineWallet.recharge?.max_ratio ?: 0).toString()
                )
                holder.binding.tvShowRatio.text = maxRatioText
            }
            // 余额信息
            holder.binding.tvShowPrice.text = mineWallet.wallet?.readCoin?.toString() ?: "0"
            // Each balance falls back to the literal "0" when the wallet or field is null; the
            // card click later parses these texts with toLong.
            holder.binding.tvShowVouchers.text = mineWallet.wallet?.voucher?.toString() ?: "0"
            holder.binding.tvShowBonus.text = mineWallet.wallet?.points?.toString() ?: "0"

            // 倒计时为 0 则隐藏
            if (mineWallet.wallet?.conversionTime == 0L) {
                holder.binding.tvCountDown.visibility = View.GONE
            } else {
                // 设置倒计时
                holder.binding.tvCountDown.visibility = View.VISIBLE
                // A null wallet or conversionTime is not equal to 0L, so the timer is shown and
                // started with 0 from the elvis.
                holder.binding.tvCountDown.setLimitDuring(mineWallet.wallet?.conversionTime ?: 0)
                holder.binding.tvCountDown.start()
            }
            // The dialog's seconds are computed at tap time as mElapseTime minus elapsedRealtime
            // in whole seconds, so they reflect what is left when tapped. minPoints and
            // lastConversionBonus come from the mineWallet captured by this bind. The listener is
            // attached even when the timer is GONE.
            holder.binding.tvCountDown.withDebounceClick { view ->
                WalletAssetsProvider.insOrNull()?.showWalletCountDownDialog(
                    fragment.childFragmentManager,
                    holder.binding.tvCountDown.mElapseTime - (SystemClock.elapsedRealtime() / 1000),
                    mineWallet.wallet?.minPoints ?: 0,
                    mineWallet.wallet?.lastConversionBonus ?: 0
                )
            }
            // 倒计时结束后从 23:59:59 重新开始
            holder.binding.tvCountDown.setOnTimerFinishListener {
                // 24*60*60-1 = 86399 seconds, shown as 23:59:59; the timer restarts with this span
                // every time it ends.
                holder.binding.tvCountDown.setLimitDuring(24 * 60 * 60 - 1)
                holder.binding.tvCountDown.start()
            }

            // Android 8.0+ 才支持自动调整文本大小
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 设置文本自动调整大小
                // 参数依次是：最小字号，最大字号，步长，单位
                holder.binding.tvShowPrice.setAutoSizeTextTypeUniformWithConfiguration(
                    8,    // 最小8dp
                    24,   // 最大24dp
                    1,    // 精度1dp
                    TypedValue.COMPLEX_UNIT_DIP  // 使用dp单位
                )

                holder.binding.tvShowVouchers.setAutoSizeTextTypeUniformWithConfiguration(
                    8,    // 最小8dp
                    24,   // 最大24dp
                    1,    // 精度1dp
                    TypedValue.COMPLEX_UNIT_DIP  // 使用dp单位
                )

                holder.binding.tvShowBonus.setAutoSizeTextTypeUniformWithConfiguration(
                    8,    // 最小8dp
                    24,   // 最大24dp
                    1,    // 精度1dp
                    TypedValue.COMPLEX_UNIT_DIP  // 使用dp单位
                )
            }
            // 开始动画
            startPulseAnimation(holder.binding.btnTopUp)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): WalletViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val binding = WalletCardBinding.inflate(inflater, parent, false)
        val holder = WalletViewHolder(binding)

        // 整个卡片点击事件
        binding.bg.withDebounceClick { view ->
            // 获取activity引用用于跳转
            val activity = view.context as? Activity ?: return@withDebounceClick

            // 跳转到钱包页面
            clickEventTrack.invoke(holder.itemView, "mine_wallet")
            // read_coin is parsed from tvShowPrice and bonus from tvShowVouchers, taking whatever
            // text the last bind left there.
            Router.getInstance()
                .build("/main/wallet/page_wallet")
                .withLong("read_coin", holder.binding.tvShowPrice.text.toString().toLong())
                .withLong("bonus", holder.binding.tvShowVouchers.text.toString().toLong())
                .navigation(activity)
        }

        // 充值按钮点击事件
        binding.btnTopUp.withDebounceClick { view ->
            // 获取activity引用用于跳转
            val activity = view.context as? Activity ?: return@withDebounceClick

            // 跳转到充值页面
            clickEventTrack.invoke(holder.itemView, "mine_topup")
            // The recharge page receives "mine_topup", the same position string reported to
            // clickEventTrack just above.
            Router.getInstance()
                .build("/main/wallet/page_recharge")
                .withString("position", "mine_topup")
                .navigation(activity)
        }

        return holder
    }

    /**
     * 创建缩放动画
     * @param view 需要应用动画的视图
     */
    private fun startPulseAnimation(view: TextView) {
        // 创建缩放动画
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f)
        // With repeatCount 2 and REVERSE there are three passes of 1500 ms each, about 4500 ms in
        // total. Each pass runs the symmetric keyframes 1 → 1.05 → 1, so the button swells and
        // settles three times.
        scaleX.repeatCount = 2
        scaleX.repeatMode = ObjectAnimator.REVERSE
        scaleX.duration = 1500L

        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f)
        scaleY.repeatCount = 2
        scaleY.repeatMode = ObjectAnimator.REVERSE
        scaleY.duration = 1500L

        // 创建动画组
        val animatorSet = AnimatorSet()
        // playTogether keeps both axes in step, and an interpolator set on the AnimatorSet is
        // applied to both child animators.
        animatorSet.playTogether(scaleX, scaleY)
        // 设置插值器
        animatorSet.interpolator = AccelerateDecelerateInterpolator()

        // 开始动画
        animatorSet.start()
    }
}
