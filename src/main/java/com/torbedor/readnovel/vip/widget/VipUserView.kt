/*
 * Shows the signed-in account's avatar, nickname and badge, together with a description line
 * supplied by the caller. bindView reads login state and profile from account() on every call, so
 * calling it again refreshes the header after the account changes.
 */
package com.torbedor.readnovel.vip.widget

import app.binding.VipUserViewBinding
import app.res.ColorIds
import app.res.StringIds
import drawables.CoinPackDrawables
import image.loadImage
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin

class VipUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: VipUserViewBinding = VipUserViewBinding.inflate(
        LayoutInflater.from(context), this
    )

    fun bindView(isVip: Boolean, desc: String) {
        binding.tvWidgetVipUserViewDesc.text = desc
        if (account().isLogin) {
            binding.tvWidgetVipUserViewNick.text = account().nick
            binding.widgetVipUserViewBadge.visibility = VISIBLE
            binding.ivWidgetVipUserViewAvatar.loadImage(account().avatar) {
                placeholder(CoinPackDrawables.defaultAvatar)
            }
        } else {
            // When logged out, the badge becomes INVISIBLE rather than GONE, so its space is kept
            // and the layout does not shift between states.
            binding.widgetVipUserViewBadge.visibility = INVISIBLE
            binding.tvWidgetVipUserViewNick.text = binding.root.context?.getText(StringIds.notLoggedInNick)
            binding.ivWidgetVipUserViewAvatar.setImageResource(CoinPackDrawables.defaultAvatar)
        }
        // Only the description color depends on isVip; badge visibility follows login state, not
        // VIP status.
        if (isVip) {
            binding.tvWidgetVipUserViewDesc.setTextColor(getContext().getColor(ColorIds.vipDescText))
        } else {
            binding.tvWidgetVipUserViewDesc.setTextColor(getContext().getColor(ColorIds.normalDescText))
        }
    }
}
