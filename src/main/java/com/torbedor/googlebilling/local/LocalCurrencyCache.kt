/*
 * Caches local currency data for pricing. From a Google price label and the US dollar base-tier
 * price it derives the local currency unit and an exchange rate; it also holds a third-party rate
 * list and a string detail map. googleBaseGearPrice must be above zero before
 * onGoogleLocalCurrencyInit runs, or no rate is computed.
 */
package com.torbedor.googlebilling.local

import com.torbedor.readnovel.billing.api.ExchangeRate
import log.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * @name LocalCurrencyCache
 * @description 本地货币缓存
 */
object LocalCurrencyCache {

    /**
     * 第三方本地货币配置
     */
    private val thirdExchangeRates = mutableListOf<ExchangeRate>()

    /**
     * 基准档位美元价格
     */
    var googleBaseGearPrice: Float = 0F

    /**
     * 本地货币代码
     */
    private var localCurrencyCode: String = ""

    /**
     * Google展示的本地货币单位
     */
    private var localCurrencyUnit: String = ""

    /**
     * 本地货币详细信息
     */
    val localCurrencyDetailMap = ConcurrentHashMap<String, String>()

    /**
     * Google汇率
     */
    private var googleExchangeRate = 0F

    suspend fun onGoogleLocalCurrencyInit(priceLabel: String?, currencyCode: String?) {
        Logger.d("LocalCurrencyCache", "本地币种代码 $currencyCode")
        localCurrencyCode = currencyCode ?: ""
        val isCurrencyCodeBlank = currencyCode.isNullOrBlank()

        Logger.d("LocalCurrencyCache", "\nGoogle基准档位的美元价格 $googleBaseGearPrice")
        Logger.d("LocalCurrencyCache", "Google本地价格字符串 $priceLabel")

        // 尝试提取数字
        if (!priceLabel.isNullOrBlank()) {
            runCatching {
                // The unit is everything before the first digit. indexOfFirst gives -1 when there
                // is no digit, which fails the indices check and leaves unit and rate untouched.
                // Example: label "AB1,234.5" gives unit "AB" and number 1234.5, and with a base
                // price of 2.0 a rate of 617.25.
                val startDigitIndex = priceLabel.indexOfFirst { it.isDigit() }
                if (startDigitIndex in priceLabel.indices) {
                    localCurrencyUnit = priceLabel.substring(0, startDigitIndex)
                    Logger.d("LocalCurrencyCache", "本地货币单位 $localCurrencyUnit")
                    val priceString = priceLabel.substring(startDigitIndex, priceLabel.length)
                    val priceStringWithOutComma = priceString.replace(",", "")
                    // Any text after the number, such as a trailing code, makes toFloat throw.
                    // runCatching swallows it, so the unit is updated but the previous rate
                    // remains.
                    val localPrice = priceStringWithOutComma.toFloat()
                    Logger.d("LocalCurrencyCache", "Google基准档位的本地货币价格 $localPrice")
                    // 计算出来一个汇率出来
                    if (googleBaseGearPrice > 0F && localPrice > 0F) {
                        googleExchangeRate = localPrice / googleBaseGearPrice
                        Logger.d("LocalCurrencyCache", "Google汇率 $googleExchangeRate")
                        LocalCurrencyProvider.onGoogleExchange.postValue(true)
                    }
                }
            }
        }
    }

    /**
     * 获取三方支付本地货币相关数据
     */
    fun getThirdLocalConfig() = thirdExchangeRates

    /**
     * 获取Google汇率
     */
    fun getGoogleLocalConfig() = googleExchangeRate to localCurrencyUnit

    /**
     * 获取本地货币配置信息
     *
     * 用于测试
     */
    fun getLocalConfigForDebug() = localCurrencyCode to localCurrencyUnit
}
