/*
 * Shows the account settings list of bindable platforms on top of EmptyListPage, with the view
 * model's dataRepo supplying both the loader and the result LiveData. Every emission of the login
 * status LiveData reloads that repo on the IO dispatcher. When the view model reports a new bind
 * status, only the row for that platform is swapped. A row click opens logoff, starts binding
 * through the view model if the user is logged in, or shows a dialog offering login. An enter
 * event is tracked on each resume.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.account.bind.AccountBindViewModel
import app.mine.ui.AccountAdapter
import app.repository.EmptyListPage
import app.res.StringIds
import com.torbedor.base.PageEvents
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.router.api.Router
import comment.CommentDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import util.dpToPx
import com.drakeet.multitype.MultiTypeAdapter

class AccountSettingsFragment : EmptyListPage<MutableList<IAccount.BindPlatform>?>(), PageTrackable {

    /**
     * viewModels scopes the view model to this fragment, so dataRepo and the bind status LiveData
     * are shared by every method here and outlive configuration changes.
     */
    private val viewModel by viewModels<AccountBindViewModel>()

    companion object {
        fun newInstance(): AccountSettingsFragment {
            return AccountSettingsFragment()
        }
    }

    /**
     * The base page observes the same dataRepo it loads through getDataLoader, so results of each
     * reload reach the list.
     */
    override fun getDataResultLiveData(): LiveData<LoadResult?> {
        return viewModel.dataRepo.dataResultLiveData
    }

    override fun getDataLoader(): Loadable {
        return viewModel.dataRepo
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from the login or logoff pages also sends an
        // enter event.
        doTrackEvent(PageEvents.getEnterPageEvent(pageType), JSONObject())
    }

    override val pageType: String
        get() = "accountsetting"

    override val pageName: String
        get() = "账号设置"

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        setTitle(getString(StringIds.accountSettings))
        // The cast requires refreshList's parent to give MarginLayoutParams, or it throws;
        // reassigning layoutParams makes the view lay out again with the 16dp top margin.
        refreshList.layoutParams = (refreshList.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = 16.dpToPx()
        }
        // Replace the list entry of the platform whose bind status changed
        viewModel.bindStatus.observe(viewLifecycleOwner) { bindStatus ->
            bindStatus?.let {
                (adapter as? MultiTypeAdapter)?.let {
                    (it.items as? List<IAccount.BindPlatform>)?.let { items ->
                        it.items = items.map { f ->
                            if (f.platform == bindStatus.platform) bindStatus else f
                        }
                        // The whole list is redrawn even though only one entry changed; with three
                        // platforms and one match, all three rows rebind.
                        it.notifyDataSetChanged()
                    }
                }
            }
        }
        // LiveData also delivers an already set value when observation starts, so this can perform
        // the first load as well as a reload after each login or logout.
        account().loginStatusLiveData.observe(viewLifecycleOwner) { _ ->
            lifecycleScope.launch(Dispatchers.IO) {
                // The savedInstanceState captured in onViewCreated is passed on every reload, not
                // only the first one.
                viewModel.dataRepo.load(Loadable.From.PAGE_CREATE,  savedInstanceState)
            }
        }
    }

    /**
     * Null data leaves the current rows untouched; otherwise the adapter's items are replaced as a
     * whole.
     */
    override suspend fun notifyListBindData(data: MutableList<IAccount.BindPlatform>?) {
        data?.let {
            (adapter as? MultiTypeAdapter)?.let {
                it.items = data
                it.notifyDataSetChanged()
            }
        }
    }

    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        (adapter as? MultiTypeAdapter)?.apply {
            // Without this registration, BindPlatform items would have no row type and clicks
            // would never reach handleItemClick.
            register(
                IAccount.BindPlatform::class.java,
                AccountAdapter { data -> handleItemClick(data) }
            )
        }

    }

    private fun handleItemClick(data: IAccount.BindPlatform) {
        // logOff is checked first, so a logoff row never goes to binding; rows that are already
        // bound fall through and do nothing.
        if (data.logOff) {
            val jsonObject = JSONObject()
            jsonObject.put("position", "accountsetting_logoff")
            doTrackEvent(
                "click_accountsetting_content",
                jsonObject
            )
            // activity is null once the fragment is detached, and then the click is ignored.
            activity?.let {
                Router.getInstance().build("/main/account/page_account_logoff")
                    .navigation(it)
            }
        } else if (!data.isBind) {
            activity?.let {
                // Binding needs a logged-in account; otherwise a pop_window event is sent and the
                // dialog below asks the user to log in.
                if (isLogin(account())) {
                    val jsonObject = JSONObject()
                    jsonObject.put(
                        "position",
                        data.platform
                    )
                    doTrackEvent(
                        "click_accountsetting_content",
                        jsonObject
                    )
                    viewModel.bind(it, data.platform)
                } else {
                    val jsonObject = JSONObject()
                    jsonObject.put("window_name", "cannotbind")
                    doTrackEvent(
                        "pop_window",
                        jsonObject
                    )
                    val dialog = comment.CommentDialog.create(
                        it.getString(StringIds.generalNotice),
                        it.getString(StringIds.bindNeedLogin),
                        null,
                        null,
                        it.getString(StringIds.goLogin)
                    )
                    dialog.onOkClickListener = {
                        // The login page gets position "bind" so that it can tell this entry point
                        // apart from others.
                        Router.getInstance().build("/main/account/page_login")
                            .withString(
                                "position",
                                "bind"
                            )
                            .navigation(it)
                        dialog.dismiss()
                    }
                    // The dialog is shown with an empty tag through the activity's fragment
                    // manager.
                    dialog.show(it.supportFragmentManager, "")
                }
            }
        }
    }


}
