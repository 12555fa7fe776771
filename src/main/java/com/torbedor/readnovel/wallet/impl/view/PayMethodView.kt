/*
 * Draws one payment method: two selection indicator images, the method's logo, an info badge and a
 * bonus percentage. bindData first sets the indicators through bindImages. Their style depends on
 * the VIP-centre flag, then the dark flag, and on whether payType equals currPayType. loadPayImage
 * then picks the logo URL and placeholder. The mark flag shows the info layout, and maxRatio
 * drives the title text.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.PayIconRowBinding
import app.res.ColorIds
import app.resources.DrawableIds
import walletres.PayDrawables
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI
import image.loadImage

class PayMethodView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding = PayIconRowBinding.inflate(LayoutInflater.from(context), this)

    // ==================== 绑定整体数据 ====================
    fun bindData(
        data: PayMethodUI,
        currPayType: Int,
        fromVipCenter: Boolean,
        isDark: Boolean
    ) {
        bindImages(data, currPayType, fromVipCenter, isDark)

        // INVISIBLE keeps the info layout's space when there is no mark, unlike GONE.
        if (data.mark) {
            viewBinding.infoLayout.visibility = View.VISIBLE
        } else {
            viewBinding.infoLayout.visibility = View.INVISIBLE
        }

        // A ratio of zero or less hides the title, and a maxRatio of 15 shows "+15%".
        if (data.data.maxRatio <= 0) {
            viewBinding.titleText.visibility = View.GONE
        } else {
            viewBinding.titleText.visibility = View.VISIBLE
            viewBinding.titleText.text = "+${data.data.maxRatio}%"
        }
    }

    // ==================== 私有方法 ====================
    private fun bindImages(
        data: PayMethodUI,
        currPayType: Int,
        fromVipCenter: Boolean,
        isDark: Boolean
    ) {
        // fromVipCenter is tested first, so it wins when isDark is also true. The light style
        // applies only when both are false.
        when {
            fromVipCenter -> {
                if (data.data.payType == currPayType) {
                    viewBinding.firstImage.setImageResource(DrawableIds.dot_selected)
                    viewBinding.secondImage.setImageResource(PayDrawables.dialog_new_vip_pay_selected)
                } else {
                    viewBinding.firstImage.setImageResource(ColorIds.white)
                    viewBinding.secondImage.setImageResource(DrawableIds.dot_unselected)
                }
            }
            isDark -> {
                if (data.data.payType == currPayType) {
                    viewBinding.firstImage.setImageResource(DrawableIds.dot_selected)
                    viewBinding.secondImage.setImageResource(PayDrawables.dialog_pay_method_selected)
                } else {
                    viewBinding.firstImage.setImageResource(ColorIds.white)
                    viewBinding.secondImage.setImageResource(DrawableIds.dot_unselected)
                }
            }
            else -> {
                if (data.data.payType == currPayType) {
                    viewBinding.firstImage.setImageResource(ColorIds.white)
                    viewBinding.secondImage.setImageResource(PayDrawables.dialog_pay_method_unselected)
                } else {
                    viewBinding.firstImage.setImageResource(ColorIds.white)
                    viewBinding.secondImage.setImageResource(DrawableIds.dot_disabled)
                }
            }
        }
        // The logo depends only on isDark, so a VIP-centre row in dark mode still follows the dark
        // logo rules.
        loadPayImage(data.data, currPayType, isDark)
    }

    private fun loadPayImage(data: PayMethod, currPayType: Int, isDark: Boolean) {
        // In dark mode the selected row loads payMethodUrl with the selected placeholder, and
        // other rows load payMethodUrlDark. In light mode every row loads payMethodUrl.
        when {
            isDark -> {
                if (data.payType == currPayType) {
                    viewBinding.iconImage.loadImage(data.payMethodUrl, SelectedPlaceholderLoader)
                } else {
                    viewBinding.iconImage.loadImage(data.payMethodUrlDark, DarkPlaceholderLoader)
                }
            }
            else -> {
                viewBinding.iconImage.loadImage(data.payMethodUrl, PlaceholderLoader)
            }
        }
    }
}
