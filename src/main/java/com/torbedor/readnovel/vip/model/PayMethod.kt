/*
 * Models one payment sub-method read from server JSON, with each property mapped from a JSON key
 * through SerializedName. It is Parcelable so Android components can pass it around. writeToParcel
 * and PayMethodCreator.createFromParcel must handle the fields in exactly the same order.
 * PayMethodGroup writes and reads these items inline inside its own parcel. atLeastOneGear tells
 * whether any gear list has entries.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PayMethod(
        @SerializedName("max_ratio")
        val maxRatio: Int = 0,
        @SerializedName("sub_pay_method")
        val payMethodName: String? = null,
        @SerializedName("img_url")
        val payMethodUrl: String? = null,
        @SerializedName("img_url_dark")
        val payMethodUrlDark: String? = null,
        @SerializedName("recharge_type")
        val payType: Int = INVALID_PAY_TYPE,
        @SerializedName("auto_pay")
        val autoPay: Int = NOT_AUTO_PAY,
        @SerializedName("show_content")
        val autoPayDialogText: String = "",
        @SerializedName("pay_token")
        val payMethodToken: String? = null,
        @SerializedName("gear_recharge")
        val rechargeList: List<String>? = null,
        @SerializedName("gear_coinpack")
        val coinPackList: List<String>? = null,
        @SerializedName("gear_vip")
        val vipList: List<String>? = null
) : Parcelable {
    /**
     * A null list counts as empty. For example, with rechargeList = ["6"] and vipList null,
     * onlyVip = true gives false, while the default call gives true.
     */
    /** Whether the method offers a gear of gearType: 3 VIP, 5 coin packs, any other recharge. */
    fun atLeastOneGear(gearType: Int): Boolean = when (gearType) {
        3 -> vipList
        5 -> coinPackList
        else -> rechargeList
    }?.isNotEmpty() ?: false

    fun atLeastOneGear(onlyVip: Boolean = false): Boolean {
        if (onlyVip) {
            return vipList?.isNotEmpty() ?: false
        }
        return (rechargeList?.isNotEmpty() ?: false) || (vipList?.isNotEmpty()
                ?: false) || (coinPackList?.isNotEmpty() ?: false)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the parcel layout that createFromParcel reads back. writeStringList
     * records null lists so that createStringArrayList returns null for them again.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maxRatio)
        parcel.writeString(payMethodName)
        parcel.writeString(payMethodUrl)
        parcel.writeString(payMethodUrlDark)
        parcel.writeInt(payType)
        parcel.writeInt(autoPay)
        parcel.writeString(autoPayDialogText)
        parcel.writeString(payMethodToken)
        parcel.writeStringList(rechargeList)
        parcel.writeStringList(coinPackList)
        parcel.writeStringList(vipList)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayMethod> = PayMethodCreator()
        const val NOT_AUTO_PAY = 0   //非自动续费
        const val AUTO_PAY = 1  //自动续费
        const val SINGLE_PAY_METHOD = 0
        const val ALL_PAY_METHOD = 1
        /**
         * Default for payType when no recharge_type value is supplied.
         */
        const val INVALID_PAY_TYPE = -1
    }

    class PayMethodCreator : Parcelable.Creator<PayMethod> {
        override fun createFromParcel(parcel: Parcel): PayMethod {
            val maxRatio = parcel.readInt()
            val payMethodName = parcel.readString()
            val payMethodUrl = parcel.readString()
            val payMethodUrlDark = parcel.readString()
            val payType = parcel.readInt()
            val autoPay = parcel.readInt()
            // The !! relies on writeToParcel always writing a non-null autoPayDialogText, because
            // the property's type is non-null.
            val autoPayDialogText = parcel.readString()!!
            val payMethodToken = parcel.readString()
            // These three reads must follow the recharge, coin pack, vip order used in
            // writeToParcel.
            val rechargeList = parcel.createStringArrayList()
            val coinPackList = parcel.createStringArrayList()
            val vipList = parcel.createStringArrayList()
            return PayMethod(maxRatio, payMethodName, payMethodUrl, payMethodUrlDark, payType, autoPay,
                    autoPayDialogText, payMethodToken, rechargeList, coinPackList, vipList)
        }

        /**
         * Android uses this to create typed arrays when it unparcels collections.
         */
        override fun newArray(size: Int): Array<PayMethod?> {
            return arrayOfNulls(size)
        }
    }
}
