/*
 * Turns one cashier payload into per-payment-method gear lists and the payment-method list shown
 * to the user. reset stores the payload, and buildPayMethod then picks which methods to show,
 * chooses the default and fills gearGroups. After that, buildGearUI, the selection updates and the
 * removal or replacement methods read and change those cached groups, keyed by payType. Gear kinds
 * carry the codes 3, 5 and 1 consistently: the section headers, the fee-id map and the selection
 * switch all use them for the vip, coin-pack and recharge lists.
 */
package com.torbedor.readnovel.wallet.impl.manager

import gear.GearUI
import gear.RechargeGearUI
import gear.PriceFormatter
import app.recharge.PayUIData
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodGroup
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import consumption.PayGearCollect
import cashier.SectionHeaderUI
import log.Logger
import vip.VipRightUI

class RechargeGearManager {
    /**
     * Only reset assigns this. Every builder and lookup reads gears and pay methods from it, so
     * reset has to run before buildPayMethod.
     */
    var originalData: PayUIData? = null
        private set
    /**
     * Maps payType to that method's built gear lists. buildGearGroups rebuilds it and removeGear
     * replaces single entries; the other methods change the gear objects inside it in place.
     */
    private val gearGroups = HashMap<Int, PayGearCollect>()
    /**
     * reset only ever sets this to true and never clears it, so once a payload without methods or
     * gears has arrived it stays true until another caller assigns it.
     */
    var emptyData = false

    /**
     * 获取业务方案Id
     */
    fun getCashierId(): String {
        // Gives an empty string before reset or when the payload has no scheme id, and that value
        // is passed into every built gear and payment method.
        return originalData?.schemeId ?: ""
    }

    private fun buildCoinPackGear(
        data: PayGear,
        checkPayDetainment: Boolean,
        payMethod: PayMethod
    ): CoinPackGearUI {
        // The three builders differ only in which PriceFormatter call they make. Each passes the
        // method's payType and the current scheme id with the same fixed arguments.
        return PriceFormatter.buildCoinPackUIData(
            data,
            false,
            checkPayDetainment,
            payMethod.payType,
            0,
            getCashierId()
        )
    }

    private fun buildRechargeGear(
        data: PayGear,
        checkPayDetainment: Boolean,
        payMethod: PayMethod
    ): RechargeGearUI {
        return PriceFormatter.buildRechargeUIData(
            data,
            false,
            checkPayDetainment,
            payMethod.payType,
            0,
            getCashierId()
        )
    }

    private fun buildVipGear(
        data: PayGear,
        checkPayDetainment: Boolean,
        payMethod: PayMethod
    ): VipGearUI {
        return PriceFormatter.buildVipUIData(
            data,
            false,
            checkPayDetainment,
            payMethod.payType,
            0,
            getCashierId()
        )
    }

    private fun buildGearGroups(uiList: List<PayMethodUI>, checkPayDetainment: Boolean) {
        // Rebuilt from scratch, so a pay type that no longer has a visible method loses its entry.
        gearGroups.clear()
        uiList.forEach { payMethodUI ->
            val payMethod = payMethodUI.data
            val vipGears = ArrayList<VipGearUI>()
            val coinPackGears = ArrayList<CoinPackGearUI>()
            val rechargeGears = ArrayList<RechargeGearUI>()

            // The outer loop runs over the method's id list, so gears come out in that list's
            // order, not in the payload's gear order. An id that matches two gears adds both.
            payMethod.vipList?.forEach { vipId ->
                originalData?.gears?.forEach { payGear ->
                    if (vipId == payGear.id) {
                        vipGears.add(buildVipGear(payGear, checkPayDetainment, payMethod))
                    }
                }
            }

            payMethod.coinPackList?.forEach { coinPackId ->
                originalData?.gears?.forEach { payGear ->
                    if (coinPackId == payGear.id && payGear.subscribed == 0) {
                        coinPackGears.add(
                            buildCoinPackGear(
                                payGear,
                                checkPayDetainment,
                                payMethod
                            )
                        )
                    }
                }
            }

            payMethod.rechargeList?.forEach { rechargeId ->
                originalData?.gears?.forEach { payGear ->
                    if (rechargeId == payGear.id) {
                        rechargeGears.add(
                            buildRechargeGear(
                                payGear,
                                checkPayDetainment,
                                payMethod
                            )
                        )
                    }
                }
            }

            // A later method with the same payType overwrites the earlier entry.
            gearGroups[payMethod.payType] = PayGearCollect(vipGears, coinPackGears, rechargeGears)
        }
    }


    private fun findFeeId(gearId: String): String {
        // Takes the first gear with this id that has a non-blank feeId and skips blank duplicates.
        // It gives "" if none exists, which callers treat as "no fee id".
        return originalData?.gears?.firstOrNull { gearId == it.id && !it.feeId.isNullOrBlank() }?.feeId ?: ""
    }

    private fun syncGearSelect(gearId: String, selectGearType: Int, payType: Int) {
        // Does nothing when the pay type has no built group.
        gearGroups[payType]?.updateGearSelect(gearId, selectGearType)
    }

    /**
     * 构建档位ui数据（vip > 积分 > 内购）
     */
    fun buildGearUI(payType: Int, isExpand: Boolean, isDarkTheme: Boolean): List<Any> {
        val gearUiData = ArrayList<Any>()
        // An unknown pay type, or a call before buildPayMethod, yields an empty list.
        val gearGroup = gearGroups[payType] ?: return gearUiData
        // index numbers the shown gears without gaps across all three sections. Two visible vip
        // gears and one coin pack get 1, 2 and 3, and a filtered-out gear uses no number.
        var index = 1
        var hasVipGear = false
        if (gearGroup.haveVip()) {
            // Section headers appear only in the collapsed layout. The expanded layout is a flat
            // list of gears.
            if (!isExpand) {
                gearUiData.add(SectionHeaderUI(3))
            }
            gearGroup.vipList.forEach {
                if (PriceFormatter.filterGearByLimitTime(
                        it.showPayDetainmentCountDown,
                        it.payDetainmentTime,
                        it.data
                    )
                ) {
                    it.index = index
                    // exposed is reset on each rebuild, so every gear counts as not yet exposed
                    // after the list is rebuilt.
                    it.isExposed = false
                    index++
                    gearUiData.add(it)
                    hasVipGear = true
                }
            }
        }
        if (gearGroup.haveCoinPack()) {
            if (!isExpand) {
                gearUiData.add(SectionHeaderUI(5))
            }
            gearGroup.coinPackList.forEach {
                // Coin packs go through the time filter with no countdown and a zero detainment
                // time, so only their own gear data decides.
                if (PriceFormatter.filterGearByLimitTime(false, 0, it.data)) {
                    it.index = index
                    it.isExposed = false
                    index++
                    gearUiData.add(it)
                }
            }
        }
        if (gearGroup.haveRecharge()) {
            if (!isExpand) {
                gearUiData.add(SectionHeaderUI(1))
            }
            gearGroup.rechargeList.forEach {
                if (PriceFormatter.filterGearByLimitTime(
                        it.showPayDetainmentCountDown,
                        it.payDetainmentTime,
                        it.data
                    )
                ) {
                    it.index = index
                    it.isExposed = false
                    index++
                    gearUiData.add(it)
                }
            }
        }
        // The vip rights item comes last, and only if at least one vip gear passed the filter, not
        // merely if vip gears exist.
        if (hasVipGear) {
            val ui = VipRightUI(isDarkTheme)
            gearUiData.add(ui)
        }
        return gearUiData
    }

    /**
     * 构建支付方式（不带档位的支付方式除外）
     */
    suspend fun buildPayMethod(isExpand: Boolean): Pair<Int, PayMethodListUI?> {
        val uiList = ArrayList<PayMethodUI>()
        // -1 means no default found yet, which lets the first default-group method win.
        var lastSelectedType = -1
        originalData?.payMethodGroupList?.forEach { displayMethodGroup ->//支付渠道分组时展示的分组内容
            displayMethodGroup.list?.forEach { payMethod ->//分组内容
                //隐藏不带档位的支付方式
                if (payMethod.atLeastOneGear()) {
                    if (displayMethodGroup.isDefaultSelected && lastSelectedType == -1) {
                        lastSelectedType = payMethod.payType
                    }
                    uiList.add(
                        PayMethodUI(
                            payMethod,
                            0,
                            getCashierId(),
                            displayMethodGroup.isMark
                        )
                    )
                }
            }
        }
        // Gear groups are built only from the methods kept here, so buildGearUI works for a pay
        // type only after this call has kept it. Gears start with no pay-detainment offer;
        // updateGearByPayDetainment gives one to a gear.
        buildGearGroups(uiList, false)
        PayStatusCache.updateStatus(uiList)
        // With a single method the caller gets only its pay type and no list UI to render.
        if (uiList.size == 1) {
            return Pair(uiList[0].data.payType, null)
        } else if (lastSelectedType == -1) {
            var number = 1
            uiList.forEachIndexed { index, payMethodUI ->
                if (index == 0) {
                    lastSelectedType = payMethodUI.data.payType
                }
                payMethodUI.paymentMethodNumber = number
                number++
            }
            return Pair(lastSelectedType, PayMethodListUI(uiList, isExpand, false, null))
        } else {
            // When payMethodLayout is 1, the default stays inside the list and the list keeps its
            // order for numbering.
            if (originalData?.payMethodLayout == 1) {
                var number = 1
                uiList.forEach {
                    it.paymentMethodNumber = number
                    number++
                }
                return Pair(lastSelectedType, PayMethodListUI(uiList, isExpand, false, null))
            } else {
                // Otherwise the default method is taken out of the list and numbered 1, and the
                // rest are numbered from 2. For methods A, B, C with default B you get B=1, A=2,
                // C=3 and a list of A and C.
                val filterList = ArrayList<PayMethodUI>()
                var defaultPayType: PayMethodUI? = null
                var number = 2
                uiList.forEach {
                    if (it.data.payType == lastSelectedType) {
                        defaultPayType = it
                        defaultPayType?.paymentMethodNumber = 1
                    } else {
                        filterList.add(it)
                        it.paymentMethodNumber = number
                        number++
                    }
                }
                return Pair(
                    lastSelectedType,
                    PayMethodListUI(filterList, isExpand, false, defaultPayType)
                )
            }
        }
    }

    /** The VIP centre shows the pay methods apart from the gears unless the scheme lists them all. */
    fun useTestPlan(): Boolean = originalData?.payMethodLayout == PayMethod.SINGLE_PAY_METHOD

    /** Each method's ratio becomes the chosen gear's bonus ratio where it offers that gear, else 0. */
    fun updatePayMethodDiscountByGear(gearId: String, payMethodList: List<PayMethodUI>): List<PayMethodUI> {
        val ratio = originalData?.gears?.firstOrNull { it.id == gearId }?.bonusRatio ?: 0
        return payMethodList.map {
            val offers = listOfNotNull(it.data.vipList, it.data.coinPackList, it.data.rechargeList).any { ids -> gearId in ids }
            it.copy(data = it.data.copy(maxRatio = if (offers) ratio else 0))
        }
    }

    fun findPayMethodByPayType(payType: Int): PayMethod? {
        // Searches the raw payload, not the filtered list, so it also finds methods hidden for
        // having no gears. The first match across groups wins.
        originalData?.payMethodGroupList?.forEach { displayMethodGroup ->//支付渠道分组时展示的分组内容
            displayMethodGroup.list?.forEach { payMethod ->
                if (payMethod.payType == payType) {
                    return payMethod
                }
            }
        }
        return null
    }

    /**
     * 获取google支付方式下所有档位的feeId
     * @param includeRecharge 是否包含内购档位
     */
    fun getAllGoogleFeeId(includeRecharge: Boolean): MutableMap<String, Int> {
        // LinkedHashMap keeps first-insertion order. A feeId met again keeps its position, but the
        // later kind code replaces its value.
        val googleFeeIdList = LinkedHashMap<String, Int>()
        originalData?.payMethodGroupList?.forEach { displayMethodGroup ->//支付渠道分组时展示的分组内容
            displayMethodGroup.list?.forEach { payMethod ->
                if (payMethod.payType == 36) {
                    payMethod.vipList?.forEach { vId ->
                        val feeId = findFeeId(vId)
                        if (feeId.isNotBlank()) {
                            // The values match the gear-kind codes used by updateSelectedGear: 3
                            // vip, 5 coin pack, 1 recharge.
                            googleFeeIdList[feeId] = 3
                        }
                    }
                    payMethod.coinPackList?.forEach { cId ->
                        val feeId = findFeeId(cId)
                        if (feeId.isNotBlank()) {
                            googleFeeIdList[feeId] = 5
                        }
                    }
                    if (includeRecharge) {
                        payMethod.rechargeList?.forEach { rId ->
                            val feeId = findFeeId(rId)
                            if (feeId.isNotBlank()) {
                                googleFeeIdList[feeId] = 1
                            }
                        }
                    }
                }
            }
        }
        return googleFeeIdList
    }

    /**
     * 初始化档位选中
     */
    fun initPayGearSelected() {
        // Passes the call on to every cached group. Each PayGearCollect decides its own initial
        // selection.
        gearGroups.forEach {
            it.value.initPayGearSelected()
        }
    }

    /**
     * 移除指定档位
     */
    fun removeGear(payType: Int, gear: PayGear) {
        // Copies every gear except those whose id equals gear.id. Gears with null data are kept
        // because a null id never equals it.
        val vipGears = ArrayList<VipGearUI>()
        val coinPackGears = ArrayList<CoinPackGearUI>()
        val rechargeGears = ArrayList<RechargeGearUI>()
        gearGroups[payType]?.let {
            it.vipList.forEach { vipGear ->
                val vId = vipGear.data?.id
                if (vId != gear.id) {
                    vipGears.add(vipGear)
                }
            }
            it.coinPackList.forEach { coinPackGear ->
                val cId = coinPackGear.data?.id
                if (cId != gear.id) {
                    coinPackGears.add(coinPackGear)
                }
            }
            it.rechargeList.forEach { rechargeGear ->
                val rId = rechargeGear.data?.id
                if (rId != gear.id) {
                    rechargeGears.add(rechargeGear)
                }
            }
        }
        // Runs even when no group existed for payType, and then stores an empty group under that
        // key.
        gearGroups[payType] = PayGearCollect(vipGears, coinPackGears, rechargeGears)
    }

    fun removePayDetainmentStatus(id: String) {
        // Only recharge and vip gears are touched. Coin packs are built without countdown state in
        // buildGearUI.
        gearGroups.forEach { payGearCollect ->
            payGearCollect.value.rechargeList.forEach {
                if (it.data?.id == id) {
                    it.removePayDetainment()
                }
            }
            payGearCollect.value.vipList.forEach {
                if (it.data?.id == id) {
                    it.removePayDetainment()
                }
            }
        }
    }

    fun reset(originRechargeInfo: PayUIData) {
        Logger.d("RechargeDataManager", "PayGearManager数据刷新")
        Logger.d("RechargeDataManager", "方案id = ${originRechargeInfo.schemeId}")
        Logger.d("RechargeDataManager", "show_all_method = ${originRechargeInfo.payMethodLayout}")
        // Only the payload is replaced here. gearGroups keeps the old gears until buildPayMethod
        // runs again.
        originalData = originRechargeInfo
        if (originRechargeInfo.payMethodGroupList.isNullOrEmpty()) {
            Logger.d("RechargeDataManager", "无支付方式")
            emptyData = true
        }
        if (originRechargeInfo.gears.isNullOrEmpty()) {
            Logger.d("RechargeDataManager", "无档位")
            emptyData = true
        }
        printLog(originRechargeInfo)
    }

    companion object {
        /**
         * 打印支付方式及档位信息
         */
        fun printLog(originRechargeInfo: PayUIData?) {
            // Only writes to the log. It looks gears up by id the same way buildGearGroups does,
            // but skips the subscribed check, so subscribed coin packs are logged too.
            originRechargeInfo?.payMethodGroupList?.forEachIndexed { index, displayMethod ->
                Logger.i(
                    "RechargeDataManager",
                    "第 $index 组支付方式：pay_type = ${displayMethod.rechargeType} name = ${displayMethod.name} 是否默认勾选：${displayMethod.defaultSelected}"
                )
                Logger.i("RechargeDataManager", "\n")
                displayMethod.list?.forEachIndexed { methodIndex, payMethod ->
                    Logger.i(
                        "RechargeDataManager",
                        " 第$methodIndex 个支付方式：pay_type = ${payMethod.payType} name = ${payMethod.payMethodName}"
                    )
                    payMethod.vipList?.forEachIndexed { vipIndex, vipId ->
                        originRechargeInfo.gears?.forEach {
                            if (vipId == it.id) {
                                Logger.i(
                                    "RechargeDataManager",
                                    "  第$vipIndex 个VIP档位：id = ${it.id}，feeId = ${it.feeId}，subBasePlanId = ${it.subBasePlanId}，价格 = ${it.tradeAmount}"
                                )
                            }
                        }
                    }
                    payMethod.coinPackList?.forEachIndexed { coinPackIndex, coinPackId ->
                        originRechargeInfo.gears?.forEach {
                            if (coinPackId == it.id) {
                                Logger.i(
                                    "RechargeDataManager",
                                    "  第$coinPackIndex 个CoinPack档位：id = ${it.id}，价格 = ${it.tradeAmount}"
                                )
                            }
                        }
                    }
                    payMethod.rechargeList?.forEachIndexed { rechargeIndex, rechargeId ->
                        originRechargeInfo.gears?.forEach {
                            if (rechargeId == it.id) {
                                Logger.i(
                                    "RechargeDataManager",
                                    "  第$rechargeIndex 个内购档位：id = ${it.id}，价格 = ${it.tradeAmount}"
                                )
                            }
                        }
                    }
                    Logger.i("RechargeDataManager", "\n")
                }
            }
        }
    }

    fun updateGearByPayDetainment(payType: Int, data: GearUI) {
        // Swaps in the new gear at the position of the one with the same id, so order and index
        // stay the same. If no id matches, nothing is added, and GearUI types other than vip or
        // recharge are ignored.
        gearGroups[payType]?.let {
            if (data is VipGearUI) {
                val newVipGears = ArrayList<VipGearUI>()
                it.vipList.forEach { vipGear ->
                    val vId = vipGear.data?.id
                    if (vId == data.data?.id) {
                        newVipGears.add(data)
                    } else {
                        newVipGears.add(vipGear)
                    }
                }
                // The list object is refilled in place rather than replaced, so anyone holding a
                // reference to it sees the new contents.
                it.vipList.clear()
                it.vipList.addAll(newVipGears)
            } else if (data is RechargeGearUI) {
                val newRechargeGears = ArrayList<RechargeGearUI>()
                it.rechargeList.forEach { rechargeGear ->
                    val rId = rechargeGear.data?.id
                    if (rId == data.data?.id) {
                        newRechargeGears.add(data)
                    } else {
                        newRechargeGears.add(rechargeGear)
                    }
                }
                it.rechargeList.clear()
                it.rechargeList.addAll(newRechargeGears)
            }
        }
    }

    fun updateSelectedGear(
        id: String,
        gearType: Int,
        payType: Int,
        gearList: List<Any>?
    ): List<Any>? {
        // A null or empty list returns null, and the cached group is not synced.
        if (gearList?.isNotEmpty() == true) {
            gearList.forEach {
                // gearType picks which kind may match id. Every gear of the other kinds is
                // deselected, so only one gear stays selected across the list. An unknown gearType
                // leaves the items as they are but still syncs the cache.
                when (gearType) {
                    1 -> {
                        if (it is VipGearUI) it.setSelected(false)
                        if (it is CoinPackGearUI) it.setSelected(false)
                        if (it is RechargeGearUI) it.setSelected(it.data?.id == id)
                    }

                    3 -> {
                        if (it is VipGearUI) it.setSelected(it.data?.id == id)
                        if (it is CoinPackGearUI) it.setSelected(false)
                        if (it is RechargeGearUI) it.setSelected(false)
                    }

                    5 -> {
                        if (it is VipGearUI) it.setSelected(false)
                        if (it is CoinPackGearUI) it.setSelected(it.data?.id == id)
                        if (it is RechargeGearUI) it.setSelected(false)
                    }
                }
            }
            // Sends the same choice to the cached group so that a later buildGearUI for this pay
            // type shows it.
            syncGearSelect(id, gearType, payType)
            return gearList
        } else {
            return null
        }
    }

    fun updateSelectedPayMethod(payType: Int, isExpand: Boolean, isDarkTheme: Boolean, gearList: List<Any>?): List<Any>? {
        if (gearList?.isNotEmpty() == true) {
            val uiData = ArrayList<Any>()
            // Only the emptiness of gearList matters here. The result is a fresh list built from
            // the cached group for the new pay type.
            uiData.addAll(buildGearUI(payType, isExpand, isDarkTheme))
            return uiData
        } else {
            return null
        }
    }
}
