/*
 * Shows a short toast, centred on screen, whose custom layout carries a message and an image. The
 * public entry point returns silently when no context is available. Otherwise it posts the work to
 * the UI thread, where the helper inflates the layout, fills both views and shows the toast.
 */
package app.config3

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes

import appcontext.AppContextHolder as ContextUtils
import app.resources.LayoutIds
import app.resources.ViewIds
import core.UiThread

fun showCenterImage(message: String, @DrawableRes resImg: Int) {
    if (ContextUtils.getContext() == null) return

    UiThread.runOnUiThread {
        showCenterImageToast(message, resImg)
    }
}

private fun showCenterImageToast(message: String, @DrawableRes resImg: Int) {
    val toast = Toast(ContextUtils.getContext())
    val inflater = LayoutInflater.from(ContextUtils.getContext())
    // It is inflated with no parent and not attached, because the toast takes ownership of the
    // view.
    val layout = inflater.inflate(LayoutIds.dialog_toast, null as ViewGroup?, false)

    val text = layout.findViewById<TextView>(ViewIds.tv_toast_message)
    text.text = message
    // Both views are made visible explicitly, so they show whatever visibility the layout gives
    // them.
    text.visibility = View.VISIBLE

    val image = layout.findViewById<ImageView>(ViewIds.iv_toast_icon)
    image.setImageResource(resImg)
    image.visibility = View.VISIBLE

    toast.view = layout
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.duration = Toast.LENGTH_SHORT
    toast.show()
}
