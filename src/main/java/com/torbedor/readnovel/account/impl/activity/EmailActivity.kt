/*
 * Reads a login flag from the launching intent and passes it to the email fragment shown in the
 * shared container layout, and a missing or unusable flag becomes false.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import app.account.IdRes
import app.account.LayoutRes
import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.account.impl.fragment.EmailFragment
import kotlin.reflect.KClass

class EmailActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_container)

        // Read the flag from the extras; a String value is parsed to the expected type
        val extras = intent.extras
        // Stays null when the key is absent, and the fragment call turns that null into false.
        var isLogin: Boolean? = null
        if (extras != null && extras.containsKey("KEY_IS_LOGIN")) {
            val value = extras.get("KEY_IS_LOGIN")
            if (value is String) {
                try {
                    val type: KClass<*> = Boolean::class
                    isLogin = when (type) {
                        // toBoolean ignores case, so "TRUE" gives true, while "yes" or "1" gives
                        // false.
                        Boolean::class -> value.toBoolean()
                        Int::class -> value.toInt() as Boolean
                        Long::class -> value.toLong() as Boolean
                        Double::class -> value.toDouble() as Boolean
                        String::class -> value as Boolean
                        else -> null
                    }
                } catch (e: Exception) {
                }
            } else {
                // Other types give null, so an Int extra of 1 still ends as false.
                isLogin = value as? Boolean
            }
        }

        // This runs on every creation, so the intent is read again each time.
        supportFragmentManager
            .beginTransaction()
            .replace(IdRes.fragment_container,
                EmailFragment.newInstance(isLogin ?: false))
            .commitNow()
    }
}
