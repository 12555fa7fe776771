/*
 * Application base: keeps the activity stack and hands start-up to the subclass hooks, one while
 * the base context is attached and one in onCreate.
 */
package base

import android.app.Application
import android.content.Context
import common.ActivityStack

abstract class BaseApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        attachBaseContextInitialization(base)
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(ActivityStack.getInstance())
        onCreateInitialization()
    }

    protected abstract fun attachBaseContextInitialization(base: Context)

    protected abstract fun onCreateInitialization()
}
