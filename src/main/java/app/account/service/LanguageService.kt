/*
 * Declares the router-provided contract for language and the mine section: reading and changing
 * the language, supplying the mine fragment with its type and name, and opening the setting, help,
 * privacy and terms pages. Language changes are observed through LiveData of LanguageChangeEvent.
 */
package app.account.service

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface LanguageService : IProvider {

    fun getLanguage(): String

    fun selectLanguage(language: String)

    fun updateLanguage(language: String, fromPicker: Boolean = false)

    fun getMineFragment(): Fragment

    fun startSettingPage(activity: FragmentActivity)

    fun startHelpPage()

    fun startPrivacyPage()

    fun startTermsPage()

    fun getMineFragmentType(): String

    fun getMineFragmentName(): String

    /**
     * 多语言修改
     */
    fun onLanguageChangeEvent(): LiveData<LanguageChangeEvent>

    /**
     * 显示语言切换弹窗
     */
    fun showChangeLanguageDialog(
        activity: FragmentActivity?,
        languageCode: String? = null,
        iconUrl: String? = null
    )

    companion object {

        // @JvmStatic lets Java callers write LanguageService.insOrNull() without going through
        // Companion.
        @JvmStatic
        fun insOrNull(): LanguageService? = LanguageService::class.insOrNull("/main/mine/mine/")
    }
}
