/*
 * Sets up the reader module at app start: it caps parallel pack downloads, starts the reader SDK
 * and HTTP layer, writes first-run reading defaults once, and starts reader ads through the reader
 * provider. The object also observes the privacy network-permission LiveData. When that value
 * turns true, onChanged stops observing and requests a DRM time stamp. The result goes into core,
 * or the device clock is used if the request fails. Because the observer is added with
 * observeForever, it stays attached until a true value arrives.
 */
package app.startup

import android.app.Application
import androidx.lifecycle.Observer
import app.config3.AppBuildInfo
import app.init.ModuleInitializer
import app.main.route.PrivacyProvider
import app.reader.browser.ReaderProvider
import com.torbedor.app.net.api.http
import com.torbedor.component.reader.browser.control.ConfigManager
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.drm.DRMHelperPlugin
import com.torbedor.component.reader.util.SPUtil
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.init.http.HttpInit
import reader.display.FontFamilyRegistry
import reader.display.FontSizes
import reader.display.LineSpaces
import reader.display.PageTurnEffects
import reader.display.SectSpaces
import readersdk.ReaderSdk
import download.DownloadManager
import drm.DrmTimeStampListener

object ReaderInitializer : ModuleInitializer(), Observer<Boolean> {
    override fun initInner(app: Application) {
        DownloadManager.setPackDownParallelNum(2)
        ReaderSdk.getInstance().initReader(
            AppBuildInfo.logDebug,
            app,
            AppBuildInfo.folderName,
            AppBuildInfo.netAppPlatformId,
            http().getHostPath()
        )

        // HttpInit.init is skipped when the initialized flag is already set, so the HTTP layer is
        // not set up a second time.
        if (!HttpInit.initialized) {
            HttpInit.init(app)
        }

        // observeForever has no lifecycle owner, so the only place the observer is removed is
        // onChanged; if the provider or its LiveData is null, no DRM time fetch ever starts.
        PrivacyProvider.insOrNull()?.isNetworkAllowed()?.observeForever(this)

        // ReaderConfigInit
        if (SPUtil.getBoolean("ReaderSettingInit", false) == false) {
            // This block runs only while the "ReaderSettingInit" flag is unset, and the flag is
            // written after every default, so a crash partway through leaves it false and the
            // defaults are applied again next start; once the flag is set, later user changes are
            // never overwritten here.
            ConfigManager.setFontSizeTo(FontSizes.fontSizeCore[FontSizes.DEF_LEVEL])
            // Index 1 takes the second entry of the line-space table, and the section-space table
            // below uses the same index.
            ConfigManager.setLineSpaceTo(LineSpaces.lineSpaceCore[1])
            ConfigManager.setSectSpaceTo(SectSpaces.sectSpaceCore[1])
            ConfigManager.setTurnBookEffect(PageTurnEffects.DEF_MODE)
            ConfigManager.setFontFamilyTo(FontFamilyRegistry.DEF_FONT_FAMILY.fontFamily, 1)
            ConfigManager.setNightTheme(ReadTheme.DEF_THEME_NIGHT.theme)
            ConfigManager.setDayTheme(ReadTheme.DEF_THEME_DAY.theme)
            ConfigManager.setDefaultTheme(ReadTheme.DEF_THEME.theme)
            // Night mode is switched on only if the default theme is itself a night theme, so the
            // flag matches the theme.
            ConfigManager.enableNightTheme(ReadTheme.DEF_THEME.theme.isNightMode)
            ConfigManager.enableShowBottomInfoBar(false)

            ConfigMgr.getInstance().readConfig.changeBrightnessTo(1f)

            SPUtil.setBoolean("ReaderSettingInit", true)
        }

        // ReaderProviderInit
        ReaderProvider.insOrNull()?.initReadAd()
    }

    override fun onChanged(t: Boolean?) {
        // Once network access is allowed, stop observing and fetch the DRM server time
        if (t == true) {
            // The observer is removed first, so a later true emission cannot start a second
            // time-stamp request.
            PrivacyProvider.insOrNull()?.isNetworkAllowed()?.removeObserver(this)

            DRMHelperPlugin().apply {
                setDRMTimeStampListener(object : DrmTimeStampListener {
                    override fun onComplete(timeStamp: String) {
                        // The server time string is stored in core, and the value core then
                        // reports is passed to DRMHelperPlugin.setServerTime.
                        core.setMemTime(timeStamp)
                        DRMHelperPlugin.setServerTime(core.getTimeStamp())
                    }

                    override fun onError(param: String?) {
                        // The fallback is the device clock in whole seconds; for example,
                        // 1,234,567 ms becomes 1,234 because the division drops the remainder.
                        core.setPhoneCurtTime(System.currentTimeMillis() / 1000)
                    }

                })
                // The listener is attached before the request starts, so the completion callback
                // has a target.
                getTimeStamp()
            }
        }
    }
}
