/*
 * Shows centred, failure or success toasts through ToastUtils. Resource ids are resolved to text
 * with ResourceStringUtils.getMultiString against the application context, except in
 * centerShowWithContext, which uses the caller's own Context.getString.
 */
package util

import android.app.Application
import android.content.Context
import androidx.annotation.StringRes
import appcontext.AppContextHolder
import common.ToastUtils
import locale.ResourceStringUtils

internal object ToastHelper {
    fun centerShow(@StringRes resId: Int) {
        // If the holder yields null, the method returns without showing anything.
        if (AppContextHolder.getContext() == null) return
        val context: Application = AppContextHolder.getContext()
        ToastUtils.centerShow(ResourceStringUtils.getMultiString(context, resId))
    }

    /**
     * This path skips getMultiString and takes the string straight from the given context.
     */
    fun centerShowWithContext(ctx: Context, @StringRes resId: Int) {
        ToastUtils.centerShow(ctx.getString(resId))
    }

    fun centerShow(content: CharSequence?) {
        ToastUtils.centerShow(content)
    }

    fun showFailure(@StringRes resId: Int) {
        if (AppContextHolder.getContext() == null) return
        val context: Application = AppContextHolder.getContext()
        ToastUtils.showFailure(ResourceStringUtils.getMultiString(context, resId))
    }

    fun showSucceed(@StringRes resId: Int) {
        if (AppContextHolder.getContext() == null) return
        val context: Application = AppContextHolder.getContext()
        ToastUtils.showSucceed(ResourceStringUtils.getMultiString(context, resId))
    }
}
