/*
 * Loads the VIP center cashier data and turns it into a flat list of UI models for a list page.
 * loadData fetches the cashier scheme and the recommended books, then dispatchVipData picks a page
 * type from the gear types and builds the pay method rows and their gear rows. The gear rows are
 * either coin packs or VIP gears, stored per pay type in the shared maps. currGear, currPayType,
 * payMethodListUI and pageType are filled in as side effects of that build. buildPayMethod must
 * run before either gear builder, because it sets currPayType and payMethodList, which the
 * builders read.
 */
package com.torbedor.readnovel.wallet.impl.vip.repo

import android.app.Application
import android.os.Bundle
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.base.api.Loadable
import app.repository.BaseDataRepository
import billing.BillingProvider as IBilling
import app.bookstore.service.BookStoreService as IBookStore
import com.torbedor.readnovel.book.store.api.RecommendBook
import app.config3.PutUserManager as GlobalSwitch
import gear.GearUI as BaseSingleGearUI
import com.torbedor.readnovel.vip.model.CoinPackGearSubUI
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.VipGearUI
import gear.PriceFormatter as VipUtils
import app.recharge.PayUIData as CashierNetData
import com.torbedor.readnovel.wallet.impl.manager.PayStatusCache as AutoPayManger
import com.torbedor.readnovel.wallet.impl.manager.RechargeGearManager as CashierDataManager
import com.torbedor.readnovel.wallet.impl.manager.LocalCurrencyInfoManager as LocalCurrencyManager
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import vip.VipRecommendBookUI
import vip.VipRuleUI
import vip.VipBlankUI as VipTitleUI
import vip.VipUserUI

/**
 * gearMap and coinPackMap come from outside and are filled here for every pay type, so other
 * holders of the same map instances see all lists, not only the one returned.
 */
class VipRepo(private val dataManager: CashierDataManager,
              private val application: Application,
              private val billing: IBilling?,
              private val gearMap: HashMap<Int, MutableList<VipGearUI>>,
              private val coinPackMap: HashMap<Int, MutableList<Any>>) : BaseDataRepository() {

    companion object {
        const val TAG = "VipRepo"
    }

    /**
     * Every pay method's pass in a gear builder overwrites this, so after a build it holds the
     * choice made in the last pass.
     */
    var currGear: PayGear? = null

    var payMethodListUI: PayMethodListUI? = null

    /**
     * -1 means no pay method is chosen; dispatchVipData resets it to -1 for page type 2 and checks
     * it afterwards.
     */
    var currPayType = -1

    /**
     * 1 is coin packs (gear type 5), 2 is VIP gears (gear type 3), 3 is neither.
     */
    var pageType = 3

    /**
     * Copy of the pay methods from the last buildPayMethod call, reused when the test plan needs
     * discounts recalculated for the chosen gear.
     */
    private val payMethodList = ArrayList<PayMethodUI>()

    /**
     * 构建书币套餐收银台
     */
    private fun buildCoinPackGear(payMethodList: List<PayMethodUI>, gearList: List<PayGear>?): List<Any> {
        // Each pay method gets its own list, stored under its payType.
        for (payMethodUI in payMethodList) {
            val list = ArrayList<Any>()
            val surplus = ArrayList<PayGear>()
            val subscribed = ArrayList<PayGear>()
            // Rows follow the order of the method's coinPackList, not gearList; an id listed twice
            // adds its gear twice.
            payMethodUI.data.coinPackList?.apply {
                forEach {
                    gearList?.apply {
                        forEach { gear ->
                            if (it == gear.id) {
                                // Subscribed gears go into a separate section at the end, shown
                                // dark and never selected.
                                if (gear.subscribed == 1) {
                                    // 已经订购的
                                    subscribed.add(gear)
                                } else {
                                    surplus.add(gear)
                                }
                            }
                        }
                    }
                }
            }

            var hasSelect = false
            var index = 1
            // 书币套餐
            surplus.forEach {
                var selected = false

                // 过滤掉当前时间段不需要展示的档位
                val isShow = VipUtils.filterGearByLimitTime(it)
                // Hidden gears do not use up an index, so with gears A (hidden), B and C, B gets
                // index 1 and C gets 2.
                if (!isShow) {
                    return@forEach
                }

                // Only the first visible default gear is selected; later defaults stay unselected.
                if (!hasSelect && (it.isDefaultSelected)) {
                    currGear = it
                    selected = true
                    hasSelect = true
                }
                list.add(VipUtils.buildCoinPackUIData(it, selected, true,
                        36, index, payMethodUI.cashierId))
                index++
            }

            // 默认选第一个
            if (!list.isNullOrEmpty() && !hasSelect) {
                (list.first() as CoinPackGearUI).isSelected = true
                currGear = (list.first() as CoinPackGearUI).data
            }

            // 已订购的套餐
            if (subscribed.isNotEmpty()) {
                // A title row separates the already subscribed gears from the ones that can be
                // bought.
                list.add(VipTitleUI())
                var subIndex = 1
                subscribed.forEach {
                    val renewGearSubUI: BaseSingleGearUI = CoinPackGearSubUI()
                    renewGearSubUI.data = it
                    renewGearSubUI.isSelected = false
                    renewGearSubUI.isDark = true
                    renewGearSubUI.payType = 36
                    renewGearSubUI.index = subIndex
                    renewGearSubUI.schemeId = payMethodUI.cashierId

                    list.add(renewGearSubUI)
                    subIndex++

                }
            }

            coinPackMap.put(payMethodUI.data.payType, list)
        }

        // In the test plan the pay method row is not added to the list by buildPayMethod; it is
        // exposed here instead, with discounts for currGear when one was chosen.
        if (dataManager.useTestPlan()) {
            payMethodListUI = if (currGear != null) {
                PayMethodListUI(dataManager.updatePayMethodDiscountByGear(currGear!!.id, this.payMethodList), true)
            } else {
                PayMethodListUI(this.payMethodList, true)
            }
        }

        // Only the current pay type's list goes into the page; the other lists stay in
        // coinPackMap.
        return coinPackMap[currPayType] ?: arrayListOf()
    }

    private suspend fun buildPayMethod(gearType: Int, originCashierData: CashierNetData, uiList: ArrayList<Any>): List<PayMethodUI> {
        val uiData = ArrayList<PayMethodUI>()
        var currType = -1
        // Only methods offering at least one gear of gearType are kept, numbered from 1 in cashier
        // order.
        originCashierData.payMethodGroupList?.forEach { group -> group.list?.forEach {
            //收银台中该支付方式的档位列表 有该档位类型的
            if (it.atLeastOneGear(gearType)) {
                val selected = group.defaultSelected
                // The first method the server marks as selected wins.
                if (selected == 1 && currType == -1) {
                    currType = it.payType
                }
                val payMethodUI = PayMethodUI(it,
                        uiData.size + 1,
                        originCashierData.schemeId)
                uiData.add(payMethodUI)
            }
        } }

        // 更新自动支付状态
        AutoPayManger.updateStatus(uiData)

        currPayType = if (currType != -1) {
            currType
        } else {
            // With no selected method, the first kept method is used; with no kept method it
            // stays -1.
            uiData.firstOrNull()?.data?.payType ?: -1
        }

        // Refreshed on every build so that the test-plan discount update works on the current
        // methods.
        payMethodList.clear()
        payMethodList.addAll(uiData)

        // The method selector row appears only outside the test plan and only when there is more
        // than one choice.
        if (!dataManager.useTestPlan() && uiData.size > 1) {
            uiList.add(PayMethodListUI(uiData, true))
        }
        return uiData
    }

    /**
     * Returns false only when store product ids exist, the local price lookup gives null or
     * nothing, and the put-user style switch is off.
     */
    private suspend fun checkLocal(): Boolean {
        // 本地有 Google 商品 id 时查询本地价格
        val orderStringLocal = dataManager.getAllGoogleFeeId(false)
        if (orderStringLocal.isNotEmpty()) {
            val detail = LocalCurrencyManager.vipCenterLocalCurrencyInfo(orderStringLocal, billing, application)
            //  非展示渠道，没有获取到本地价格，停止加载档位信息
            return GlobalSwitch.isShowPutUsrStyle() || (detail != null && detail.isNotEmpty())
        }
        // With no product ids there are no local prices to check, so loading goes on.
        return true
    }

    /**
     * 组装各支付方式的会员档位数据列表
     */
    private fun collectVipPayGear(payMethodList: List<PayMethodUI>, gearList: List<PayGear>?): List<VipGearUI> {
        payMethodList.forEach { payMethod ->
            val list = ArrayList<VipGearUI>()
            var hasSelect = false
            // 当前支付方式对应的档位
            payMethod.data.vipList?.forEach {
                // index counts positions in the whole gearList, so numbers can skip: gears [A, B,
                // C] with vipList [C] give C the index 3.
                gearList?.forEachIndexed { index, item ->
                    var selected = false
                    if (it == item.id) {
                        // As with coin packs, only the first default gear found is selected.
                        if (!hasSelect && (item.isDefaultSelected)) {
                            currGear = item
                            selected = true
                            hasSelect = true
                        }
                        val vipUI = VipUtils.buildVipUIData(item, selected, true,
                                payMethod.data.payType, index + 1, payMethod.cashierId)
                        vipUI.useTestPlan = dataManager.useTestPlan()
                        list.add(vipUI)
                    }
                }
            }
            //默认选第一个
            if (!hasSelect && list.size > 0) {
                list[0].isSelected = true
                currGear = list[0].data
            }
            gearMap.put(payMethod.data.payType, list)
        }

        // Same test-plan handling as the coin pack builder, here based on the VIP gear chosen.
        if (dataManager.useTestPlan()) {
            payMethodListUI = if (currGear != null) {
                PayMethodListUI(dataManager.updatePayMethodDiscountByGear(currGear!!.id, this.payMethodList), true)
            } else {
                PayMethodListUI(this.payMethodList, true)
            }
        }
        // Returns the current pay type's list, or an empty one if that type has no entry.
        return gearMap[currPayType] ?: arrayListOf()
    }

    private suspend fun dispatchVipData(payUIData: CashierNetData,
                                        resultList: ArrayList<Any>,
                                        recommendBooks: List<RecommendBook>) {
        //gear从cashier数据中获取，用于确定页面类型
        var hasGear34 = false
        var hasGear = false
        payUIData.gears?.forEach {
            if (it.gearType == 5) {
                hasGear34 = true
            }
            if (it.gearType == 3) {
                hasGear = true
            }
        }
        // Gear type 5 wins over 3: a scheme with both gives page type 1.
        pageType = if (hasGear34) 1 else if (hasGear) 2 else 3

        val vipUserUI = VipUserUI(pageType)
        resultList.add(vipUserUI)

        // The local price check runs for every page type, even 3, where its result is unused.
        val checkLocal = checkLocal()

        when (pageType) {
            1 -> {
                if (checkLocal) {
                    gearMap.clear()
                    coinPackMap.clear()
                    val buildPayMethod = buildPayMethod(5, payUIData, resultList)
                    resultList.addAll(buildCoinPackGear(buildPayMethod, payUIData.gears))
                }
                if (recommendBooks.isNotEmpty()) {
                    resultList.add(VipRecommendBookUI(recommendBooks, true))
                }
            }
            2 -> {
                // Reset so that -1 afterwards shows nothing was built.
                currPayType = -1
                if (checkLocal) {
                    gearMap.clear()
                    val buildPayMethod = buildPayMethod(3, payUIData, resultList)
                    resultList.addAll(collectVipPayGear(buildPayMethod, payUIData.gears))
                }
                // Reached with -1 when checkLocal failed or no pay method was kept; the page then holds
                // only the user header, with no books or rule row.
                if (currPayType == -1) {
                    return
                }

                if (recommendBooks.isNotEmpty()) {
                    resultList.add(VipRecommendBookUI(recommendBooks, true))
                }
            }
            3 -> {
                if (recommendBooks.isNotEmpty()) {
                    resultList.add(VipRecommendBookUI(recommendBooks, false))
                }
            }
        }

        // The rule row always comes last, except in the early return above.
        resultList.add(VipRuleUI(pageType))
    }

    override suspend fun fetchData(from: Loadable.From, bundle: Bundle?): List<Any> {
        // 会员中心收银台数据
        val gearUIData = httpGenericOrNull<CashierNetData>(http().getHostPath() + "/trade/open/mix/scheme_list_v2") {
            params = mutableMapOf("position" to "vip_center",
                    "put_user" to GlobalSwitch.buildPutUserStringParam())
        }?.getOrNull()

        val list = ArrayList<Any>()
        // A failed or empty request gives an empty page, and dataManager keeps its old data.
        if (null == gearUIData) {
            return list
        }
        // Reset with the new scheme before the build, which reads dataManager throughout.
        dataManager.reset(gearUIData)

        // Books are loaded for every page type; page type 3 shows them without the flag the other
        // types pass.
        val books = loadRecommendBook()

        dispatchVipData(gearUIData, list, books)
        return list
    }

    /**
     * 推荐书籍：4本或8本全部展示；5-7本展示4本；8本以上展示8本；其余不展示
     */
    suspend fun loadRecommendBook(): List<RecommendBook> {
        // 推荐书籍
        val iStore = IBookStore.insOrNull()
        val vipRecommendBook = iStore?.requestVIPRecommendBook() as? List<RecommendBook>
        val bookList = ArrayList<RecommendBook>()
        vipRecommendBook?.let {
            // Worked sizes: 4 or 8 books are kept whole, 6 becomes the first 4, 10 becomes the
            // first 8, and 3 or none gives an empty list; a missing store also gives an empty
            // list.
            if (it.size == 4 || it.size == 8) {
                bookList.addAll(it)
            } else if (it.size in 5..7) {
                bookList.addAll(it.take(4))
            } else if (it.size > 8) {
                bookList.addAll(it.take(8))
            }
        }
        return bookList
    }
}
