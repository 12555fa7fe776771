package com.torbedor.eva.readUI.ui.fee

/**
 * 收银台购买完成后把档位类型交回单章订阅面板
 */
class OrderResultCallback(private val orderView: SingleChapOrderView) : (Int) -> Unit {
    override fun invoke(gearType: Int) = orderView.onPurchaseFinished(gearType)
}
