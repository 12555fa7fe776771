/*
 * Implements MainTabProvider by forwarding every call unchanged to the MainApiImpl singleton. All
 * instances therefore share its state, such as the gzip path set and the unread count LiveData.
 * This class holds no state of its own, so behaviour changes belong in MainApiImpl.
 */
package com.torbedor.readnovel.main.impl

import androidx.lifecycle.MutableLiveData
import app.main.route.MainTabProvider

class MainApiDelegate : MainTabProvider {

    /**
     * Refers to the object itself, so paths added through any delegate are seen by makeSignMap
     * everywhere.
     */
    private val delegate = MainApiImpl

    override fun goToVipTab(): Boolean {
        return delegate.goToVipTab()
    }

    override fun gotoTab(homeTabType: String) {
        delegate.gotoTab(homeTabType)
    }

    override fun haveVIPTab(): Boolean {
        return delegate.haveVIPTab()
    }

    override fun haveRewardTab(): Boolean {
        return delegate.haveRewardTab()
    }

    override fun getBookStoreKey(): String {
        return delegate.getBookStoreKey()
    }

    override fun getPersonalKey(): String {
        return delegate.getPersonalKey()
    }

    override fun getCurrentTab(): String {
        return delegate.getCurrentTab()
    }

    override fun bookAdUnlockABTest(): Int {
        return delegate.bookAdUnlockABTest()
    }

    override fun addGzipPath(path: String) {
        delegate.addGzipPath(path)
    }

    override fun getP3(): String {
        return delegate.getP3()
    }

    /**
     * Hands back the shared mutable LiveData, so callers can both observe the count and set it.
     */
    override fun getUnreadMessageCount(): MutableLiveData<Int> {
        return delegate.getUnreadMessageCount()
    }

    override fun makeSignMap(
        path: String,
        params: Map<String, String>?,
        body: String?,
    ): Map<String, String> {
        return delegate.makeSignMap(path, params, body)
    }
}
