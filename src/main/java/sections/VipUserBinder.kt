/*
 * Binds the VIP page header: the user's avatar and nickname, with the VIP deadline for members or
 * the default description for everyone else.
 */
package sections

import android.view.LayoutInflater
import android.view.ViewGroup
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.readnovel.vip.widget.VipUserView
import payprovider.VipProvider
import vip.VipUserUI

class VipUserBinder : ExposeTrackingAdapter<VipUserUI, VipUserBinder.UserViewHolder>() {

    class UserViewHolder(val userView: VipUserView) : ExposeViewHolder(userView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserViewHolder {
        val view = VipUserView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return UserViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserViewHolder, item: VipUserUI) {
        val context = holder.itemView.context
        val isVip = VipProvider.instOrNull()?.isVip() ?: false
        holder.userView.bindView(
            isVip,
            if (isVip) VipProvider.instOrNull()?.getVipDeadLineDescribe(context) ?: ""
            else context.getString(R.string.wallet_vip_default_desc)
        )
    }
}
