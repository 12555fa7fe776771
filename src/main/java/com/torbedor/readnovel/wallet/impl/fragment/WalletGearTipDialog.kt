/*
 * Shows a bottom-sheet dialog of rule text, chosen by an integer gear type passed in the fragment
 * arguments. The companion show call stores the type under "gear_type" and shows a new instance.
 * onCreateView inflates the binding, and onViewCreated then caps the scroll height, pads the
 * container and appends rule views through addRuleTitle and addRuleContent. Tapping ivGearTip
 * dismisses the dialog.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.binding.TextOnlyBinding
import app.binding.WalletGearTipDialogBinding
import app.res.ColorIds
import app.res.StringIds
import app.res.StyleIds
import com.gyf.immersionbar.ImmersionBar
import app.config3.withDebounceClick
import comment.BaseBottomSheetDialog
import device.DeviceInfo2
import util.dpToPx

/**
 * Des:挡位提示dialog
 */
class WalletGearTipDialog : BaseBottomSheetDialog() {

    companion object {

        /**
         * Each call builds a fresh instance, so the type always travels in the arguments and
         * survives fragment recreation.
         */
        fun show(fragmentManager: FragmentManager, index: Int) {
            createInstance(index).show(fragmentManager, null)
        }

        private fun createInstance(index: Int): WalletGearTipDialog {
            val fragment = WalletGearTipDialog()
            val args = Bundle().apply {
                putInt("gear_type", index)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView, and onViewCreated and the add helpers rely on it already being set.
     */
    private lateinit var viewBinding: WalletGearTipDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = WalletGearTipDialogBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this)
            .navigationBarColor(ColorIds.navigationBar)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun getThemeStyle(): Int = StyleIds.gearTipDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Caps the scroll area at 80% of display height, so a 2000 px display gives 1600 px and
        // long rules scroll.
        val maxHeight = (DeviceInfo2.device().displayHeight * 0.8f).toInt()
        viewBinding.scrollView.maxHeight = maxHeight
        viewBinding.contentContainer.setPadding(dpToPx(20), 0, dpToPx(20), ImmersionBar.getNavigationBarHeight(this))

        // A missing bundle gives null and a missing key gives 0, so, like any type other than 3 or
        // 5, the dialog opens with no rule text.
        when (arguments?.getInt("gear_type")) {
            3 -> {
                addRuleContent(view.context.getString(StringIds.vipRulesContent))
            }
            5 -> {
                addRuleTitle(view.context.getString(StringIds.coinPackRulesTitle1))
                addRuleContent(view.context.getString(StringIds.coinPackRulesContent1))
                addRuleTitle(view.context.getString(StringIds.coinPackRulesTitle2))
                addRuleContent(view.context.getString(StringIds.coinPackRulesContent2))
                addRuleTitle(view.context.getString(StringIds.coinPackRulesTitle3))
                addRuleContent(view.context.getString(StringIds.coinPackRulesContent3))
            }
        }

        viewBinding.ivGearTip.withDebounceClick {
            dismiss()
        }
    }

    private fun addRuleTitle(text: String) {
        // Returns without adding anything once the fragment is detached.
        val context = context ?: return
        val tv = TextView(context)

        tv.setTextColor(context.getColor(ColorIds.ruleTitle))

        tv.textSize = 16.0f

        tv.text = text
        tv.setTypeface(tv.typeface, Typeface.BOLD)

        // The view is added before its layout params are edited because the container supplies
        // them on addView. If the params are not LinearLayout ones, the as? cast skips the width
        // and margin changes.
        viewBinding.contentContainer.addView(tv)

        val lp = tv.layoutParams as? LinearLayout.LayoutParams
        lp?.apply {
            width = LinearLayout.LayoutParams.MATCH_PARENT
            height = LinearLayout.LayoutParams.WRAP_CONTENT
            setMargins(0, 0, 0, dpToPx(8))
        }
    }

    private fun addRuleContent(text: String) {
        val context = context ?: return

        val binding = TextOnlyBinding.inflate(LayoutInflater.from(context), null, false)
        binding.textView.text = text
        viewBinding.contentContainer.addView(binding.textView)
    }
}
