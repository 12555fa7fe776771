/*
 * Describes the outcome of a purchase step as a numeric code, a message and an optional store
 * status code, which defaults to -100000000 when none is given. The companion holds shared
 * instances for SDK-side failures and polling states. The check methods compare only code, so any
 * instance with a matching code passes them, whatever its message.
 */
package billing

/**
 * 内购相关结果封装类
 * 开发者可以通过该类统一处理内购的各种情况
 *
 * @param code          code
 * @param msg           msg
 * @param googleStatusCode  googleStatusCode
 */
class BillingResult constructor(
    val code: Int,
    val msg: String,
    val googleStatusCode: Int = -100000000
) {

    /**
     * Codes 100000 to 100011 are SDK-defined. googleServiceStatus always uses 100008 and keeps the
     * store code, and googlePlayServiceNotAvailable tests for that code. billingResp passes
     * payment codes and messages through unchanged.
     */
    companion object {

        /**
         * -----------------------针对自定义----------------------
         */

        //SDK侧
        val ORDER_CREATE_FAILED = BillingResult(100000, "订单创建失败") //Server交互阶段
        val ORDER_NOTIFY_FAILED = BillingResult(100001, "Notify接口回调失败")
        val ORDER_WAITING = BillingResult(100002, "Notify接口成功，等待发放物品中") //订单轮询阶段
        val ORDER_ID_EMPTY = BillingResult(100003, "SDK带回OrderID失败")
        val ORDER_STATUS_OK = BillingResult(100004, "订单状态轮询OK")
        val ORDER_STATUS_UNKNOWN = BillingResult(100005, "订单状态轮询无结果")
        val BILLING_PRODUCT_DETAIL_FAILED = BillingResult(100006, "SDK获取商品详情失败") //内购阶段
        val BILLING_PRODUCT_LIST_EMPTY = BillingResult(100007, "SDK返回商品列表信息为空")

        /**
         * GooglePay返回码
         */
        fun googleServiceStatus(googleCode: Int) =
            BillingResult(100008, "Google服务链接失败", googleCode)

        val SUBSCRIBE_OFFER_TOKEN_EMPTY =
            BillingResult(100009, "订阅商品offerToken为空") //订单创建阶段
        val ORDER_REPEATED_PAYMENT = BillingResult(100011, "发生重复下单")


        /**
         * 支付返回结果
         */
        fun billingResp(payCode: Int, msg: String) = BillingResult(payCode, msg)
    }


    /**
     * Google服务链接失败
     */
    fun googlePlayServiceNotAvailable() = code == 100008

    /**
     * 订单状态轮询无结果
     */
    fun isAck() = code == ORDER_STATUS_UNKNOWN.code

    /**
     * 当前支付失败且包含自动续费
     */
    fun isAutoPayFail() = code == 100010

    /**
     * 重复下单
     */
    fun isRepeatedPayment() = code == ORDER_REPEATED_PAYMENT.code

    /**
     * 成功
     */
    fun isSuccess() = code == ORDER_STATUS_OK.code
}
