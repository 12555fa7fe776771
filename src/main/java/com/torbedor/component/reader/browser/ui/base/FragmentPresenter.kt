/*
 * Presenter of a BaseFragment: the fragment forwards its lifecycle callbacks and handler messages
 * here. Every hook does nothing until a subclass overrides it.
 */
package com.torbedor.component.reader.browser.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View

open class FragmentPresenter<V : BaseView<*>>(protected val mView: V) {

    fun getView(): V = mView

    /** True when the message was consumed. */
    open fun handleMessage(msg: Message): Boolean = false

    open fun onAttach(activity: Activity) {}

    open fun onCreate(saved: Bundle?) {}

    open fun onActivityCreated(savedInstanceState: Bundle?) {}

    open fun onViewCreated(view: View?, savedInstanceState: Bundle?) {}

    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun onSaveInstanceState(outState: Bundle) {}

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun onDestroyView() {}

    open fun onDestroy() {}

    /** Called after onDestroy to let go of views and listeners. */
    open fun destroyUI() {}

    open fun onDetach() {}
}
