package gear

/**
 * A coin recharge gear card; like VipGearUI it can show a pay-detainment offer with a countdown.
 */
class RechargeGearUI : GearUI() {
    var showPayDetainment: Boolean = false
    var showPayDetainmentCountDown: Boolean = false
    var payDetainmentTime: Long = 0L

    fun onPayDetainment(time: Long) {
        showPayDetainment = true
        showPayDetainmentCountDown = true
        payDetainmentTime = time
    }

    fun removePayDetainment() {
        showPayDetainment = false
    }
}
