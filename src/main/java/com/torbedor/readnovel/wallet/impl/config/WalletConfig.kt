/*
 * Persists wallet state in the "wallet_config" preferences obtained from MmkvStore: a per-account
 * remember-account-info choice, recharge and consumption history lists stored as JSON, the VIP
 * status, and a few scalar flags and timestamps. Reads go through the shared prefs handle. Every
 * write opens a fresh editor through the editor helper, which runs the supplied edits and passes
 * them to doCommit once. List and VipStatus properties round-trip through Gson using a TypeToken.
 * clearRecord drops only the history keys.
 */
package com.torbedor.readnovel.wallet.impl.config

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.torbedor.mmkvstore.MmkvStore
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.vip.model.VipStatus
import consumption.ConsumptionHistoryItem
import consumption.RechargeHistoryItem

object WalletConfig : MmkvStore() {

    private val prefs = obtainSP("wallet_config")

    private val gson = GsonBuilder().create()

    /**
     * Groups all puts or removes made inside the lambda on one editor, then hands that editor to
     * doCommit, so a caller such as clearRecord changes several keys in a single commit.
     */
    private fun editor(function: (SharedPreferences.Editor) -> Unit) {
        val editor = obtainEditor("wallet_config")
        function.invoke(editor)
        doCommit(editor)
    }

    // Stored as "<account name>_<true|false>"
    private fun getRememberAccountInfoSetting(): String {
        // A missing key becomes the empty string, which callers treat as never set.
        return prefs.getString("key_remember_account_info_setting", null) ?: ""
    }

    private fun saveRememberAccountInfoSetting(info: String) {
        editor {
            it.putString("key_remember_account_info_setting", info)
        }
    }

    /**
     * Defaults to true in two cases: nothing is stored, or the stored text does not contain the
     * current account name. In the second case it also rewrites the setting as "<current
     * name>_true". Otherwise the answer is whether the stored text contains "true"; for example,
     * "alice_false" with account alice yields false.
     */
    fun isSelectedRememberAccountInfo(): Boolean {
        val accountSetting = getRememberAccountInfoSetting()
        if (accountSetting.isEmpty()) {
            return true
        } else if (!accountSetting.contains(account().name)) {
            updateRememberAccountInfoSetting(true)
            return true
        }
        return accountSetting.contains("true")
    }

    fun updateRememberAccountInfoSetting(select: Boolean) {
        val newAccountSetting = "${account().name}_${select}"
        // Skips the write when the composed value equals what is already stored, so repeated calls
        // with the same account and choice cause no commit.
        if (newAccountSetting != getRememberAccountInfoSetting()) {
            saveRememberAccountInfoSetting(newAccountSetting)
        }
    }

    var expiredPoints: List<RechargeHistoryItem>?
        get() {
            // The anonymous TypeToken subclass captures List<RechargeHistoryItem>, so Gson builds
            // items of that class rather than generic maps; every list property below follows the
            // same pattern with its own key.
            val type = object : TypeToken<List<RechargeHistoryItem>>() {}.type
            return Gson().fromJson(prefs.getString("key_expired_points", "") ?: "", type)
        }
        set(value) {
            editor {
                it.putString("key_expired_points", Gson().toJson(value))
            }
        }

    var expiredBonus: List<RechargeHistoryItem>?
        get() {
            val type = object : TypeToken<List<RechargeHistoryItem>>() {}.type
            return Gson().fromJson(prefs.getString("key_expired_bonus", "") ?: "", type)
        }
        set(value) {
            editor {
                it.putString("key_expired_bonus", Gson().toJson(value))
            }
        }

    var acquiredPoints: List<RechargeHistoryItem>?
        get() {
            val type = object : TypeToken<List<RechargeHistoryItem>>() {}.type
            return Gson().fromJson(prefs.getString("key_acquired_points", "") ?: "", type)
        }
        set(value) {
            editor {
                it.putString("key_acquired_points", Gson().toJson(value))
            }
        }

    var acquiredCoins: List<RechargeHistoryItem>?
        get() {
            val type = object : TypeToken<List<RechargeHistoryItem>>() {}.type
            return Gson().fromJson(prefs.getString("key_acquired_coins", "") ?: "", type)
        }
        set(value) {
            editor {
                it.putString("key_acquired_coins", Gson().toJson(value))
            }
        }

    var acquiredBonus: List<RechargeHistoryItem>?
        get() {
            val type = object : TypeToken<List<RechargeHistoryItem>>() {}.type
            return Gson().fromJson(prefs.getString("key_acquired_bonus", "") ?: "", type)
        }
        set(value) {
            editor {
                it.putString("key_acquired_bonus", Gson().toJson(value))
            }
        }

    var usedPoints: List<ConsumptionHistoryItem>?
        get() {
            val type = object : TypeToken<List<ConsumptionHistoryItem>>() {}.type
            return Gson().fromJson(prefs.getString("key_used_points", "") ?: "", type)
        }
        set(value) {
            editor {
                it.putString("key_used_points", Gson().toJson(value))
            }
        }

    var usedCoins: List<ConsumptionHistoryItem>?
        get() {
            val type = object : TypeToken<List<ConsumptionHistoryItem>>() {}.type
            // Reads and writes under "key_expired_coins", which is also the key clearRecord
            // removes for this list.
            return Gson().fromJson(prefs.getString("key_expired_coins", "") ?: "", type)
        }
        set(value) {
            editor {
                it.putString("key_expired_coins", Gson().toJson(value))
            }
        }

    var usedBonus: List<ConsumptionHistoryItem>?
        get() {
            val type = object : TypeToken<List<ConsumptionHistoryItem>>() {}.type
            return Gson().fromJson(prefs.getString("key_used_bonus", "") ?: "", type)
        }
        set(value) {
            editor {
                it.putString("key_used_bonus", Gson().toJson(value))
            }
        }

    var vipStatus: VipStatus?
        get() {
            val type = object : TypeToken<VipStatus>() {}.type
            // Uses the shared gson instance rather than a new Gson per call; both are built with
            // default settings.
            return gson.fromJson(prefs.getString("key_vip_info", "") ?: "", type)
        }
        set(value) {
            editor {
                it.putString("key_vip_info", gson.toJson(value))
            }
        }

    var havaSuccessRechargeRecord: Boolean
        get() {
            // Reads false until a setter has stored a value.
            return prefs.getBoolean("key_recharge_record", false)
        }
        set(boolean) {
            editor {
                it.putBoolean("key_recharge_record", boolean)
            }
        }

    var lastPayTime: Long
        get() {
            // Returns 0 when no pay time has been stored; subscribeRewardNextDay below falls back
            // to 0 in the same way.
            return prefs.getLong("KEY_LAST_PAY_TIME", 0)
        }
        set(value) {
            editor {
                it.putLong("KEY_LAST_PAY_TIME", value)
            }
        }

    var subscribeRewardNextDay: Long
        get() {
            return prefs.getLong("key_subscribe_reward", 0)
        }
        set(value) {
            editor {
                it.putLong("key_subscribe_reward", value)
            }
        }


    /**
     * Removes the eight history-list keys in one editor batch; the remember-account setting, VIP
     * status, recharge flag and both timestamps are left in place.
     */
    fun clearRecord() {
        editor {
            it.remove("key_acquired_coins")
            it.remove("key_acquired_bonus")
            it.remove("key_acquired_points")
            it.remove("key_expired_bonus")
            it.remove("key_expired_points")
            it.remove("key_used_bonus")
            it.remove("key_expired_coins")
            it.remove("key_used_points")
        }
    }


}
