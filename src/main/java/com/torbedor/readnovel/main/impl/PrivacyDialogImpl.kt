/*
 * Shows a centered privacy guide dialog that cannot be cancelled, and holds the network and
 * privacy flags as LiveData. The dialog closes only through its two buttons. Each button dismisses
 * it, then reports 1 for agree or 0 for refuse through onBtnClicked. Nothing in this object writes
 * to the LiveData or to MainConfig.
 */
package com.torbedor.readnovel.main.impl

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import androidx.lifecycle.MutableLiveData
import reader.chapter.PrivacyOptions
import app.config.MainConfig
import ui.binding.GuideViewBinding
import app.main.route.PrivacyProvider
import app.config3.withDebounceClick
import app.dialog.CustomDialog

object PrivacyDialogImpl : PrivacyProvider {

    /**
     * Both values are seeded once from MainConfig when the object is first used; later MainConfig
     * changes show up only if someone sets the value.
     */
    private val networkAllowed = MutableLiveData(MainConfig.isNetworkAllowed)
    private val privacyAgreed = MutableLiveData(MainConfig.isPrivacyAgreed)
    override fun showPrivacyDialog(
        activity: Activity,
        options: PrivacyOptions?,
        onBtnClicked: (Int) -> Unit,
    ) {
        val binding = GuideViewBinding.inflate(LayoutInflater.from(activity))

        val builder = CustomDialog.newDialog(activity)
        builder.setGravity(Gravity.CENTER)
        builder.setRootView(binding.root)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Dismissal happens before the callback, so the callback always runs with the dialog
        // already closed.
        binding.btnAgree.withDebounceClick {
            dialog.dismiss()
            onBtnClicked(1)
        }

        binding.btnRefuse.withDebounceClick {
            dialog.dismiss()
            onBtnClicked(0)
        }

        dialog.show()

    }

    override fun isNetworkAllowed(): MutableLiveData<Boolean> {
        return networkAllowed
    }

    override fun isPrivacyAgreed(): MutableLiveData<Boolean> {
        return privacyAgreed
    }

}
