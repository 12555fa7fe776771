package gear

import com.torbedor.googlebilling.local.LocalCurrencyCache
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.VipGearUI
import java.util.Currency
import java.util.Locale

/**
 * Price texts and gear cards for the cashier. Google Play (pay type 36) shows the store's local
 * price when it is known, else the price converted with the Google exchange rate; other pay types
 * show the amount with the symbol of the trade currency.
 */
object PriceFormatter {
    private const val GOOGLE_PAY = 36

    fun getPrice(amount: Float, payType: Int, currency: String, useLocal: Boolean = false, gear: PayGear? = null): String {
        if (useLocal && payType == GOOGLE_PAY) {
            gear?.feeId?.let { LocalCurrencyCache.localCurrencyDetailMap[it] }?.let { return it }
        }
        if (payType == GOOGLE_PAY) {
            val (rate, unit) = LocalCurrencyCache.getGoogleLocalConfig()
            if (rate > 0F && unit.isNotBlank()) return unit + format(amount * rate)
        }
        val symbol = runCatching { Currency.getInstance(currency).getSymbol(Locale.US) }.getOrDefault(currency)
        return symbol + format(amount)
    }

    private fun format(amount: Float) = String.format(Locale.US, "%.2f", amount)

    /** Remaining time as HH:MM:SS. */
    fun formatTime(millis: Long): String {
        val s = millis / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }

    /**
     * A time-limited gear stays only while its countdown or a running detainment countdown lasts.
     */
    fun filterGearByLimitTime(showCountDown: Boolean, detainmentTime: Long, gear: PayGear?): Boolean {
        if (gear == null) return false
        if (showCountDown && detainmentTime > 0) return true
        return !gear.isLimitItem || gear.countDown > 0
    }

    fun filterGearByLimitTime(gear: PayGear?): Boolean = filterGearByLimitTime(false, 0L, gear)

    private fun <T : GearUI> T.fill(gear: PayGear, selected: Boolean, payType: Int, index: Int, schemeId: String?): T = apply {
        data = gear
        isSelected = selected
        this.payType = payType
        this.index = index
        this.schemeId = schemeId
    }

    fun buildVipUIData(gear: PayGear, selected: Boolean, checkPayDetainment: Boolean, payType: Int, index: Int, schemeId: String?) =
        VipGearUI().fill(gear, selected, payType, index, schemeId).apply { showPayDetainment = checkPayDetainment }

    fun buildRechargeUIData(gear: PayGear, selected: Boolean, checkPayDetainment: Boolean, payType: Int, index: Int, schemeId: String?) =
        RechargeGearUI().fill(gear, selected, payType, index, schemeId).apply { showPayDetainment = checkPayDetainment }

    fun buildCoinPackUIData(gear: PayGear, selected: Boolean, checkPayDetainment: Boolean, payType: Int, index: Int, schemeId: String?) =
        CoinPackGearUI().fill(gear, selected, payType, index, schemeId)
}
