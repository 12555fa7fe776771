/*
 * Shows the user field of each PaypalInfo, the same model PaypalAdapter2 uses, in a single text
 * view. One UserItemBinding is inflated per holder, and each bind only sets that text.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.UserItemBinding
import com.torbedor.readnovel.wallet.impl.model.PaypalInfo
import adapter.BaseRecyclerAdapter

class UserAdapter :
    BaseRecyclerAdapter<PaypalInfo, UserAdapter.UserViewHolder>() {

    /**
     * The holder keeps the binding so bind can set tvUser without a view lookup.
     */
    class UserViewHolder(
        val binding: UserItemBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserViewHolder {
        return UserViewHolder(UserItemBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: UserViewHolder, item: PaypalInfo) {
        // This is the only view written on bind.
        holder.binding.tvUser.text = item.user
    }
}
