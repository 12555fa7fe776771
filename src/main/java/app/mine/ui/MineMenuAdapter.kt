/*
 * Binds the grid on the mine screen: read history, help, terms, privacy, language switch and
 * settings entries. Each entry gets a debounced click that may report a position string via
 * clickEventTrack and then calls a provider singleton to open its page. Whether the language entry
 * shows decides the layout. updateLayoutForLanguages rechains view6's constraints and toggles
 * view5 with two companion views. It runs on every bind and again whenever observed user states
 * change. MenuItem's viewState only drives the unread-message dot.
 */
package app.mine.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import api.SettingsProvider
import app.account.service.LanguageService
import app.account.service.UserStatusService
import app.config3.PutUserManager
import app.config3.withDebounceClick
import bookservice.BookShelfProvider
import databinding.MineMenuBinding
import util.dpToPx
import device.DeviceInfo2
import adapter.BaseRecyclerAdapter

class MineMenuAdapter(
    val fragment: Fragment,
    val clickEventTrack: ((view: View, position: String) -> Unit),
) : BaseRecyclerAdapter<MineMenuAdapter.MenuItem, MineMenuAdapter.MenuViewHolder>() {

    private val observedHolders = mutableSetOf<MenuViewHolder>()

    class MenuItem(
        val viewState: GridViewState = GridViewState()
    )

    data class GridViewState(
        val hasUnreadMessage: Boolean = false // 是否有未读消息
    )

    class MenuViewHolder(val binding: MineMenuBinding) : RecyclerView.ViewHolder(binding.root)


    /**
     * 根据是否显示语言列表调整布局
     *  safeAudit 且支持的语言不少于 2 种时显示语言列表
     */
    private fun updateLayoutForLanguages(holder: MenuViewHolder) {
        /**
         * The cast assumes view6 sits in a ConstraintLayout; its params are changed in place and
         * then assigned back.
         */
        val layoutParams = holder.binding.view6.layoutParams as ConstraintLayout.LayoutParams
        val languageList = SettingsProvider.instOrNull()?.languageList ?: emptyList()
        /**
         * Both conditions must hold: a safe-audit user with a single language still takes the else
         * branch and the language entry stays hidden.
         */
        if (PutUserManager.isSafeAudit() && languageList.size >= 2) {
            // 如果显示语言列表，将 view6 的顶部与 view4 的底部相连
            layoutParams.leftToLeft = holder.binding.view2.id
            layoutParams.rightToRight = holder.binding.view2.id
            layoutParams.topToBottom = holder.binding.view4.id
            // Assigning the params back requests a new layout, so the changed constraints take
            // effect.
            holder.binding.view6.layoutParams = layoutParams
            holder.binding.view5.visibility = View.VISIBLE
            holder.binding.v2.visibility = View.VISIBLE
            holder.binding.v1.visibility = View.VISIBLE
        } else {
            // 如果不显示语言列表，将 view6 的顶部与 view3 的底部相连
            layoutParams.leftToLeft = holder.binding.view1.id
            layoutParams.rightToRight = holder.binding.view1.id
            layoutParams.topToBottom = holder.binding.view3.id
            holder.binding.view6.layoutParams = layoutParams
            holder.binding.view5.visibility = View.GONE
            holder.binding.v2.visibility = View.GONE
            holder.binding.v1.visibility = View.GONE
        }
    }


    override fun onBindViewHolder(
        holder: MenuViewHolder,
        item: MenuItem
    ) {
        // 用户状态变化时重新调整语言项布局
        if (observedHolders.add(holder)) UserStatusService.instOrNull()?.userStates?.observe(fragment) {
            // Each holder registers one observer tied to the fragment's lifecycle, and each one
            // captures this holder.
            updateLayoutForLanguages(holder)
        }

        // 根据是否显示语言列表，调整 view6 的约束
        updateLayoutForLanguages(holder)

        val baseWidth = DeviceInfo2.device().displayWidth - dpToPx(60)
        val itemWidth = (baseWidth / 2f).toInt()
        // view1 gets half of the display width minus 60 dp; e.g. a 1080 px display at density 3
        // gives (1080 − 180) / 2 = 450 px. The width is set in place and applies on the next
        // layout pass.
        holder.binding.view1.layoutParams.width = itemWidth

        // 阅读历史点击事件
        holder.binding.view1.withDebounceClick { view ->
            val activity = view.context as? FragmentActivity ?: return@withDebounceClick
            clickEventTrack.invoke(holder.itemView, "mine_readhistory")
            // Read history needs a FragmentActivity context; if the context is not one, the click
            // does nothing and reports nothing.
            BookShelfProvider.insOrNull()?.startReadHistory(activity)
        }

        // 帮助反馈点击事件
        holder.binding.view2.withDebounceClick { view ->
            clickEventTrack.invoke(holder.itemView, "mine_help_feedback")
            // Help does not need an activity, so this click is always reported before the page
            // call.
            LanguageService.insOrNull()?.startHelpPage()
        }

        // 服务条约点击事件
        holder.binding.view3.withDebounceClick { LanguageService.insOrNull()?.startTermsPage() }

        // 隐私政策点击事件
        holder.binding.view4.withDebounceClick { LanguageService.insOrNull()?.startPrivacyPage() }

        // 切换语言点击事件
        holder.binding.view5.withDebounceClick { view ->
            val activity = view.context as? FragmentActivity ?: return@withDebounceClick
            clickEventTrack.invoke(holder.itemView, "change_lang")
            LanguageService.insOrNull()?.showChangeLanguageDialog(activity, "mine", "我的")
        }

        // 设置点击事件
        holder.binding.view6.withDebounceClick { view ->
            val activity = view.context as? FragmentActivity ?: return@withDebounceClick
            clickEventTrack.invoke(holder.itemView, "mine_settings")
            LanguageService.insOrNull()?.startSettingPage(activity)
        }

        // 显示/隐藏消息提示红点
        holder.binding.ivMsg.visibility =
            if (item.viewState.hasUnreadMessage) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): MenuViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val binding = MineMenuBinding.inflate(inflater, parent, false)
        return MenuViewHolder(binding)
    }
}
