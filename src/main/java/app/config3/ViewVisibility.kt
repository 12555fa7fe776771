package app.config3

import android.view.View

object ViewUtils {
    @JvmStatic
    fun showView(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun goneView(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun withDebounceClick(view: View, debounceTime: Long = 600, listener: View.OnClickListener) =
        view.withDebounceClick(debounceTime, listener)
}
