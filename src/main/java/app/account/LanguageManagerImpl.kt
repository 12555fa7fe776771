/*
 * Keeps the app's current UI language as a single process-wide LiveData, seeded once from the
 * stored preference or the default language. It also opens language, privacy, terms, help and
 * settings pages. Publishing and persisting are split apart: updateLanguage only emits a
 * LanguageChangeEvent to observers, and selectLanguage only writes the preference and the selected
 * flag. A caller that needs both must call both. The remaining members open dialogs or dispatch
 * URLs and routes and keep no state.
 */
package app.account

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.service.LanguageChangeEvent
import app.account.service.LanguageService
import app.config3.AppBuildInfo
import app.config3.AppConfig
import locale.DefaultLanguage
import app.language.dialog.LanguageSelectDialog
import log.Logger
import app.prefs.LanguagePrefs
import app.route.RouteDispatcher
import com.torbedor.readnovel.account.impl.fragment.MineFragment
import com.torbedor.readnovel.common.account.account
import com.torbedor.router.api.Router

object LanguageManagerImpl : LanguageService {

    /**
     * The preference is read only when the object is first accessed. Later preference writes do
     * not reach observers unless updateLanguage is called.
     */
    private val languageLiveData = MutableLiveData<LanguageChangeEvent>(
        LanguageChangeEvent(
            LanguagePrefs.selectedLanguageCode ?: DefaultLanguage.defaultLanguage
        )
    )

    override fun getLanguage(): String {
        // The null check covers a null value pushed into the LiveData, not only a missing event.
        return languageLiveData.value?.language ?: DefaultLanguage.defaultLanguage
    }

    override fun updateLanguage(language: String, isLoginSelectLanguage: Boolean) {
        // LiveData value assignment must happen on the main thread, so this method inherits that
        // rule.
        languageLiveData.value = LanguageChangeEvent(language, isLoginSelectLanguage)
    }

    override fun showChangeLanguageDialog(activity: FragmentActivity?, actionCode: String?, pageCode: String?) {
        // A null activity makes the call a silent no-op.
        activity?.let {
            LanguageSelectDialog
                .newInstance(actionCode, pageCode)
                .show(it.supportFragmentManager, "ChangeLanguageDialog")
        }
    }

    override fun getMineFragmentType(): String = "mine"
    override fun getMineFragmentName(): String = "我的"

    /**
     * Each read creates a new MineFragment and logs it, so callers should keep the fragment they
     * get.
     */
    override fun getMineFragment(): Fragment {
            Logger.d("main_fragment", "getMineFragment")
            return MineFragment()
        }

    override fun startPrivacyPage() {
        RouteDispatcher
            .dispatch(AppBuildInfo.privacyH5Url)
    }

    override fun startTermsPage() {
        RouteDispatcher
            .dispatch(AppBuildInfo.termsH5Url)
    }

    override fun startHelpPage() {
        val info = AppBuildInfo
        // Debug builds point at the sandbox H5 host and release builds at the production host. The
        // feedback path is the same for both.
        val baseUrl = if (info.debug()) info.urlH5Sandbox else info.urlH5
        val helpUrl = "$baseUrl/abroad-mobile/readnovel/feedback.html"
        // appendQueryParameter encodes each value, so an account name with spaces or symbols
        // cannot break the query. The result looks like
        // base/abroad-mobile/readnovel/feedback.html?usr=<name>&p2=<customerId>&locale=en-us&sales=US.
        val finalUrl = Uri.parse(helpUrl)
            .buildUpon()
            .appendQueryParameter("usr", account().name)
            .appendQueryParameter("p2", info.customerId)
            .appendQueryParameter("locale", "en-us")
            .appendQueryParameter("sales", "US")
            .build()
            .toString()

        RouteDispatcher
            .dispatch(finalUrl)
    }

    override fun onLanguageChangeEvent(): LiveData<LanguageChangeEvent> {
        return languageLiveData
    }

    override fun startSettingPage(activity: FragmentActivity) {
        Router.getInstance()
            .build("/main/account/page_settings")
            .navigation(activity)
    }

    /**
     * Writes the choice and marks a language as selected, but emits nothing to languageLiveData.
     */
    override fun selectLanguage(language: String) {
        LanguagePrefs.selectedLanguageCode = language
        AppConfig.isSelectedLanguage = true
    }
}
