/*
 * Holds launch state and user flags in a single preferences file. init must run on each cold
 * launch before isFirstLaunch or startType are read: it records the launch time, refreshes today's
 * first cold launch time, and derives first install from whether the first-launch key exists, then
 * writes that key. The put-user setters persist their value through editor and then ask
 * PutUserManager to recompute its style.
 */
package app.config3

import android.content.SharedPreferences
import app.utils.DateUtils
import com.torbedor.mmkvstore.MmkvStore

/**
 * 应用全局单例配置
 */
object AppConfig : MmkvStore() {
    private const val KEY_PREFS_NAME = "app_config"
    private const val KEY_IS_FIRST_LAUNCH = "key_is_first_cold_launch"
    private const val KEY_FIRST_LAUNCH_TIME = "key_install_time"
    private const val KEY_TODAY_FIRST_COLD_LAUNCH_TIME = "key_today_first_cold_launch"
    private const val KEY_PUT_USR_SWITCH_SERVER = "key_put_user_switch_server"
    private val prefs: SharedPreferences = obtainSP(KEY_PREFS_NAME)

    /**
     * 是否第一次启动
     */
    var isFirstLaunch = false
        private set

    /**
     * 是否冷启动
     */
    private var isColdLaunch = false

    /**
     * 冷启动时间
     */
    var curColdLaunchTime: Long = 0
        private set

    /**
     * 初始化数据
     */
    fun init(launchTime: Long) {
        isColdLaunch = true
        curColdLaunchTime = launchTime
        // 记录今日第一次冷启动时间（如果不是同一天）
        if (todayFirstColdLaunchTime == 0L || !DateUtils.isSameDate(todayFirstColdLaunchTime, curColdLaunchTime)) {
            todayFirstColdLaunchTime = curColdLaunchTime
        }

        // 首次安装启动标志
        isFirstLaunch = !prefs.contains(KEY_IS_FIRST_LAUNCH)

        editor {
            putBoolean(KEY_IS_FIRST_LAUNCH, false)
            // 保存首次启动时间
            if (isFirstLaunch) {
                putLong(KEY_FIRST_LAUNCH_TIME, launchTime)
            }

        }
    }

    /**
     * 冷启动or热启动
     */
    val startType: String
        get() {
            // Reading clears the flag, so only the first read after init returns cold and every
            // later read returns hot.
            val result = if (isColdLaunch) "cold" else "hot"
            isColdLaunch = false
            return result
        }

    /**
     * 首次启动时间
     */
    val firstLaunchTime: Long
        get() = obtainSP(KEY_PREFS_NAME).getLong(KEY_FIRST_LAUNCH_TIME, 0)

    /**
     * 今日的冷启动时间
     */
    var todayFirstColdLaunchTime: Long
        get() = prefs.getLong(KEY_TODAY_FIRST_COLD_LAUNCH_TIME, 0)
        set(value) {
            editor {
                putLong(KEY_TODAY_FIRST_COLD_LAUNCH_TIME, value)
            }
        }

    /**
     * 投放渠道包
     */
    var isPutUsr: Boolean
        get() = prefs.getBoolean("key_is_put_user", false)
        set(value) {
            editor {
                putBoolean("key_is_put_user", value)
            }
            // The value is stored first so that the recomputation reads the new flag.
            PutUserManager.fastUpdatePutUsrStyle()
        }

    /**
     * 是否选择过用户语言
     */
    var isSelectedLanguage: Boolean
        get() = prefs.getBoolean("key_is_selected_language", false)
        set(value) {
            editor {
                putBoolean("key_is_selected_language", value)
            }
        }

    /**
     * 投放用户的总开关
     */
    var showPutUsrStyleSwitch: Boolean
        get() = prefs.getBoolean(KEY_PUT_USR_SWITCH_SERVER, true)
        set(value) {
            editor {
                putBoolean(KEY_PUT_USR_SWITCH_SERVER, value)
            }
            // Default is true, so before any write this switch does not block the put-user style.
            PutUserManager.fastUpdatePutUsrStyle()
        }

    /**
     * 是否为国内
     */
    var isIpLimitUser: Boolean
        get() = prefs.getBoolean("key_put_user_in_cn", false)
        set(value) {
            editor {
                putBoolean("key_put_user_in_cn", value)
            }
            PutUserManager.fastUpdatePutUsrStyle()
        }

    /**
     * Each call gets its own editor, applies the block and commits through doCommit, so every
     * setter writes separately.
     */
    private fun editor(block: SharedPreferences.Editor.() -> Unit) {
        val editor = obtainEditor(KEY_PREFS_NAME)
        editor.block()
        doCommit(editor)
    }

}
