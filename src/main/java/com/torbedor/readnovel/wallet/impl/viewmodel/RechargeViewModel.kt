/*
 * Drives a recharge cashier screen. It fetches recharge info from GearRepo, loads it into the
 * inherited dataManager, and publishes the built list of gear UI items through rechargeAction as
 * Idle, Loading, Success or Error. getRechargeInfo has to run first, because every other method
 * reads the current Success list, edits it or asks dataManager for a rebuilt one, then publishes a
 * new Success. The inherited currPayType is the shared selection that gear building, the auto-pay
 * flags and purchase requests all key on. payRecharge turns a chosen method and gear into a
 * PurchaseProduct for startPurchase.
 */
package com.torbedor.readnovel.wallet.impl.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.config3.PutUserManager
import app.reader.browser.ReaderProvider
import app.res.StringIds
import billing.BillingProvider
import billing.EventPurchaseParams
import billing.Product as PurchaseProduct
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torbedor.readnovel.billing.api.LocalCurrencyException
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.manager.LocalCurrencyInfoManager
import com.torbedor.readnovel.wallet.impl.manager.PayStatusCache
import com.torbedor.readnovel.wallet.impl.model.repo.GearRepo
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import consumption.RechargeState
import gear.RechargeGearUI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import appcontext.AppContextHolder
import wallet.pay.PayViewModel

class RechargeViewModel(application: Application = AppContextHolder.context) :
    PayViewModel(application) {
    private val gearRepo = GearRepo(payManager)

    /**
     * Starts as Success with null data, so the list-reading methods find nothing until a load
     * finishes.
     */
    private val _uiState = MutableStateFlow<RechargeState>(RechargeState.Success(null))

    val rechargeAction: StateFlow<RechargeState> = _uiState.asStateFlow()

    /**
     * Only updateAutoPayState writes this, and it is true only while PayPal is current and
     * PayStatusCache reports no auto-pay for it.
     */
    private val _updateAutoPayUI = MutableStateFlow<Boolean>(false)
    val updateAutoPayUI = _updateAutoPayUI.asStateFlow()

    /**
     * Null whenever payManager is null.
     */
    val inAppPurchaseResult = payManager?.purchaseResult

    //PayPal 是否自动支付，初始值取自记住账户信息的设置
    var payPalAutoPay = WalletConfig.isSelectedRememberAccountInfo()





    companion object
    private val gson: Gson = GsonBuilder().create()

    var payMethodListUI: PayMethodListUI? = null



    /**
     * Runs inside the map step of getRechargeInfo right after dataManager.reset, so it reads fresh
     * data. Any exception it throws reaches that flow's catch.
     */
    private suspend fun loadPayMethodsAndGears(shouldReset: Boolean, isGoogle: Boolean) {

        if (dataManager.emptyData) {
            _uiState.value = RechargeState.Loading()
            return
        }

        val gearsUI: MutableList<Any> = ArrayList()

        val googleFeeList = dataManager.getAllGoogleFeeId(true)
        // The local currency lookup runs only when there are Google fee ids, so an empty fee list
        // gives a null scene code.
        val sceneCode = if (googleFeeList.isEmpty()) {
            null
        } else {
            LocalCurrencyInfoManager.cashierLocalCurrencyInfo(googleFeeList, payManager, getApplication())
        }

        // Unless the put-user style is shown, a null or empty scene code throws
        // LocalCurrencyException, which getRechargeInfo turns into an Error with the
        // local-currency message.
        if (!PutUserManager.isShowPutUsrStyle()) {
            if (sceneCode.isNullOrEmpty()) {
                throw LocalCurrencyException()
            }
        }

        // Reset to -1 before building, so a build that yields no pay type is caught below and
        // shown as Loading rather than gears for a stale type.
        currPayType = -1
        val pair = dataManager.buildPayMethod(isGoogle)
        currPayType = pair.first
        payMethodListUI = pair.second
        if (currPayType == -1) {
            _uiState.value = RechargeState.Loading()
            return
        }

        // Must follow the assignment of currPayType so the auto-pay flag matches the new type.
        updateAutoPayState()
        val buildGearOriginDataUIList = dataManager.buildGearUI(currPayType, shouldReset, isGoogle)
        gearsUI.addAll(buildGearOriginDataUIList)
        dataManager.initPayGearSelected()
        _uiState.value = RechargeState.Success(gearsUI)
    }



    // payType 45 为 PayPal
    private fun isAutoPayEnabled(payType: Int): Boolean {
        // PayerMax types use only the cached flag, while PayPal also honours the user's toggle.
        // For example, PayPal with a cached false and payPalAutoPay true gives true. Any other
        // type never auto-pays.
        return when {
            BillingProvider.isPayerMax(payType) -> PayStatusCache.autoPay(payType)
            payType == 45 -> PayStatusCache.autoPay(45) || payPalAutoPay
            else -> false
        }
    }

    private fun updateAutoPayState() {
            if (currPayType == 45) {
                _updateAutoPayUI.value = !PayStatusCache.autoPay(45)
            } else {
                _updateAutoPayUI.value = false
            }
    }

    // skuType 1 为金币档位，3 为会员档位
    fun findGearIndexByTradeAmount(tradeAmount: String?, skuType: Int): Int {
        // Cleared first so a miss leaves no stale selection. The result is the index of the first
        // match, or -1 when nothing matches, the state is not Success, or skuType is neither 1 nor
        // 3.
        selectedGear = null
        (_uiState.value as? RechargeState.Success)?.data?.let { gearItems ->
            gearItems.forEachIndexed { index, item ->
                when (skuType) {
                    1 -> {
                        if (item is RechargeGearUI && item.data?.tradeAmount == tradeAmount) {
                            selectedGear = item.data
                            return index
                        }
                    }
                    3 -> {
                        if (item is VipGearUI && item.data?.tradeAmount == tradeAmount) {
                            selectedGear = item.data
                            return index
                        }
                    }
                }
            }
        }
        return -1
    }


    fun getRechargeInfo(position: String, fromInit: Boolean = false, isGoogle: Boolean = false,externalGearId: Int?=null,externalSkuType: Int? = null) {
        // Every call starts a new collection. The flow publishes Idle on start, then for each
        // emitted result it resets dataManager and rebuilds the list. collect() with no body only
        // drives the flow.
        viewModelScope.launch {
            gearRepo.getRechargeInfo(position,externalGearId,externalSkuType).onStart {
                    _uiState.value = RechargeState.Idle()
                }.map {
                    dataManager.reset(it)
                    loadPayMethodsAndGears(fromInit,isGoogle)
                }
                .catch {
                    // Any failure ends as Error, and only LocalCurrencyException carries a
                    // message.
                    it.printStackTrace()
                    if (it is LocalCurrencyException) {
                        _uiState.value = RechargeState.Error(AppContextHolder.context.getString(StringIds.local_currency_error))
                    } else {
                        _uiState.value = RechargeState.Error()
                    }
                }.collect()
        }
    }

    suspend fun loadBalanceDetainmentDialogData(skuType: Int?) {
        // Returns without loading anything when ReaderProvider.insOrNull() gives null.
        val isColdPay = ReaderProvider.insOrNull() ?: return
        isColdPay.loadBalanceDetainmentDialogData(skuType, gson)
    }




    fun payRecharge(activity: FragmentActivity,payMethod: PayMethod?, skuInfo: PayGear?,params: EventPurchaseParams) {
        // A null method or gear ends the call silently, with no state change.
        if (payMethod == null) {
            return
        }
        if (skuInfo == null) {
            return
        }
        // A missing fee id or gear token is sent as an empty string.
        val feeId = skuInfo.feeId ?: ""
        val gearToken = skuInfo.gearToken ?: ""
        // The auto-pay argument is 1 or 0 from isAutoPayEnabled, and cashierId ties the purchase
        // to the loaded cashier.
        val purchaseProduct = PurchaseProduct(
            payMethod.payType,
            payMethod.payMethodName,
            payMethod.payMethodToken,
            skuInfo.id,
            1,
            feeId,
            "",
            gearToken,
            dataManager.getCashierId(),
            if (isAutoPayEnabled(payMethod.payType)) 1 else 0,
            0, params
        )
        startPurchase(activity, purchaseProduct)
    }

    fun refreshGearSelectStatus(gear: PayGear?, position: Int) {
        val gearsUI = (_uiState.value as? RechargeState.Success)?.data
        // A null gear leaves the state untouched. dataManager builds the new list from the current
        // one, and only a non-null result is published.
        val finalList =  gear?.let {
            dataManager.updateSelectedGear(it.id,position,currPayType,gearsUI)
        }
        finalList?.let {
            _uiState.value = RechargeState.Success(it)
        }
    }

    fun removeGear(gear: PayGear) {
        // dataManager drops the gear first. The displayed list is then rebuilt without the vip,
        // coin or coin-pack items whose data id equals gear.id, and any other item is kept.
        dataManager.removeGear(currPayType,gear)
        val moList = mutableListOf<Any>()
        val moFinalList = (_uiState.value as? RechargeState.Success)?.data
        moFinalList?.let { moOldList ->
            for (obj in moOldList) {
                when (obj) {
                    is VipGearUI -> {
                        if (obj.data?.id != gear.id) {
                            moList.add(obj)
                        }
                    }
                    is RechargeGearUI -> {
                        if (obj.data?.id != gear.id) {
                            moList.add(obj)
                        }
                    }
                    is CoinPackGearUI -> {
                        if (obj.data?.id != gear.id) {
                            moList.add(obj)
                        }
                    }
                    else -> {
                        moList.add(obj)
                    }
                }
            }
        }
        // If the state was not Success, this publishes an empty Success list.
        _uiState.value = RechargeState.Success(moList)
    }

    fun removePayDetainmentStatus(id: String) {
        dataManager.removePayDetainmentStatus(id)
    }

    fun reversePayPalAutoPay() {
        // Flips the flag and saves it as the remember-account setting, so the choice persists.
        payPalAutoPay = !payPalAutoPay
        WalletConfig.updateRememberAccountInfoSetting(payPalAutoPay)
    }


    fun updateGearByPayDetainment(gear: PayGear, position: Int, payDetainment: Long) {
        val moList = (_uiState.value as? RechargeState.Success)?.data
        // Reads the item at position directly, so position must lie inside the current list or get
        // throws. The item is changed in place, and its prices are copied only when it is the gear
        // last found by findGearIndexByTradeAmount.
        moList?.get(position)?.let { obj ->
            when (obj) {
                is RechargeGearUI -> {
                    if (obj.data?.id == selectedGear?.id) {
                        obj.onPayDetainment(payDetainment)
                        obj.data?.tradeAmount = gear.tradeAmount
                        obj.data?.sourcePrice = gear.sourcePrice
                        // Coin gears also take coin and bonus values, while vip gears below take
                        // prices only.
                        obj.data?.coinAmount = gear.coinAmount
                        obj.data?.bonusAmount = gear.bonusAmount
                        obj.data?.bonusRatio = gear.bonusRatio
                        dataManager.updateGearByPayDetainment(currPayType,obj)
                    }
                }
                is VipGearUI -> {
                    if (obj.data?.id == selectedGear?.id) {
                        obj.onPayDetainment(payDetainment)
                        obj.data?.tradeAmount = gear.tradeAmount
                        obj.data?.sourcePrice = gear.sourcePrice
                        dataManager.updateGearByPayDetainment(currPayType,obj)
                    }
                }
            }
        }
        // Publishes the same list again wrapped in a new Success, so collectors see the in-place
        // changes.
        _uiState.value = RechargeState.Success(moList)
    }

    fun updateSelectedPayMethod(payMethodItem: PayMethod, fromInit: Boolean, isGoogle: Boolean) {
        // Choosing the type already current does nothing. Otherwise the auto-pay flag is refreshed
        // and dataManager rebuilds the current list for the new type, and that list is published
        // only if it is not null.
        if (payMethodItem.payType == currPayType) {
            return
        }
        currPayType = payMethodItem.payType
        updateAutoPayState()
        val origin = (_uiState.value as? RechargeState.Success)?.data
        val finalList = dataManager.updateSelectedPayMethod(currPayType,fromInit,isGoogle,origin)
        finalList?.let {
            _uiState.value = RechargeState.Success(it)
        }
    }
}
