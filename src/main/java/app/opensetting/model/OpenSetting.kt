/*
 * Top-level Gson model for the open-settings response. It bundles login texts, ad slots, feature
 * switches, popup rules, home tabs, languages, subscription config and the baseline price gear.
 * Every field is nullable with a null default, so a missing key leaves that field null and readers
 * must handle it.
 */
package app.opensetting.model

import app.config2.HomeTabInfo
import app.config2.LanguageInfo
import app.config2.OpenSwitch
import app.config2.ReviewDialogData
import app.config2.SubscribeConfig
import com.google.gson.annotations.SerializedName

data class OpenSetting(
    /** 登录信息 */
    @SerializedName("login_i18n")
    val login: LoginInfo? = null,

    /** 广告配置 */
    @SerializedName("ad_conf")
    val adConf: List<AdConfig>? = null,

    /** 各种开关 */
    @SerializedName("switch")
    val switch: OpenSwitch? = null,

    /** 弹窗规则 */
    @SerializedName("popup_rule_i18n")
    val popupRule: ReviewDialogData? = null,

    /** Tab 配置 */
    @SerializedName("tab_config")
    val homeTabList: List<HomeTabInfo>? = null,

    /** 短渠道 key */
    @SerializedName("short_channel_key")
    val shortChannelKey: String? = null,

    /** 语言列表 */
    @SerializedName("language_config")
    val languageList: List<LanguageInfo>? = null,

    /** 订阅配置 */
    @SerializedName("subscribe_config")
    val vipConfig: SubscribeConfig? = null,

    /** 基础档位 */
    @SerializedName("baseline_gear")
    val baseGear: BaseGear? = null,
)
