/*
 * Sets up the standalone SDKs once and defers account registration until network use is allowed.
 * initInner skips AppInitializer and HttpInit when their initialized flags are set, then observes
 * the privacy network LiveData forever.
 */
package app.startup3

import android.app.Application
import ad.reward.MaxRewardManager
import androidx.lifecycle.Observer
import app.init.ModuleInitializer
import app.main.route.PrivacyProvider
import appinit.AppInitializer
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.init.http.HttpInit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 负责调用独立 SDK 的 Init 类。
 */
object AppStartup : ModuleInitializer(), Observer<Boolean> {

    override fun initInner(app: Application) {
        // 初始化 AppInitializer
        if (!AppInitializer.initialized) {
            AppInitializer.init(app)
        }

        // 初始化账号
        account().init()

        if (!HttpInit.initialized) {
            HttpInit.init(app)
        }

        // 激励视频广告
        MaxRewardManager.init(app)

        // 添加观察
        PrivacyProvider.insOrNull()?.isNetworkAllowed()?.observeForever(this)
    }

    override fun onChanged(value: Boolean?) {
        if (value == true) {
            // The observer is removed on the first true value, so later emissions do not trigger
            // registration again.
            PrivacyProvider.insOrNull()?.isNetworkAllowed()?.removeObserver(this)

            // A new IO scope is created for this one call and is not cancelled by this object.
            CoroutineScope(Dispatchers.IO).launch {
                // 账号启动注册
                account().registerWithoutLocal()
            }
        }
    }
}
