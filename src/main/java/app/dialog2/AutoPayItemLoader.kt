/*
 * Builds the row lists for the auto-pay dialogs from a pay method and a pay gear, either of which
 * may be null. Each row carries an integer type that selects its view: load produces PaypalInfo
 * rows, and loadVip produces AutoPayVipInfo rows, which PaypalPopupFragment reads under
 * KEY_RECHARGE_INFO. Both share one dialog-text rule: the method's auto-pay text gets a
 * string-resource prefix chosen by payType, and the row is added only when that text is not blank.
 */
package app.dialog2

import appcontext.AppContextHolder
import gear.PriceFormatter
import app.res.StringIds
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.model.AutoPayVipInfo
import com.torbedor.readnovel.wallet.impl.model.PaypalGearInfo
import com.torbedor.readnovel.wallet.impl.model.PaypalInfo
import com.torbedor.readnovel.wallet.impl.model.PaypalTitleInfo
import comment.BaseBottomSheetDialog

open class AutoPayItemLoader : BaseBottomSheetDialog() {
    companion object {
        /**
         * Bundle key under which the Parcelable row list travels from createFragment to
         * onViewCreated.
         */
        const val KEY_RECHARGE_INFO = "key_recharge_info"

        /**
         * Rows come out in a fixed order: title (1), price (2), then dialog text (4); no type 3
         * row is produced here. With both arguments null the list is empty.
         */
        fun load(payMethod: PayMethod?, payGear: PayGear?): ArrayList<PaypalInfo> {
            val list = ArrayList<PaypalInfo>()
            var dialogText = ""
            if (payGear != null) {
                list.add(
                    PaypalInfo(1).apply {
                        title = PaypalTitleInfo(payGear.coinAmount, payGear.bonusAmount)
                    }
                )
                val amount =
                    payGear.tradeAmountToFloat()
                // A null currency becomes an empty string, and a null method passes payType -1 to
                // PriceFormatter.
                val currency = (payGear.tradeCurrency ?: "")
                val gearInfo = PriceFormatter.getPrice(
                    amount, payMethod?.payType ?: -1, currency,
                    true, payGear
                )
                list.add(
                    PaypalInfo(2).apply {
                        gear = PaypalGearInfo(gearInfo)
                    }
                )

            }
            if (payMethod != null) {
                if (payMethod.autoPayDialogText.isNotBlank()) {
                    // payType 45 gets the stringUpperM0 prefix and every other type gets
                    // stringUpperK, joined to the text with a single space.
                    dialogText = if (payMethod.payType == 45) {
                        AppContextHolder.context.getString(StringIds.stringUpperM0) + " " + payMethod.autoPayDialogText
                    } else {
                        AppContextHolder.context.getString(StringIds.stringUpperK) + " " + payMethod.autoPayDialogText
                    }
                }
                // dialogText stays empty when the method's own text is blank, so no type 4 row is
                // added.
                if (dialogText.isNotBlank()) {
                    list.add(
                        PaypalInfo(4).apply {
                            user = dialogText
                        }
                    )
                }
            }
            return list
        }

        /**
         * Always begins with a bare type 1 row, so the list is never empty even with both
         * arguments null. For example, a gear with free and normal stages and a clause, plus a
         * method with text, yields types 1, 2, 2, 3, 4.
         */
        fun loadVip(payMethod: PayMethod?, payGear: PayGear?): ArrayList<AutoPayVipInfo> {
            val list = ArrayList<AutoPayVipInfo>()
            var dialogText = ""

            list.add(
                AutoPayVipInfo(1)
            )
            if (payGear != null) {
                // Stage rows keep the fixed order free, discount, normal, and each one is skipped
                // when its stage is null.
                val freeStage = payGear.freeStage
                if (freeStage != null) {
                    list.add(
                        AutoPayVipInfo(2, payMethod?.payType ?: -1, freeStage)
                    )
                }
                val discountStage = payGear.discountStage
                if (discountStage != null) {
                    list.add(
                        AutoPayVipInfo(2, payMethod?.payType ?: -1, discountStage)
                    )
                }
                val normalStage = payGear.normalStage
                if (normalStage != null) {
                    list.add(
                        AutoPayVipInfo(2, payMethod?.payType ?: -1, normalStage)
                    )
                }

                val clause = payGear.clause
                // Both a null clause and a blank clause are skipped.
                if (clause != null && clause.isNotBlank()) {
                    list.add(
                        AutoPayVipInfo(3, clause = payGear.clause?:"")
                    )
                }
            }
            if (payMethod != null) {
                if (payMethod.autoPayDialogText.isNotBlank()) {
                    dialogText = if (payMethod.payType == 45) {
                        AppContextHolder.context.getString(StringIds.stringUpperM0) + " " + payMethod.autoPayDialogText
                    } else {
                        AppContextHolder.context.getString(StringIds.stringUpperK) + " " + payMethod.autoPayDialogText
                    }
                }
                if (dialogText.isNotBlank()) {
                    list.add(
                        AutoPayVipInfo(4, email = dialogText)
                    )
                }
            }
            return list
        }
    }
}
