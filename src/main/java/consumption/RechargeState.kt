/*
 * Recharge request states: loading, idle, failure with optional message, success carrying data.
 */
package consumption

sealed class RechargeState {

    class Loading : RechargeState()

    class Idle : RechargeState()

    class Error(val errorMsg: String? = null) : RechargeState()

    class Success(val data: List<Any>?) : RechargeState()

}
