/*
 * Implements the "mine" tab as a list page that registers row binders for account, VIP, wallet and
 * menu items, then rebinds the list from the last successful load whenever login status, wallet
 * assets, VIP state or the unread message count changes. Binding computes a diff on an IO thread
 * and applies it on the main thread. While the page is not resumed, rebinds only set a pending
 * flag. onResume refreshes VIP, wallet and message data, then posts a rebind with an exposure
 * check if one is pending, followed by page-enter and language-entry tracking.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.base.ExposedSource
import com.torbedor.base.ExposeHelper
import com.torbedor.base.PageEvents
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router
import account.ui.MineViewModel
import app.main.route.MainTabProvider
import app.mine.ui.MineAccountAdapter
import app.mine.ui.MineMenuAdapter
import app.mine.ui.VipAdapter
import app.mine.ui.WalletAdapter
import app.repository.EmptyListPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import log.Logger
import org.json.JSONObject
import payprovider.VipProvider
import payprovider.WalletAssetsProvider
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import com.drakeet.multitype.MultiTypeAdapter

class MineFragment : EmptyListPage<List<Any>>(), PageTrackable, IProvider {

    internal fun navigateToVip() {
        // When the fragment has no activity, the method returns without navigating; it is passed
        // to VipAdapter as the VIP row's click handler.
        val ctx = activity ?: return
        Router.getInstance().build("/main/vip/vip").navigation(ctx)
    }

    companion object

    /**
     * Set on pause, and when a bind happens while the page is not resumed. onResume clears it and
     * then runs one rebind plus an exposure check.
     */
    private var pendingRefresh = false

    private val viewModel: MineViewModel by viewModels()

    /**
     * Kept as a field so that onDestroy can remove the same instance that onViewCreated registered
     * with observeForever.
     */
    private val accountObserver = Observer<IAccount.AccountStatus> { reloadData() }

    private val vipObserver = Observer<Any?> { reloadData() }

    // The message state is updated first, so the rebind that follows runs on current data.
    private val unreadObserver = Observer<Any?> {
        viewModel.updateMessageState()
        reloadData()
    }

    override fun getDataLoader(): Loadable = viewModel.dataRepo

    override fun getDataResultLiveData(): LiveData<LoadResult?> = viewModel.dataRepo.dataResultLiveData

    override val pageType: String
        get() = "mine"

    override val pageName: String
        get() = "我的"

    // 切换语言入口可见时上报一次曝光
    private fun trackLangChangeExposure() {
        // Only attached child views are checked, so a menu row that has scrolled off screen
        // produces no event.
        for (i in 0 until refreshList.listLayout.childCount) {
            val v = refreshList.listLayout.getChildAt(i)
            val vh = refreshList.listLayout.getChildViewHolder(v)
            if (vh is MineMenuAdapter.MenuViewHolder) {
                if (vh.binding.view5.visibility == View.VISIBLE) {
                    doTrackEvent(PageEvents.getGetContentEvent("mine"), JSONObject().apply {
                        putIfAbsent("position", "change_lang")
                    })
                }
                // The loop stops at the first menu holder whether or not the entry is visible, so
                // each call reports at most one event.
                break
            }
        }
    }

    // 在锁内用最近一次加载成功的数据重新绑定列表
    private fun reloadData() {
        (getDataResultLiveData().value as? LoadResult.Success)?.let { suc ->
            lifecycleScope.launch {
                // Nothing happens unless the latest result is a Success. The lock serializes
                // rebinds so that each diff is computed against the items left by the previous
                // bind.
                mutex.withLock {
                    notifyListBindData(suc.data as List<Any>)
                }
            }
        }
    }

    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        (adapter as? MultiTypeAdapter)?.run {
            register(MineAccountAdapter.MineItem::class.java, MineAccountAdapter(this@MineFragment) { view, id ->
                viewModel.clickEventTrack(view, id)
            })
            register(VipAdapter.VipItem::class.java, VipAdapter(this@MineFragment::navigateToVip))
            register(WalletAdapter.WalletItem::class.java, WalletAdapter(this@MineFragment) { view, id ->
                viewModel.clickEventTrack(view, id)
            })
            register(MineMenuAdapter.MenuItem::class.java, MineMenuAdapter(this@MineFragment) { view, id ->
                viewModel.clickEventTrack(view, id)
            })
        }
    }

    override suspend fun notifyListBindData(data: List<Any>) {
        // 增加listLayout的刷新
        (adapter as? MultiTypeAdapter)?.run outer@{
            // The diff is calculated off the main thread. The adapter's items and the new data are
            // captured before the switch.
            withContext(Dispatchers.IO) {
                DiffUtil.calculateDiff(DiffCallback(items, data))
            }.run {
                // Dispatching the updates and replacing the items both run on the main thread,
                // where RecyclerView expects adapter changes.
                withContext(Dispatchers.Main) {
                    dispatchUpdatesTo(this@outer)
                    items = data
                }
            }
        }
        // A bind that lands while the page is paused still updates the adapter, but it is marked
        // so exposure is rechecked on resume.
        if (!isResumed) {
            pendingRefresh = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        account().loginStatusLiveData.removeObserver(accountObserver)
        VipProvider.instOrNull()?.vipState?.removeObserver(vipObserver)
        MainTabProvider.insOrNull()?.getUnreadMessageCount()?.removeObserver(unreadObserver)
    }

    override fun onPause() {
        super.onPause()
        pendingRefresh = true
    }

    override fun onResume() {
        super.onResume()
        // 刷新vip, 钱包，消息数据
        viewModel.requestVipInfo()
        viewModel.requestMineWallet()
        viewModel.updateMessageState()

        // Posting defers this work until the view's queued layout has run, so the exposure and
        // menu-visibility checks read the rebound rows.
        view?.post {
            // 暂停期间有数据变化时，重新绑定列表并补发一次曝光
            if (pendingRefresh) {
                pendingRefresh = false
                reloadData()
                ExposeHelper.getExposeHelper(refreshList.listLayout)?.checkExpose(ExposedSource.generateRandomPageResume())
            }
            doTrackEvent(PageEvents.getEnterPageEvent("mine"), JSONObject())
            trackLangChangeExposure()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        account().loginStatusLiveData.observeForever(accountObserver)
        WalletAssetsProvider.insOrNull()?.mineWallet?.observe(viewLifecycleOwner, {
            //当变化时刷新当前页签数据
            Logger.i(MineFragment.toString(), "监听到assets变化$it")
            reloadData()
        })
        VipProvider.instOrNull()?.vipState?.observeForever(vipObserver)
        MainTabProvider.insOrNull()?.getUnreadMessageCount()?.observeForever(unreadObserver)
    }

    /**
     * A null old list counts as size 0. Both comparisons return false, so every old item is
     * removed and every new one inserted. For example, 3 old and 4 new items give 3 removals and 4
     * insertions.
     */
    class DiffCallback(private val oldList: List<Any>?, private val newList: List<Any>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return if (oldList == null) 0 else oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }
    }
}
