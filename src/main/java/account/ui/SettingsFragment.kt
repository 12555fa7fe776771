/*
 * Builds the settings page. It colors the status and navigation bars at creation, wires the
 * account settings, about and auto-unlock rows to router paths, and shows a logout row that
 * follows the login state. Every row click first sends a click event with the row's own position
 * key through trackClick and then acts. Logout also signs out of the last third-party login before
 * it ends the app session and closes the page. The binding is inflated in createView and must
 * exist before onViewCreated wires it.
 */
package account.ui

import account.binding.SettingsBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import base.BaseFragment2
import app.config3.withDebounceClick
import app.login.FacebookAuth
import app.prefs.AccountPrefs
import app.res.ColorIds
import app.res.StringIds
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.PageEvents
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.auth.google.GoogleAuthAgent
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.router.api.Router
import org.json.JSONObject
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

class SettingsFragment : BaseFragment2(), PageTrackable {

    companion object {
        fun newInstance() = SettingsFragment()
    }

    /**
     * Internal, so other code in the module can reach the views; valid only after createView has
     * run.
     */
    internal lateinit var settingsViewBinding: SettingsBinding
    override val pageName = "设置"
    override val pageType = "setting"

    override fun onCreateContentView(inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?): View {
        settingsViewBinding = SettingsBinding.inflate(inflater, container, false)
        return settingsViewBinding.root
    }

    /**
     * Sends the setting click event through the fragment's mViewTrack; position names the row, for
     * example setting_logout.
     */
    internal fun trackClick(position: String) {
        mViewTrack.doTrackEvent(PageEvents.getClickContentEvent("setting"), JSONObject().apply {
            putIfAbsent("position", position)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate, before the view exists; the dark font and icons go with the
        // configured bar colors.
        ImmersionBar.with(this).statusBarColor(ColorIds.status_bar_background).statusBarDarkFont(true)
                .navigationBarColor(ColorIds.navigation_bar_background).navigationBarDarkIcon(true).init()
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, so each return to this page is tracked as a new entry.
        doTrackEvent(PageEvents.getEnterPageEvent("setting"), JSONObject())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(StringIds.settings_title))

        account().also {
            // The logout entry is only offered while logged in
            it.loginStatusLiveData.observe(this) { _ ->
                val isLogin = it.isLogin
                if (isLogin) {
                    settingsViewBinding.logout.visibility = View.VISIBLE
                    settingsViewBinding.logout.withDebounceClick { logoutOnClick(it) }
                } else {
                    settingsViewBinding.logout.visibility = View.GONE
                }
            }

            settingsViewBinding.accountSetting.withDebounceClick {
                openAccountSettings(it)
            }
            settingsViewBinding.about.withDebounceClick {
                openAboutUs(it)
            }
            settingsViewBinding.unlock.withDebounceClick {
                openAutoUnlock(it)
            }
        }
    }

    private fun openAccountSettings(v: View) {
        // When the fragment has no activity, nothing happens, not even the tracking event; the
        // same holds for the other two rows.
        activity?.let {
            trackClick("setting_accountsetting")
            // The activity is passed as the navigation context for the route path.
            Router.getInstance().build("/main/account/page_account_settings").navigation(it)
        }
    }

    private fun openAboutUs(v: View) {
        activity?.let {
            trackClick("setting_aboutus")
            Router.getInstance().build("/main/account/page_settings_about").navigation(it)
        }
    }

    private fun openAutoUnlock(v: View) {
        activity?.let {
            trackClick("setting_autounlock")
            Router.getInstance().build("/main/account/page_auto_unlock_chapter").navigation(it)
        }
    }

    // Signs out of the third-party platform used last, then out of the app account
    private fun logoutOnClick(v: View) {
        trackClick("setting_logout")

        // Only these two platform values trigger a third-party sign-out; any other value,
        // including null, goes straight to the app logout.
        var oldPlatform = AccountPrefs.lastLoginPlatform
        if (oldPlatform == "facebook") {
            FacebookAuth.logout()
        } else if (oldPlatform == "google") {
            // Google sign-out needs an activity, so it is skipped when the fragment is detached.
            activity?.let { GoogleAuthAgent.logout(it) }
        }

        // The app account is logged out only after the platform sign-out calls have been issued.
        account().logout(false)

        // The page closes right after logout and does not wait for the observer to hide the logout
        // row.
        activity?.finish()
    }

}
