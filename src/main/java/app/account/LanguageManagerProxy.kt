/*
 * Gives each caller its own instance of LanguageService that forwards every member, with arguments
 * unchanged, to the LanguageManagerImpl singleton. The language LiveData and every navigation
 * therefore stay shared across all proxies, and any number of proxies can be created without
 * holding separate state.
 */
package app.account

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.account.service.LanguageChangeEvent
import app.account.service.LanguageService

class LanguageManagerProxy : LanguageService {
    /**
     * Holds the singleton object itself, so every proxy reads and updates the same language state.
     */
    private val delegate = LanguageManagerImpl

    override fun getLanguage(): String {
        return delegate.getLanguage()
    }

    override fun showChangeLanguageDialog(activity: FragmentActivity?, actionCode: String?, pageCode: String?) {
        delegate.showChangeLanguageDialog(activity, actionCode, pageCode)
    }

    override fun updateLanguage(language: String, isLoginSelectLanguage: Boolean) {
        delegate.updateLanguage(language, isLoginSelectLanguage)
    }

    override fun getMineFragmentType(): String =
        delegate.getMineFragmentType()

    override fun getMineFragmentName(): String =
        delegate.getMineFragmentName()

    /**
     * Goes through the singleton getter, so each read still yields a new MineFragment.
     */
    override fun getMineFragment(): Fragment =
        delegate.getMineFragment()

    override fun startPrivacyPage() {
        delegate.startPrivacyPage()
    }

    override fun startTermsPage() {
        delegate.startTermsPage()
    }

    override fun startHelpPage() {
        delegate.startHelpPage()
    }

    /**
     * Returns the singleton's LiveData itself, so observers attached through any proxy receive the
     * same events.
     */
    override fun onLanguageChangeEvent(): LiveData<LanguageChangeEvent> {
        return delegate.onLanguageChangeEvent()
    }

    override fun startSettingPage(activity: FragmentActivity) {
        delegate.startSettingPage(activity)
    }

    override fun selectLanguage(language: String) {
        delegate.selectLanguage(language)
    }
}
