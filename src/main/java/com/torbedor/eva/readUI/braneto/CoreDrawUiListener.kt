/*
 * Reader draw listener whose only job is to show each message as a centered toast.
 */
package com.torbedor.eva.readUI.braneto

import com.torbedor.component.reader.api.ICoreDrawUIListener
import common.ToastUtils

/**
 * ICoreDrawUIListener 快捷实现：仅处理 showToast。
 */
internal class CoreDrawUiListener : ICoreDrawUIListener {
    override fun showToast(msg: String) {
        ToastUtils.centerShow(msg)
    }
}
