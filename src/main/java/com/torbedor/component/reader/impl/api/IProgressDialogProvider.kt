/*
 * Declares a provider contract for showing and hiding a progress dialog, with a listener whose
 * onCancel receives an extra param, and a constant path string that names the implementation.
 */
package com.torbedor.component.reader.impl.api

import com.torbedor.router.api.IProvider

interface IProgressDialogProvider : IProvider {

    companion object{
        const val IMPL_PATH = "/reader/ProgressDialogProviderImpl"
    }


    /**
     * 显示进度条
     * @param message 提示信息
     * @param listener 取消的回调
     * @param param 其他参数
     */
    fun showProgressDialog(message: String, listener: OnDialogEventListener?, param: Any?)


    /**
     * 隐藏进度条
     */
    fun hideProgressDialog()

    /**
     * 进度条事件监听器
     */
    interface OnDialogEventListener {

        /**
         * 进度条点击取消事件
         * @param param 其他参数
         */
        fun onCancel(param: Any?)
    }
}
