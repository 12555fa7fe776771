/*
 * Turns a chosen pay method and gear into a purchase request, and rebuilds the displayed item list
 * when gears are selected, removed or the pay method changes. The gear and coin-pack maps are
 * handed to VipRepo by reference, and the current pay type is read from it, so edits made here and
 * the repository's state stay in step. Rebuilt lists are published through updateUI.
 */
package app.vip

import com.drakeet.multitype.MultiTypeAdapter
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import billing.EventPurchaseParams
import billing.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.wallet.impl.manager.PayStatusCache
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import com.torbedor.readnovel.wallet.impl.vip.repo.VipRepo
import log.Logger
import appcontext.AppContextHolder
import wallet.pay.PayViewModel

class VipViewModel(
    application: Application = AppContextHolder.getContext()
) : PayViewModel(application) {

    companion object

    /**
     * Gear rows keyed by pay type; the style-3 branches and updateSelectedPayMethod use only the
     * entry for the current pay type.
     */
    private val gearsByPayType = HashMap<Int, MutableList<VipGearUI>>()
    /**
     * Coin-pack rows; only CoinPackGearUI entries are selected or removed, and other entries are
     * kept as they are.
     */
    private val coinPackGears = HashMap<Int, MutableList<Any>>()

    val dataRepo = VipRepo(dataManager, application, payManager, gearsByPayType, coinPackGears)

    /**
     * The value always comes from dataRepo, so it changes through dataRepo.currPayType, as in
     * updateSelectedPayMethod; the setter only logs and leaves dataRepo untouched.
     */
    override var currPayType: Int
        get() = dataRepo.currPayType
        set(value) {
            Logger.d("VipViewModel", value.toString())
        }

    val updateUI = MutableLiveData<List<Any>?>()
    val purchaseResult = payManager?.purchaseResult
    val recommendBook = MutableLiveData<List<RecommendBook>>()

    private fun startPayment(
        activity: FragmentActivity?,
        type: Int,
        payMethodName: String?,
        payMethodToken: String?,
        gearId: String?,
        vipFeeId: String?,
        vipFeeToken: String?,
        vipGearToken: String?,
        nbSchemeId: String?,
        autoApply: Int,
        eventParams: EventPurchaseParams,
    ) {
        if (activity == null) return
        // Null fee id and tokens become empty strings, and productType is 3 for every purchase
        // started here.
        startPurchase(
            activity,
            Product(
                payMethodType = type,
                payMethodName = payMethodName,
                payMethodToken = payMethodToken,
                gearId = gearId ?: "",
                gearType = 3,
                productId = vipFeeId ?: "",
                subBasePlanId = vipFeeToken ?: "",
                gearToken = vipGearToken ?: "",
                schemeId = nbSchemeId,
                autoPay = autoApply,
                eventParams = eventParams
            )
        )
    }

    fun payVip(
        activity: FragmentActivity?,
        method: PayMethod?,
        gear: PayGear?,
        nbSchemeId: String?,
        eventParams: EventPurchaseParams
    ) {

        // Both a method and a gear are required; otherwise no purchase starts.
        if (method == null) return
        if (gear == null) return
        // autoApply is 1 when PayStatusCache reports auto pay for this pay type, else 0.
        startPayment(activity,
            type = method.payType,
            payMethodName = method.payMethodName,
            payMethodToken = method.payMethodToken,
            gearId = gear.id,
            vipFeeId = gear.feeId,
            vipFeeToken = gear.subBasePlanId,
            vipGearToken = gear.gearToken,
            nbSchemeId = nbSchemeId,
            autoApply = if (PayStatusCache.autoPay(method.payType)) 1 else 0,
            eventParams = eventParams,
        )
    }

    /**
     * Selects the gear whose id matches data and deselects the others, both in the adapter items
     * and in the cached list for gearStyle 3 (current pay type) or 5 (coin packs), so a later
     * rebuild keeps the selection.
     */
    fun refreshGearSelectStatus(data: PayGear, gearStyle: Int, adapter: MultiTypeAdapter) {
        // 更新同一行的选中状态
        var i = 0
        // Index of the first gear item in the adapter; it stays -1 when no gear is shown, and then
        // no refresh is sent.
        var startIndex = -1
        var rowItemSize = 0
        for (item in adapter.items) {
            if (item is VipGearUI) {
                rowItemSize += 1
                if (startIndex == -1) {
                    startIndex = i
                }
                item.setSelected(item.data?.id == data.id)
            }
            if (item is CoinPackGearUI) {
                rowItemSize += 1
                if (startIndex == -1) {
                    startIndex = i
                }
                item.setSelected(item?.data?.id == data.id)
            }
            i += 1
        }
        // 刷新同一行的item
        if (startIndex != -1) {
            adapter.notifyItemRangeChanged(startIndex, startIndex + rowItemSize)
        }

        if (gearStyle == 3) {
            val list = gearsByPayType[currPayType]
            list?.forEach { item ->
                item.setSelected(item.data?.id == data.id)
            }
        } else if (gearStyle == 5) {
            coinPackGears[currPayType]?.forEach { item ->
                if (item is CoinPackGearUI) {
                    item.setSelected(item?.data?.id == data.id)
                }
            }
        }
    }

    /**
     * Drops every gear with the removed gear's id from the cache for gearStyle 3 or 5 and from
     * list, then publishes the result with non-gear items in their order, so [Header, G1, G2]
     * minus G1 gives [Header, G2].
     */
    fun removeGear(gear: PayGear, gearStyle: Int, list: List<Any>?) {

        if (gearStyle == 3) {
            val tempData = mutableListOf<VipGearUI>()

            gearsByPayType[currPayType]?.forEach {
                if (it.data?.id != gear.id) {
                    tempData.add(it)
                }
            }
            // A new list replaces the map entry for the current pay type.
            gearsByPayType[currPayType] = tempData
        }

        if (gearStyle == 5) {
            val tempData = mutableListOf<Any>()
            coinPackGears[currPayType]?.forEach {
                when (it) {
                    is CoinPackGearUI -> {
                        if (it.data?.id != gear.id) tempData.add(it)
                    }
                    else -> tempData.add(it)
                }
            }
            // The list is refilled in place, so the instance shared with dataRepo stays the same.
            coinPackGears[currPayType]?.clear()
            coinPackGears[currPayType]?.addAll(tempData)
        }

        val tempList = mutableListOf<Any>()
        list?.forEach { item ->
            when (item) {
                is VipGearUI -> if (item.data?.id != gear.id) tempList.add(item)
                is CoinPackGearUI -> if (item.data?.id != gear.id) tempList.add(item)
                else -> tempList.add(item)
            }
        }
        // Uses setValue, so this must run on the main thread.
        updateUI.value = tempList
    }

    fun updateRecommendBookData() {
        // Loads on the IO dispatcher, hence postValue; an empty result keeps the previous
        // recommendations.
        viewModelScope.launch(Dispatchers.IO) {
            val data = dataRepo.loadRecommendBook()
            if (data.isNotEmpty()) {
                recommendBook.postValue(data)
            }
        }
    }

    /**
     * Rebuilds list for a newly chosen pay type: items up to the last PayMethodListUI, then the
     * new type's cached gears, then whatever followed the last VipGearUI. With [A, P, G1, G2, F],
     * where P is the pay list, the result is [A, P, new gears, F].
     */
    fun updateSelectedPayMethod(payMethodItem: PayMethod, list: List<Any>?) {

        if (list == null) return
        // Choosing the current type again leaves the list unchanged.
        if (payMethodItem.payType == currPayType) return

        // This must come before the map lookup below, because currPayType reads this value.
        dataRepo.currPayType = payMethodItem.payType

        // 获取GearItem数据
        var lastGearIndex = -1
        list?.listIterator(list.count())?.let { ite ->
            while (ite.hasPrevious()) {
                val item = ite.previous()
                if (item is VipGearUI) {
                    // After previous(), nextIndex() is the index of the item just returned.
                    lastGearIndex = ite.nextIndex()
                    break
                }
            }
        }
        var trailingItems = arrayListOf<Any>()

        // When no VipGearUI exists, trailing items are not carried over.
        if (lastGearIndex != -1 && lastGearIndex < list!!.size - 1) {
            (lastGearIndex + 1 until list.size).forEach { position ->
                trailingItems.add(list[position])
            }
        }

        // 找到支付列表
        var lastPayMethodIndex = -1
        list?.forEachIndexed { index, item ->
            when (item) {
                is PayMethodListUI -> lastPayMethodIndex = index
            }
        }
        // When there is no PayMethodListUI, lastPayMethodIndex stays -1 and no leading items are
        // kept.
        var rebuiltList = arrayListOf<Any>()
        list?.forEachIndexed { index, item ->
            when (item) {
                else -> if (index <= lastPayMethodIndex) {
                    rebuiltList.add(item)
                }
            }

        }
        gearsByPayType[currPayType]?.forEach {
            // Clears exposed on each gear before it is re-added.
            it.isExposed = false
            rebuiltList.add(it)
        }

        if (trailingItems.isNotEmpty()) {
            rebuiltList.addAll(trailingItems)
        }

        updateUI.value = rebuiltList
    }
}
