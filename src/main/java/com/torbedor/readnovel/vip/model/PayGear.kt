/*
 * PayGear models one purchasable payment tier: Gson fills it from the JSON keys named in its
 * annotations, and Android passes it between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order, because a Parcel is
 * read back in the order it was written. Each nullable VipStage is preceded by an int presence
 * flag, 0 for absent and 1 for present, then followed by that stage's own data. The computed
 * properties turn int flags into booleans, and the helper methods parse the string amounts into
 * numbers, falling back to zero on null or unparseable text.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Properties declared var can be changed after construction. cycle, cycleCount, subscribed,
 * allDays, the three stages and clause have no defaults, so Kotlin callers must always pass them.
 */
data class PayGear(
        @SerializedName("id")
        val id: String = "",
        @SerializedName("coin_amount")
        var coinAmount: String? = null,
        @SerializedName("voucher_amount")
        var bonusAmount: String? = null,
        @SerializedName("gift_ratio")
        var bonusRatio: Int = 0,
        @SerializedName("count_down")
        var countDown: Long = 0,
        @SerializedName("trade_amount")
        var tradeAmount: String? = null,
        @SerializedName("trade_currency")
        val tradeCurrency: String? = null,
        @SerializedName("source_price")
        var sourcePrice: String? = null,
        @SerializedName("show_product_price")
        var showSourcePrice: Int = HIDE,
        @SerializedName("fee_id")
        val feeId: String? = null,
        @SerializedName("selected")
        val defaultSelected: Int = NORMAL,
        @SerializedName("recommend")
        val recommend: Int = NORMAL,
        @SerializedName("gear_token")
        val gearToken: String? = null,
        @SerializedName("gear_type")
        val gearType: Int = 0,
        @SerializedName("is_hand")
        val isHand: Int = 0,
        @SerializedName("mark_str")
        val markStr: String = "",
        @SerializedName("cycle")
        val cycle: Int,
        @SerializedName("cycle_str")
        val cycleStr: String? = null,
        @SerializedName("cycle_count")
        val cycleCount: Int,
        @SerializedName("sub_fee_id")
        val subBasePlanId: String = "",
        @SerializedName("is_subscribe")
        var subscribed: Int,
        @SerializedName("all_days")
        val allDays: Int,
        @SerializedName("deadline")
        var deadline: String = "",
        @SerializedName("normal_stage")
        val normalStage: VipStage?,
        @SerializedName("discount_stage")
        val discountStage: VipStage?,
        @SerializedName("free_stage")
        val freeStage: VipStage?,
        @SerializedName("clause")
        val clause: String?,
        @SerializedName("show_follow_price")
        val showFollowPrice: Int = 0,
        @SerializedName("show_cancel")
        val showCancel: Int = 0,
        @SerializedName("show_discount_price_day")
        val showDiscountPrice: Int = 0,
        @SerializedName("only_cycle")
        var discountCycle: String = "",
        @SerializedName("only_price")
        var discountPrice: String = ""
) : Parcelable {
    companion object {
        /**
         * NORMAL is the unset value for both defaultSelected and recommend. SELECTED and RECOMMEND
         * are both 1, and each field is compared only against its own constant.
         */
        const val NORMAL = 0
        const val SELECTED = 1
        const val RECOMMEND = 1

        /**
         * HIDE and SHOW are the states of showSourcePrice, which defaults to HIDE.
         */
        const val HIDE = 0
        const val SHOW = 1

        const val UN_SUBSCRIBE = 0
        const val SUBSCRIBED = 1

        @JvmField
        val CREATOR: Parcelable.Creator<PayGear> = object : Parcelable.Creator<PayGear> {
            override fun createFromParcel(parcel: Parcel): PayGear {
                // The arguments follow the constructor's parameter order, which matches the write
                // order. The !! reads back the non-null String properties, which writeToParcel
                // never writes as null. Each stage argument consumes its presence flag before
                // reading the stage itself.
                return PayGear(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) null else VipStage.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else VipStage.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else VipStage.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!
                )
            }

            // Returns an array of the requested size in which every slot is null.
            override fun newArray(size: Int): Array<PayGear?> {
                return arrayOfNulls(size)
            }
        }
    }

    // True only when defaultSelected is exactly 1, so any other server value counts as not
    // selected.
    val isDefaultSelected: Boolean
        get() = defaultSelected == SELECTED

    val isRecommend: Boolean
        get() = recommend == RECOMMEND

    // A gear is treated as time-limited only when countDown is positive, so zero or a negative
    // value means it is not limited.
    val isLimitItem: Boolean
        get() = countDown > 0

    // Parsing is integer-only: "12" gives 12, while null, "12.5" and non-numeric text all give 0.
    fun coinAmountToInt(): Int {
        return try {
            coinAmount?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
    }

    fun voucherAmountToInt(): Int {
        return try {
            bonusAmount?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
    }

    // Vouchers are counted once per day of allDays. For example, coin "100", voucher "10" and
    // allDays 7 give 100 + 10 * 7 = 170.
    fun coinPackTotal(): Int {
        return coinAmountToInt() + voucherAmountToInt() * allDays
    }

    // discountPrice is non-null, so only a parse failure yields 0F here.
    fun discountPriceToFloat(): Float {
        return try {
            discountPrice.toFloat()
        } catch (e: NumberFormatException) {
            0F
        }
    }

    fun sourcePriceToFloat(): Float {
        return try {
            sourcePrice?.toFloat() ?: 0F
        } catch (e: NumberFormatException) {
            0F
        }
    }

    // For example, "9.99" gives 9.99F, while null or unparseable text gives 0F.
    fun tradeAmountToFloat(): Float {
        return try {
            tradeAmount?.toFloat() ?: 0F
        } catch (e: NumberFormatException) {
            0F
        }
    }

    // Returning 0 means the parcel carries no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Each write here must stay aligned with the matching read in createFromParcel. Adding,
    // removing or reordering a field on only one side shifts every later read.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(coinAmount)
        parcel.writeString(bonusAmount)
        parcel.writeInt(bonusRatio)
        parcel.writeLong(countDown)
        parcel.writeString(tradeAmount)
        parcel.writeString(tradeCurrency)
        parcel.writeString(sourcePrice)
        parcel.writeInt(showSourcePrice)
        parcel.writeString(feeId)
        parcel.writeInt(defaultSelected)
        parcel.writeInt(recommend)
        parcel.writeString(gearToken)
        parcel.writeInt(gearType)
        parcel.writeInt(isHand)
        parcel.writeString(markStr)
        parcel.writeInt(cycle)
        parcel.writeString(cycleStr)
        parcel.writeInt(cycleCount)
        parcel.writeString(subBasePlanId)
        parcel.writeInt(subscribed)
        parcel.writeInt(allDays)
        parcel.writeString(deadline)
        // The presence flag comes before the stage data so that the reader knows whether to call
        // VipStage.CREATOR at all.
        if (normalStage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            normalStage.writeToParcel(parcel, flags)
        }
        if (discountStage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            discountStage.writeToParcel(parcel, flags)
        }
        if (freeStage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            freeStage.writeToParcel(parcel, flags)
        }
        // These trailing fields come after the three stages, so they are read only once all the
        // stage data has been consumed.
        parcel.writeString(clause)
        parcel.writeInt(showFollowPrice)
        parcel.writeInt(showCancel)
        parcel.writeInt(showDiscountPrice)
        parcel.writeString(discountCycle)
        parcel.writeString(discountPrice)
    }
}
