/*
 * Stores the signed-in account's fields in the "account_config" store, along with the accounts
 * that have recharged on this device. Every write goes through editor. save and onLogout also
 * clear the WalletAssetsProvider record, and logout clears the bookshelf banner.
 */
package app.prefs

import android.content.SharedPreferences
import bookservice.BookShelfProvider
import com.torbedor.mmkvstore.MmkvStore
import com.torbedor.readnovel.common.account.account
import log.Logger
import login.AccountModel
import payprovider.WalletAssetsProvider

object AccountPrefs : MmkvStore() {

    private val prefs = obtainSP("account_config")

    /**
     * Applies the block to a fresh editor and commits once, so all the puts in one block are saved
     * together.
     */
    private fun editor(function: (SharedPreferences.Editor) -> Unit) {
        val editor = obtainEditor("account_config")
        function(editor)
        doCommit(editor)
    }

    /**
     * Plain substring test on the underscore-joined list; an empty list always gives false.
     */
    fun isRechargeUsr(usr: String): Boolean {
        return rechargeUsr.takeIf { it.isNotEmpty() }?.contains(usr) ?: false
    }

    /**
     * Each name is followed by "_": "alice_" becomes "alice_bob_" once bob recharges.
     */
    private var rechargeUsr: String
        get() = prefs.getString("key_recharge_usr", null) ?: ""
        set(v) = editor { it.putString("key_recharge_usr", v) }

    var lastLoginPlatform: String
        get() = prefs.getString("platform", null) ?: ""
        set(value) = editor { it.putString("platform", value) }


    fun onLogout(clearAll: Boolean) {
        editor {
            // A full clear removes every key readLocal reads; otherwise only zysid goes, so
            // readLocal still returns the account with an empty zysid.
            if (clearAll) {
                it.remove("name")
                it.remove("type")
                it.remove("zysid")
                it.remove("zyeid")
                it.remove("nick")
                it.remove("avatar")
            } else {
                it.remove("zysid")
            }
        }
        WalletAssetsProvider.insOrNull()?.clearRecord()
        BookShelfProvider.insOrNull()?.clearBanner()
    }

    /**
     * 读取账号缓存
     */
    fun readLocal(): AccountModel? {
        // "name" marks that an account was saved; a missing type reads as 1.
        if (prefs.contains("name").not()) {
            return null
        }
        return AccountModel(
            prefs.getString("name", null) ?: "",
            prefs.getInt("type", 1),
            prefs.getString("zysid", null) ?: "",
            prefs.getString("zyeid", null) ?: "",
            prefs.getString("nick", null) ?: "",
            prefs.getString("avatar", null) ?: "",
        )
    }

    /**
     * 缓存账号
     */
    fun save(account: AccountModel) {
        editor {
            it.putString("name", account.name)
            it.putInt("type", account.type)
            it.putString("zysid", account.zysid)
            it.putString("zyeid", account.zyeid)
            it.putString("nick", account.nick)
            it.putString("avatar", account.avatar)
        }
        WalletAssetsProvider.insOrNull()?.clearRecord()
    }

    /**
     * 更新当前设备充值记录
     */
    fun updateRechargeUser() {
        val currentUser = account().name
        // Skips blank names and names already listed, so each account is appended once.
        if (currentUser.isBlank() || rechargeUsr.contains(currentUser)) {
            return
        }
        val sb = StringBuilder(rechargeUsr)
        sb.append(currentUser + "_")
        rechargeUsr = sb.toString()
        Logger.d("UserStatus", "当前设备记录的已充值账号有：$sb")
    }
}
