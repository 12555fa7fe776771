/*
 * Shows the account-deletion screen, where a confirmation checkbox gates the log-off button. A tap
 * on the button logs a click event, then runs a coroutine that checks the login state, calls
 * logOff on the current account and either swaps the button for a success view or shows a failure
 * toast. Each resume reports an enter-page event built from pageType.
 */
package account.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.config3.withDebounceClick
import app.res.StringIds
import base.BaseFragment2
import com.torbedor.base.getEnterPageEvent
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import account.binding.AccountDeleteBinding
import kotlinx.coroutines.launch
import org.json.JSONObject
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import util.ToastHelper

internal class AccountDeleteFragment : BaseFragment2(), PageTrackable {

    /**
     * Assigned in onCreateContentView, so onViewCreated and the click handlers rely on that call
     * having already happened.
     */
    private lateinit var viewBinding: AccountDeleteBinding

    override val pageName: String
        get() = "账号注销"
    override val pageType: String
        get() = "accountdelete"

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {

        viewBinding = AccountDeleteBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen counts as another page entry.
        doTrackEvent(this,  getEnterPageEvent(pageType), JSONObject())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(StringIds.accountDeleteTitle))
        // Both listeners go through withDebounceClick, so a rapid second tap may not reach the
        // handler.
        viewBinding.checkbox.withDebounceClick { onCheckboxClick(it) }
        viewBinding.logoff.withDebounceClick { onLogoffClick(it) }


    }

    private fun onCheckboxClick(view: View) {
        // Keeps the button's enabled state equal to the checkbox, so unchecking it disables
        // log-off again.
        viewBinding.logoff.isEnabled = viewBinding.checkbox.isChecked
    }

    private fun onLogoffClick(view: View) {
        // The handler does nothing unless the checkbox has enabled the button.
        if (view.isEnabled){
            val param = JSONObject()
            putIfAbsent(param, "position", "accountsetting_logoff")
            doTrackEvent(this, "click_accountdelete_content", param)
             // The coroutine is tied to the fragment's lifecycleScope and is cancelled when the
             // fragment is destroyed.
             lifecycleScope.launch {
                 // If the user isn't logged in, logOff is never called.
                 if (!isLogin(account())) {
                     ToastHelper.centerShow(StringIds.notLoggedInTip)
                     return@launch
                 }
                 val result = account().logOff()
                 // A non-null result counts as success; hiding the button stops a second log-off
                 // request.
                 if (result != null) {
                     viewBinding.logoffSuccessView.visibility = View.VISIBLE
                     viewBinding.logoff.visibility = View.GONE
                     return@launch
                 }
                 ToastHelper.centerShow(StringIds.logoffFailedTip)
             }
        }
    }

    companion object Factory {

        fun newInstance(): AccountDeleteFragment {
            return AccountDeleteFragment()
        }
    }
}
