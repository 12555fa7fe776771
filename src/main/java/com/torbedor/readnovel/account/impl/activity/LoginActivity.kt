/*
 * Shows the login fragment in an inflated container whose bottom padding tracks the system bars,
 * and forwards a position string from the launching intent to it, which is empty when absent or
 * not a String.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.account.IdRes
import app.account.LayoutRes
import app.res.ColorIds
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.BaseActivity
import com.torbedor.readnovel.account.impl.fragment.LoginFragment
import kotlin.reflect.KClass

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated by hand with no parent so the insets listener can be attached before the view
        // becomes the content view.
        val view = LayoutInflater.from(this).inflate(LayoutRes.activity_container, null)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the bottom is padded: a 48px navigation bar gives 48px of bottom padding, while
            // top, left and right stay 0.
            v.setPadding(0, 0, 0, systemBars.bottom)
            insets
        }
        setContentView(view)
        //状态栏着色
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.colorN0)
            .statusBarDarkFont(true)
            .navigationBarColor(ColorIds.colorC0)
            .navigationBarDarkIcon(true)
            .init()

        // Read the position from the extras; a String value is parsed to the expected type
        val extras = intent.extras
        // Stays null when the key is absent, and that null becomes an empty string at the fragment
        // call.
        var position: String? = null
        if (extras != null && extras.containsKey("position")) {
            val value = extras.get("position")
            if (value is String) {
                try {
                    val type: KClass<*> = String::class
                    position = when (type) {
                        Boolean::class -> value.toBoolean() as String
                        Int::class -> value.toInt() as String
                        Long::class -> value.toLong() as String
                        Double::class -> value.toDouble() as String
                        String::class -> value
                        else -> null
                    }
                } catch (e: Exception) {
                }
            } else {
                position = value as? String
            }
        }

        // This runs on every creation, so the intent is read again and a new fragment replaces any
        // restored one.
        supportFragmentManager
            .beginTransaction()
            .replace(IdRes.fragment_container,LoginFragment.newInstance(position ?: ""))
            .commitNow()
    }
}
