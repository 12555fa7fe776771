/*
 * Groups the VIP, coin-pack and recharge gear items offered for payment and manages their
 * isSelected flags. initPayGearSelected seeds the selection from the first item flagged as
 * default, searching VIP, then coin pack, then recharge. If no item is flagged, it selects the
 * first item of the first non-empty list. updateGearSelect later moves the selection to the chosen
 * id within the list that matches the pay type and clears the other two lists.
 */
package consumption

import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.VipGearUI
import gear.RechargeGearUI

data class PayGearCollect(
    val vipList: MutableList<VipGearUI> = ArrayList(),
    val coinPackList: MutableList<CoinPackGearUI> = ArrayList(),
    val rechargeList: MutableList<RechargeGearUI> = ArrayList()
) {

    /**
     * 找到默认选中的套餐，无则返回""
     */
    private fun findDefaultPayGearId(): String {
        // The search order is VIP, coin pack, recharge, so a default in vipList wins over one
        // elsewhere; items with null data never match.
        vipList.firstOrNull { it.data?.isDefaultSelected == true }?.data?.let {
            return it.id
        }
        coinPackList.firstOrNull { it.data?.isDefaultSelected == true }?.data?.let {
            return it.id
        }
        rechargeList.firstOrNull { it.data?.isDefaultSelected == true }?.data?.let {
            return it.id
        }
        // The empty string means no default, which initPayGearSelected detects with isNotBlank.
        return ""
    }

    fun haveCoinPack(): Boolean = coinPackList.isNotEmpty()

    fun haveRecharge(): Boolean = rechargeList.isNotEmpty()

    fun haveVip(): Boolean = vipList.isNotEmpty()

    /**
     * 使用resp中默认选中的，初始化组件的selected
     */
    fun initPayGearSelected() {
        val defaultPayGearId = findDefaultPayGearId()
        // The id is matched against all three lists, so any item whose id differs is cleared.
        if (defaultPayGearId.isNotBlank()) {
            vipList.forEach { it.isSelected = it.data?.id == defaultPayGearId }
            coinPackList.forEach { it.isSelected = it.data?.id == defaultPayGearId }
            rechargeList.forEach { it.isSelected = it.data?.id == defaultPayGearId }
            return
        }

        // Without a default, existing flags are not reset; only one first item is set to true.
        if (haveVip()) { // 无选中后，选第一个vip
            vipList[0].isSelected = true
            return
        }
        if (haveCoinPack()) {
            coinPackList[0].isSelected = true
            return
        }
        if (haveRecharge()) {
            rechargeList[0].isSelected = true
            return
        }
    }

    /**
     * 按支付类型（1 充值、3 会员、5 书币包）更新选中状态
     */
    fun updateGearSelect(selectedGearId: String?, payType: Int) {
        // Pay types other than 1, 3 and 5 leave every flag unchanged; an id matching no item in
        // the chosen list leaves all items cleared.
        when (payType) {
            1 -> {
                vipList.forEach {
                    it.isSelected = false
                }
                coinPackList.forEach { it.isSelected = false }
                rechargeList.forEach { it.isSelected = it.data?.id == selectedGearId }
            }
            3 -> {
                vipList.forEach { it.isSelected = it.data?.id == selectedGearId }
                coinPackList.forEach { it.isSelected = false }
                rechargeList.forEach { it.isSelected = false }
            }
            5 -> {
                vipList.forEach {
                    it.isSelected = false
                }
                coinPackList.forEach { it.isSelected = it.data?.id == selectedGearId }
                rechargeList.forEach { it.isSelected = false }
            }
        }
    }

}
