/*
 * Hosts a debug screen that shows billing and build parameters and changes several of them at
 * runtime. onCreate inflates the binding and then wires every control in setupViews. The customer
 * id and the environment value are written to DebugSettingsStore, and the HTTP layer is then told
 * to refresh its URL parameters. Switching environment logs the account out and, once registration
 * succeeds, restarts the app in a new process. A scanned code, a typed route, the Play Store, an
 * ad debug view and a short-book reader can also be opened from here.
 */
package com.torbedor.readnovel.debug.impl

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.config3.AppBuildInfo
import app.config3.withDebounceClick
import app.debug.DebugSettingsStore
import app.main.route.MainTabProvider
import app.reader.browser.ReaderProvider
import app.res.ColorIds
import app.route.RouteDispatcher
import ad.reward.MaxRewardManager
import billing.BillingProvider
import com.torbedor.app.net.api.http
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.router.api.Router
import log.Logger
import databinding.DebugSettingsBinding
import core.UiThread
import scan.goScan

class DebugSettingsActivity : AppCompatActivity() {

    private val logTag = "DebugSettingsActivity"

    private lateinit var viewBinding: DebugSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned before setupViews runs, because the lateinit property
        // throws if it is read while unset.
        viewBinding = DebugSettingsBinding.inflate(LayoutInflater.from(this))
        setContentView(viewBinding.root)
        setupViews()
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // The text reads "null" when the main-tab provider has no instance.
        viewBinding.p3Text.text = "P3参数: ${MainTabProvider.insOrNull()?.getP3()}"
        // The pair's first value is the currency code and its second is the symbol. With no
        // billing instance both labels keep their layout text.
        BillingProvider.instOrNull()?.getLocalConfigForDebug()?.also {
            viewBinding.currencyCodeText.text = "币种代码：${it.first}"
            viewBinding.currencySymbolText.text = "货币符号：${it.second}"
        }
        BillingProvider.instOrNull()?.getGoogleLocalConfig()?.also {
            viewBinding.googleRateText.text = "Google汇率(本地货币 ÷ 美元) = ${it.first}"
        }
        viewBinding.customIdEdit.text = Editable.Factory.getInstance().newEditable(AppBuildInfo.customerId)
        viewBinding.saveCustomId.withDebounceClick {
            val customId = viewBinding.customIdEdit.text.toString()
            // Empty input is ignored, so the stored id can't be cleared from here. After saving,
            // notifyUrlParams makes HTTP requests pick up the new id.
            if (customId.isNotEmpty()) {
                DebugSettingsStore.customId = customId
                http().notifyUrlParams()
                Toast.makeText(this@DebugSettingsActivity, "渠道号： $customId, 已保存", Toast.LENGTH_SHORT).show()
            }
        }

        // Only values 3 and 4 get a styled label. Any other value shows "ERROR", and a click then
        // does nothing.
        viewBinding.envTips.text = when (AppBuildInfo.dgValue) {
            3 -> buildEnvLabel("线上环境")
            4 -> buildEnvLabel("沙盒环境")
            else -> "ERROR"
        }
        // Each click flips the stored value between 3 and 4 and redraws the label. The
        // unknown-value branch returns early, so that case skips the refresh, the logout and the
        // observer.
        viewBinding.envTips.withDebounceClick {
            if (AppBuildInfo.dgValue == 3) {
                DebugSettingsStore.dgValue = 4
                viewBinding.envTips.text = buildEnvLabel("沙盒环境")
                Toast.makeText(this@DebugSettingsActivity, "环境切换为：沙盒环境", Toast.LENGTH_SHORT).show()
            } else if (AppBuildInfo.dgValue == 4) {
                DebugSettingsStore.dgValue = 3
                viewBinding.envTips.text = buildEnvLabel("线上环境")
                Toast.makeText(this@DebugSettingsActivity, "环境切换为：线上环境", Toast.LENGTH_SHORT).show()
            } else {
                return@withDebounceClick
            }
            http().notifyUrlParams()
            // The observer is bound to this activity's lifecycle and is attached before logout, so
            // it is already listening for the status that follows.
            account().liveRegisterStatus.observe(this) { status ->
                when (status) {
                    IAccount.RegisterStatus.SUCCESS -> {
                        Logger.d(logTag, "visitorRegisterInAbroad: SUCCESS")
                        // Relaunch the main page in a new task and kill this process
                        UiThread.postDelay(200) {
                            with(Router.getInstance().build("/main/page_main/act")) {
                                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                this.navigation(this@DebugSettingsActivity)
                            }
                            android.os.Process.killProcess(android.os.Process.myPid())
                        }
                    }
                    IAccount.RegisterStatus.FAIL -> {
                        Logger.d(logTag, "visitorRegisterInAbroad: error:${status.name}")
                        // On failure the environment value stays switched, and only a toast
                        // reports the error.
                        Toast.makeText(this, "重新生成账号失败了，请检查重试", Toast.LENGTH_SHORT).show()
                    }
                    else -> Unit
                }
            }
            account().logout(true)
        }
        viewBinding.goRoute.withDebounceClick {
            RouteDispatcher.dispatch(viewBinding.routeEdit.text.toString())
        }
        viewBinding.scanJump.withDebounceClick {
            this.goScan()
        }
        viewBinding.goGoogle.withDebounceClick {
            openPlayStore()
        }
        viewBinding.adDebug.withDebounceClick {
            MaxRewardManager.showDebugView()
        }
        viewBinding.shortEnter.withDebounceClick {
            // Nothing happens when the reader provider has no instance.
            ReaderProvider.insOrNull()?.gotoBookBrowserWithAnim(12286284, "", null, null, true)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun buildEnvLabel(env: String): SpannableStringBuilder {
        val preDotSpan = AbsoluteSizeSpan(22, true)
        val postDotSpan = AbsoluteSizeSpan(16, true)
        val colorSpan = ForegroundColorSpan(resources.getColor(ColorIds.colorUpperO, null))
        val greenSpan = ForegroundColorSpan(resources.getColor(android.R.color.holo_blue_dark, null))
        val preDotPart = SpannableString("当前为  ")
        preDotPart.setSpan(postDotSpan, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        preDotPart.setSpan(colorSpan, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val envPart = SpannableString(env)
        envPart.setSpan(preDotSpan, 0, env.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        envPart.setSpan(greenSpan, 0, env.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val arrowPart = SpannableString("  点击切换")
        arrowPart.setSpan(AbsoluteSizeSpan(16, true), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        arrowPart.setSpan(ForegroundColorSpan(resources.getColor(ColorIds.colorUpperO, null)), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return SpannableStringBuilder().append(preDotPart).append(envPart).append(arrowPart)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A non-blank SCAN_RESULT is shown and dispatched as a route. A missing or blank result
        // goes to the superclass instead.
        data?.run {
            getStringExtra("SCAN_RESULT")?.takeIf { it.isNotBlank() }?.also {
                Toast.makeText(this@DebugSettingsActivity, "扫描成功，条码值: $it", Toast.LENGTH_LONG)
                    .show()
                RouteDispatcher.dispatch(it)
            } ?: also {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun openPlayStore() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
            // Setting the package sends the intent to the Play Store app, which opens the details
            // page for this app's own package name.
            `package` = "com.android.vending"
        }
        startActivity(intent)
    }
}
