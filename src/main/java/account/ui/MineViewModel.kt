/*
 * Backs the menu screen: it exposes the menu repository, sends click tracking, asks the wallet and
 * VIP providers to refresh, and rewrites the cached menu list when the unread count changes. The
 * repository's live data is what the screen reads; updateMessageState reads its current value and
 * pushes a replaced list back through it.
 */
package account.ui

import android.app.Application
import android.view.View
import androidx.lifecycle.viewModelScope
import app.main.route.MainTabProvider
import app.mine.ui.MineMenuAdapter.MenuItem
import app.mine.ui.MineMenuAdapter.GridViewState
import com.torbedor.base.BaseViewModel
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.readnovel.account.impl.repo.MineRepo
import kotlinx.coroutines.launch
import org.json.JSONObject
import payprovider.VipProvider
import payprovider.WalletAssetsProvider
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

class MineViewModel(application: Application) : BaseViewModel(application) {

    private val repo = MineRepo()
    /**
     * Returns the same repository instance, so callers observe the live data this class updates.
     */
    val dataRepo: MineRepo
        get() = repo

    fun clickEventTrack(trackView: View, position: String?) {
        // A null position drops the event, as does a view with no attached track.
        position ?: return
        val track = UiTrack.getUiTrack(trackView) ?: return
        track.doTrackEvent(PageEvents.getClickContentEvent("mine"), JSONObject().apply {
            putIfAbsent("position", position)
        })
    }

    fun requestMineWallet() {
        // Launched in viewModelScope, so the request ends with this view model; a missing provider
        // makes it a no-op.
        viewModelScope.launch {
            WalletAssetsProvider.insOrNull()?.requestMineWallet()
        }
    }

    fun requestVipInfo() {
        // Called directly without a coroutine; does nothing when no VIP provider exists.
        VipProvider.instOrNull()?.requestVipInfo()
    }

    // Rebuilds the loaded menu list so the message entry reflects the current unread count
    fun updateMessageState() {
        val oldData = repo.dataResultLiveData.value
        // Only a loaded list is rewritten; any other result state is left as it is.
        if (oldData is LoadResult.Success) {
            val tabVM = MainTabProvider.insOrNull()
            // A missing tab provider or null count becomes zero, which turns the indicator off.
            val unreadNumber = tabVM?.getUnreadMessageCount()?.value ?: 0

            val newData = (oldData.data as List<*>).map {
                if (it is MenuItem) {
                    // Each MenuItem is rebuilt from the unread flag alone: for example, 3 unread
                    // gives true and 0 gives false. Other entries pass through unchanged.
                    MenuItem(GridViewState(unreadNumber > 0))
                } else {
                    it
                }
            }
            // The paging flag and source are copied, so only the list content changes.
            repo.updateLiveData(LoadResult.Success(newData, oldData.hasMore, oldData.from))
        }
    }
}
