/*
 * Keeps app settings in the "open_config" store: reads go through the preferences from obtainSP,
 * and writes go through an editor from MmkvStore.obtainEditor that is committed after each change.
 * The login description is stored as a JSON map of language codes and resolved against the current
 * language on each read. The ad unit id setters skip unchanged values, and the two reward id
 * setters also rebuild the reward ad.
 */
package com.torbedor.readnovel.opensettings.impl.storage

import android.content.SharedPreferences
import android.util.Log
import app.account.service.LanguageService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torbedor.mmkvstore.MmkvStore
import ad.reward.AdUnitIds
import ad.reward.MaxRewardManager
import locale.DefaultLanguage

object OpenStorage : MmkvStore() {
    private val preferences = obtainSP("open_config")
    private val gson = Gson()

    // 辅助方法：通过 MmkvStore.obtainEditor 获取 editor，然后提交
    private inline fun editor(crossinline action: (SharedPreferences.Editor) -> Unit) {
        // The editor is opened on the same "open_config" name as the reads, and doCommit runs
        // after the action, so each property set is committed on its own.
        val editor = MmkvStore.obtainEditor("open_config")
        action(editor)
        doCommit(editor)
    }

    // 获取当前语言代码
    private fun getCurrentLanguage(): String {
        val languageService = LanguageService.insOrNull()
        // When no LanguageService instance exists, the default language code is used.
        return languageService?.getLanguage() ?: DefaultLanguage.defaultLanguage
    }

    // 根据语言代码从 JSON 中提取对应语言的内容
    private fun getValueByLanguage(json: String?, targetLanguage: String): String {
        // A null or empty value returns "" without calling Gson.
        if (json.isNullOrEmpty()) return ""
        
        try {
            val typeToken = object : TypeToken<Map<String, String>>() {}
            // For {"en":"Hi","fr":"Salut"}, target "fr" returns "Salut"; target "de" falls back to
            // the default language's entry, or "" if that is missing too.
            val languageMap: Map<String, String> = gson.fromJson(json, typeToken.type)
            
            // 优先获取目标语言的内容
            val targetContent = languageMap[targetLanguage]
            if (targetContent != null) {
                return targetContent
            }
            
            // 找不到目标语言时，返回默认语言
            val defaultLanguage = DefaultLanguage.defaultLanguage
            return languageMap[defaultLanguage] ?: ""
        } catch (e: Exception) {
            // Malformed JSON or a non-string value is logged and yields "" rather than throwing to
            // the caller.
            Log.e("OpenStorage", "Failed to parse JSON for language $targetLanguage", e)
            return ""
        }
    }

    /**
     * Returns 6 until a value has been written.
     */
    var timeout: Int
        get() = preferences.getInt("key_time_out", 6)
        set(value) = editor { it.putInt("key_time_out", value) }
    
    var fbContent: String?
        get() {
            val json = preferences.getString("key_login_fb_desc", "")
            val currentLanguage = getCurrentLanguage()
            return getValueByLanguage(json, currentLanguage)
        }
        set(value) = editor { it.putString("key_login_fb_desc", value) }
    
    var forceRegisterAccountIgnoreLocalAccountSwitch: Boolean
        get() = preferences.getBoolean("key_local_fix_account_register_switch", false)
        set(value) = editor { it.putBoolean("key_local_fix_account_register_switch", value) }
    
    var fixDownloadChapterAndResource: Boolean
        get() = preferences.getBoolean("key_local_fix_download_book_switch", false)
        set(value) = editor { it.putBoolean("key_local_fix_download_book_switch", value) }
    
    var priceLineSwitch: String?
        get() = preferences.getString("key_price_line_switch", "1")
        set(value) = editor { it.putString("key_price_line_switch", value) }
    
    var homeTabJson: String?
        get() = preferences.getString("key_home_tab_json", "")
        set(value) = editor { it.putString("key_home_tab_json", value) }
        
    // 获取语言配置JSON
    var languageJson: String?
        get() = preferences.getString("key_language_json", "")
        set(value) = editor { it.putString("key_language_json", value) }
    
    // for ads
    var nativeId: String?
    get() {
        return preferences.getString("key_ad_native_id", AdUnitIds.REWARD_UNIT_NATiVE_ID)
    }
        set(value) {
            // A null or unchanged id is not written, so null cannot overwrite the stored or
            // default id.
            if (value != nativeId && value != null) {
                editor { it.putString("key_ad_native_id", value) }
            }
        }

    var bannerId: String?
        get() = preferences.getString("key_ad_banner_id", AdUnitIds.REWARD_UNIT_BANNER_ID)
        set(value) {
            if (value != bannerId && value != null) {
                editor { it.putString("key_ad_banner_id", value) }
            }
        }

    var rewardId: String?
        get() = preferences.getString("key_reward_id", AdUnitIds.REWARD_UNIT_ID)
        set(value) {
            // Any changed value, including null, is passed to the editor, and then the reward ad
            // is recreated so it picks up the new id.
            if (value != rewardId) {
                Log.d("OpenStorage", "id: 刷新id $value")
                editor { it.putString("key_reward_id", value) }
                MaxRewardManager.reCreateAd()
            }
        }

    var rewardChapterId: String?
        get() = preferences.getString("key_reward_chapter_id", AdUnitIds.REWARD_UNIT_CHAPTER_ID)
        set(value) {
            // Same checks as bannerId, but a real change also recreates the reward ad after the
            // commit.
            if (value != rewardChapterId && value != null) {
                Log.d("OpenStorage", "id: 刷新id $value")
                editor { it.putString("key_reward_chapter_id", value) }
                MaxRewardManager.reCreateAd()
            }
        }
    
    /**
     * Held only in memory, so it is "" again each time the process starts.
     */
    var shortChannelKey: String = ""
}
