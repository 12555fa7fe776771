/*
 * Binds the single account header row of the mine page. On every bind it reads the current account
 * and VIP state. From these it sets the visibility of the logged-in group, login prompt, arrow,
 * name and VIP badge, and attaches debounced click handlers. Tapping the row reports an event
 * through clickEventTrack and then routes to the profile or login page. Tapping the name or the
 * copy icon copies the shown name and displays a toast.
 */
package app.mine.ui

import adapter.BaseRecyclerAdapter
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.res.StringIds
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.router.api.Router
import appcontext.AppContextHolder
import common.ToastUtils
import databinding.ItemMineAccountBinding
import drawables.CoinPackDrawables
import app.config3.withDebounceClick
import image.loadImage
import payprovider.VipProvider
import locale.ResourceStringUtils
import util.copy2ClipBoard

/**
 * Adapter for the account header of the mine page (avatar, nick, name, VIP badge).
 *
 * Display logic:
 * - logged in:  show avatar group + nick; hide "tap to login" prompt
 * - logged out: hide avatar group, show default avatar and the "tap to login" prompt
 */
class MineAccountAdapter(
    val fragment: Fragment,
    val clickEventTrack: (View, String) -> Unit
) : BaseRecyclerAdapter<MineAccountAdapter.MineItem, MineAccountAdapter.MineViewHolder>() {

    /** Placeholder item for the account header */
    class MineItem

    /** ViewHolder for the mine account header */
    class MineViewHolder(
        val binding: ItemMineAccountBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): MineViewHolder {
        /**
         * attachToParent is false because the RecyclerView adds the item view to the parent
         * itself.
         */
        val binding = ItemMineAccountBinding.inflate(inflater, parent, false)
        return MineViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: MineViewHolder,
        item: MineItem
    ) {
        val binding = holder.binding

        // Login state is read again on every bind, so the header only shows a login change once
        // the row is rebound.
        if (account().isLogin) {
            // Logged-in state: show avatar/nick group, hide login prompt
            binding.loggedInGroup.visibility = View.VISIBLE
            // The placeholder drawable appears while the avatar loads, and it is the same drawable
            // the logged-out branch sets directly.
            binding.avatar.loadImage(account().avatar) {
                placeholder(CoinPackDrawables.placeholder)
            }
            binding.nickText.text = account().nick
            binding.loginPrompt.visibility = View.GONE
            binding.arrow.visibility = View.VISIBLE
        } else {
            // Logged-out state: hide avatar/nick group, show login prompt
            binding.loggedInGroup.visibility = View.INVISIBLE
            // The group above is set to INVISIBLE rather than GONE, so it keeps its layout space
            // and the header does not shift between states.
            binding.nickText.text = holder.itemView.context?.getText(StringIds.tapToLogin)
            binding.avatar.setImageResource(CoinPackDrawables.placeholder)
            binding.loginPrompt.visibility = View.VISIBLE
            binding.arrow.visibility = View.GONE
        }

        // Name
        if (account().name.isEmpty()) {
            // The name row does not depend on login state: an empty name hides it, which also
            // removes it as a tap target for copying.
            binding.name.visibility = View.GONE
        } else {
            binding.name.visibility = View.VISIBLE
            binding.name.text = account().name
        }

        // VIP badge
        if (VipProvider.instOrNull()?.isVip() == true) {
            // If no VipProvider instance exists, the call yields null, which fails the == true
            // check, so the badge is hidden.
            binding.vipBadge.visibility = View.VISIBLE
        } else {
            binding.vipBadge.visibility = View.GONE
        }

        // Click on the header: open profile or login
        binding.root.withDebounceClick { view ->
            val ctx = view.context as? Activity ?: return@withDebounceClick
            // Login state is read again at click time rather than captured at bind, so the route
            // matches the state at the moment of the tap. A view whose context is not an Activity
            // returns before any tracking happens.
            val isLogin = account().isLogin
            clickEventTrack(holder.itemView, if (isLogin) "mine_information" else "mine_login")
            val destination = if (isLogin) {
                "/main/account/page_profile"
            } else {
                "/main/account/page_login"
            }
            // The "position" extra tells the destination page that it was opened from the mine
            // header.
            Router.getInstance().build(destination)
                .withString("position", "mine")
                .navigation(ctx)
        }

        // Click on name / copy icon: copy name to clipboard
        binding.name.withDebounceClick { onNameClick(binding, it) }
        // Both handlers copy binding.name.text, so the clipboard gets exactly the text the name
        // view shows.
        binding.ivCopy.withDebounceClick { onCopyIconClick(binding, it) }
    }

    private fun onNameClick(binding: ItemMineAccountBinding, view: View) {
        binding.name.text.copy2ClipBoard()
        // The toast text is resolved with the application context from AppContextHolder, not with
        // the clicked view's context.
        ToastUtils.showShort(ResourceStringUtils.getMultiString(AppContextHolder.getContext(), StringIds.copied))
    }

    private fun onCopyIconClick(binding: ItemMineAccountBinding, view: View) {
        if (binding.name.visibility != View.VISIBLE) return
        binding.name.text.copy2ClipBoard()
        ToastUtils.showShort(ResourceStringUtils.getMultiString(AppContextHolder.getContext(), StringIds.copied))
    }
}
