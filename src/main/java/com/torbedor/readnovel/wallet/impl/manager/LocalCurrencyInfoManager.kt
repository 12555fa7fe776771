/*
 * Groups billing product ids by a numeric type code and asks the billing provider to prefetch
 * their details, then reads its local-currency result. Each public entry builds one id list per
 * type code and passes it to the private prefetch helper. The helper skips empty lists and runs
 * the provider call inside withContext on the IO dispatcher. The lists are prefetched one after
 * another, since each withContext block returns before the next list is built. A null provider
 * makes every call a no-op and every returned result null.
 */
package com.torbedor.readnovel.wallet.impl.manager

import android.content.Context
import billing.BillingProvider
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @description: 在IO协程上预获取商品价格
 */
object LocalCurrencyInfoManager {

    private suspend fun prefetchProductDetails(
        context: Context,
        singleProvider: BillingProvider?,
        productIds: List<String>,
        productType: Int
    ) {
        // An empty list returns before the dispatcher switch, so the provider is never asked for
        // zero ids.
        if (productIds.isEmpty()) {
            return
        }
        // withContext suspends the caller until the block completes, so callers may start on the
        // main dispatcher and resume there afterwards.
        withContext(Dispatchers.IO) {
            singleProvider?.prefetchProductDetails(context, productIds, productType)
        }
    }

    /**
     * 预获取收银台本地价格信息
     */
    suspend fun cashierLocalCurrencyInfo(
        combinedAllProductIds: MutableMap<String, Int>,
        singleProvider: BillingProvider?,
        context: Context
    ): Map<String, String?>? {
        val combinedProductIdsOfVipGear = mutableListOf<String>()
        // The map goes from product id to type code, and a key has one value, so each id lands in
        // at most one list. Entries with codes other than 3, 5 or 1 are never prefetched. For
        // example, {"a":3, "b":1, "c":7} prefetches ["a"] with 3 and ["b"] with 1, and "c" is
        // dropped.
        for ((key, value) in combinedAllProductIds) {
            if (value == 3) {
                combinedProductIdsOfVipGear.add(key)
            }
        }
        prefetchProductDetails(context, singleProvider, combinedProductIdsOfVipGear, 3)

        val combinedProductIdsOfMixedCurrencyGear = mutableListOf<String>()
        for ((key, value) in combinedAllProductIds) {
            if (value == 5) {
                combinedProductIdsOfMixedCurrencyGear.add(key)
            }
        }
        prefetchProductDetails(context, singleProvider, combinedProductIdsOfMixedCurrencyGear, 5)

        val combinedProductIdsOfCoinOrToneGear = mutableListOf<String>()
        for ((key, value) in combinedAllProductIds) {
            if (value == 1) {
                combinedProductIdsOfCoinOrToneGear.add(key)
            }
        }
        prefetchProductDetails(context, singleProvider, combinedProductIdsOfCoinOrToneGear, 1)

        // Read only after all three prefetch calls have returned; null when the provider is null.
        return singleProvider?.checkLocalCurrency()
    }

    /**
     * 预获取vip中心本地价格信息
     */
    suspend fun vipCenterLocalCurrencyInfo(
        combinedAllProductIds: MutableMap<String, Int>,
        singleProvider: BillingProvider?,
        context: Context
    ): Map<String, String?>? {
        val combinedProductIdsOfVipGear =
            mutableListOf<String>()
        for ((key, value) in combinedAllProductIds) {
            if (value == 3) {
                combinedProductIdsOfVipGear.add(key)
            }
        }
        prefetchProductDetails(context, singleProvider, combinedProductIdsOfVipGear, 3)

        val combinedProductIdsOfMixedCurrencyGear =
            mutableListOf<String>()
        // This is the same grouping as the cashier entry but without code 1, so ids mapped to 1
        // are ignored here.
        for ((key, value) in combinedAllProductIds) {
            if (value == 5) {
                combinedProductIdsOfMixedCurrencyGear.add(key)
            }
        }
        prefetchProductDetails(context, singleProvider, combinedProductIdsOfMixedCurrencyGear, 5)

        return singleProvider?.checkLocalCurrency()
    }

    /**
     * 预获取书城vip本地价格信息
     */
    suspend fun vipLocalCurrencyInfoForBookStore(
        payMethod: PayMethod,
        vipGearList: List<PayGear>?,
        singleProvider: BillingProvider?,
        context: Context
    ): Map<String, String?>? {
        val productIdOfVipGear =
            mutableListOf<String>()
        // Keeps the feeId of each gear whose id appears in payMethod.vipList, in vipList order. A
        // gear matched by two vipList entries is added twice, and null or blank feeIds are
        // skipped. If either list is null the result is empty and no prefetch happens.
        payMethod.vipList?.forEach {
            vipGearList?.forEach { payGearInfo ->
                if (it == payGearInfo.id) {
                    val feeId = payGearInfo.feeId
                    if (!feeId.isNullOrBlank()) {
                        productIdOfVipGear.add(feeId)
                    }
                }
            }
        }
        prefetchProductDetails(context, singleProvider, productIdOfVipGear, 3)
        return singleProvider?.checkLocalCurrency()
    }

    /**
     * 预获取单个vip的本地价格信息
     */
    suspend fun localCurrencyInfoForSingleVipGear(
        vipGearInfo: PayGear,
        singleProvider: BillingProvider?,
        context: Context
    ) {
        val productIdOfVipGear = mutableListOf<String>()
        val feeId = vipGearInfo.feeId
        // A null or blank feeId leaves the list empty, so the helper returns early without
        // contacting the provider.
        if (!feeId.isNullOrBlank()) {
            productIdOfVipGear.add(feeId)
        }
        prefetchProductDetails(context, singleProvider, productIdOfVipGear, 3)
    }

    /**
     * 预获取单个充值档位的本地价格信息
     */
    suspend fun localCurrencyInfoForSingleRechargeGear(
        feeId: String?,
        singleProvider: BillingProvider?,
        context: Context
    ) {
        val productIds = mutableListOf<String>()
        if (!feeId.isNullOrBlank()) {
            productIds.add(feeId)
        }
        // Uses type code 1, where the single-VIP entry uses 3. Nothing is returned, so callers get
        // no local-currency result from this path.
        prefetchProductDetails(context, singleProvider, productIds, 1)
    }
}
