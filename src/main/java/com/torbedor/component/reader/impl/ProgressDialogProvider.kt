package com.torbedor.component.reader.impl

import android.app.ProgressDialog
import com.torbedor.component.reader.impl.api.IProgressDialogProvider
import common.ActivityStack
import core.UiThread

/**
 * The reader's wait dialog behind "/reader/ProgressDialogProviderImpl": one cancelable dialog over
 * the top activity; cancelling it tells the listener.
 */
class ProgressDialogProvider : IProgressDialogProvider {
    private var dialog: ProgressDialog? = null

    override fun showProgressDialog(message: String, listener: IProgressDialogProvider.OnDialogEventListener?, param: Any?) {
        UiThread.runOnUiThread {
            val activity = ActivityStack.getInstance().topActivity ?: return@runOnUiThread
            if (activity.isFinishing) return@runOnUiThread
            dialog?.dismiss()
            dialog = ProgressDialog(activity).apply {
                setMessage(message)
                setCancelable(true)
                setOnCancelListener { listener?.onCancel(param) }
                show()
            }
        }
    }

    override fun hideProgressDialog() {
        UiThread.runOnUiThread {
            dialog?.dismiss()
            dialog = null
        }
    }
}
