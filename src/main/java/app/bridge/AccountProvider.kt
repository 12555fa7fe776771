/*
 * Router-exposed IAccount that reads name, nick, avatar and token fresh from account() on every
 * access. Login, listener, extra and URL-parameter calls are no-ops, and status fields report
 * fixed NONE values.
 */
package app.bridge

import com.torbedor.app.account.api.IAccount
import com.torbedor.app.account.api.IAccountStatusListener
import com.torbedor.readnovel.common.account.account
import com.torbedor.router.api.IProvider
import org.json.JSONObject

class AccountProvider : IAccount, IProvider {
    override fun init(): String? {
        return null
    }

    override fun onLogin(json: JSONObject) {
    }

    override fun onLogout(isAutoLogin: Boolean) {
    }

    /**
     * Always NONE, whatever account() currently holds.
     */
    override val status: IAccount.AccountStatus
        get() = IAccount.AccountStatus.NONE
    override val loginBy: IAccount.AccountLoginBy
        get() = IAccount.AccountLoginBy.NONE
    /**
     * A new empty list is built on each read, so anything a caller adds is lost.
     */
    override val bindList: MutableList<Any>
        get() = ArrayList()

    override fun updateUrlParams(params: Map<String, String?>) {

    }

    /**
     * Listeners are not stored, so they are never notified.
     */
    override fun addAccountStatusListener(listener: IAccountStatusListener) {

    }

    override fun removeAccountStatusListener(listener: IAccountStatusListener) {

    }

    override fun <T> setExtra(key: String, value: T) {
    }

    /**
     * Always returns null, since setExtra keeps nothing.
     */
    override fun <T> getExtra(key: String): T {
        return null as T
    }

    override suspend fun register() {
    }

    /**
     * Read from account() on each access, so it tracks later changes to the account.
     */
    override val token: String
        get() = account().zysid
    override val name: String
        get() = account().name
    override val avatar: String
        get() = account().avatar
    /**
     * Always empty, unlike the other identity fields.
     */
    override val bindPhone: String
        get() = ""
    override val nick: String
        get() = account().nick
}
