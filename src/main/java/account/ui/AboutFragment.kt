/*
 * Fills the about page with the build's version text and links to the terms, privacy and, in
 * non-published builds, debug settings pages. Every action goes through an optional service
 * lookup, so a tap does nothing when that service is missing.
 */
package account.ui

import account.binding.AboutBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.account.service.LanguageService
import base.BaseFragment2
import app.config3.AppBuildInfo
import app.config3.withDebounceClick
import debugapi.DebugNavigator
import app.res.StringIds

class AboutFragment : BaseFragment2() {

    companion object {
        fun newInstance() = AboutFragment()
    }

    /**
     * Set in createView, so it must not be read before the view exists.
     */
    private lateinit var viewBinding: AboutBinding

    override fun onCreateContentView(inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?): View {
        viewBinding = AboutBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(StringIds.settings_about_title))

        val versionTemplate = getString(StringIds.settings_about_version_code)
        // The template receives the version name and then the version code, so its placeholders
        // must match that order and those types.
        val versionText = String.format(versionTemplate, AppBuildInfo.versionName, AppBuildInfo.versionCode)
        viewBinding.version.text = versionText

        viewBinding.aboutTerms.withDebounceClick { openTermsPage(it) }
        viewBinding.aboutPrivacy.withDebounceClick { openPrivacyPage(it) }
        // Published builds hide the debug settings entry
        if (AppBuildInfo.publish()) {
            viewBinding.debugSettings.visibility = View.GONE
            // Registers an empty handler, so a tap on the hidden row does nothing.
            viewBinding.debugSettings.withDebounceClick {  }
        } else {
            viewBinding.debugSettings.visibility = View.VISIBLE
            // Non-published builds show the entry and open the debug settings.
            viewBinding.debugSettings.withDebounceClick { openDebugSettings(it) }
        }

    }

    private fun openTermsPage(v: View) {
        // The terms and privacy pages are opened by the language service, not by a route in this
        // class.
        LanguageService.insOrNull()?.startTermsPage()
    }

    private fun openPrivacyPage(v: View) {
        LanguageService.insOrNull()?.startPrivacyPage()
    }

    private fun openDebugSettings(v: View) {
        // Starts the debug activity from the tapped view's context, so it works without looking up
        // the fragment's activity.
        DebugNavigator.instOrNull()?.startDebugSettingActivity(v.context)
    }

}
