/*
 * Forwards each lifecycle callback to an optional presenter, always after the framework's super
 * call, and routes messages from its own handler to that same presenter. The presenter is set
 * through setPresenter, and while it is null every forward is skipped. A destroyed flag, set at
 * the end of onDestroy, keeps handled messages from being reported as consumed. The input, menu,
 * back and exit hooks return false, and the dialog and finish hooks do nothing, until a subclass
 * overrides them. setResult stores a code and an optional Intent under the fragment's lock.
 */
package com.torbedor.component.reader.browser.ui.base

import common.ToastUtils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.Fragment

open class BaseFragment<P : FragmentPresenter<*>?> : Fragment(), Handler.Callback, BaseView<P> {
    var mPresenter: P? = null

    /**
     * The handler is built with this fragment as its callback, so every message it dispatches
     * arrives at handleMessage.
     */
    val handler = Handler(this)

    /**
     * 是否销毁
     */
    private var mIsDestroy = false

    open fun getPresenter() = mPresenter

    var mResultCode = 0
    var mResultData: Intent? = null

    override fun handleMessage(msg: Message): Boolean {
        // The presenter still receives messages after destruction, but true is returned only when
        // it handled the message and onDestroy hasn't run yet.
        return if (mPresenter != null && mPresenter!!.handleMessage(msg) && !mIsDestroy) {
            true
        } else {
            false
        }
    }

    /**
     * If no activity is attached, both checks fall back to false.
     */
    open fun isFinishing() = activity?.isFinishing ?: false || activity?.isDestroyed ?: false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter?.onActivityCreated(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mPresenter?.onAttach(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter?.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
        mPresenter?.destroyUI()
        mIsDestroy = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        mPresenter?.onDetach()
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mPresenter?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter?.onViewCreated(view, savedInstanceState)
    }

    open fun showToast(text: String?) {
        ToastUtils.centerShow(text)
    }

    open fun onMenuOpened(): Boolean {
        return false
    }

    open fun showProgressDialog(text: String?) {}

    open fun hideProgressDialog() {}

    open fun dispatchTouchEvent(ev: MotionEvent) = false

    open fun dispatchKeyEvent(event: KeyEvent) = false

    open fun onKeyUp(keyCode: Int, event: KeyEvent) = false

    open fun onKeyDown(keyCode: Int, event: KeyEvent) = false

    fun setResult(resultCode: Int) {
        // Both overloads lock on the fragment, so a code and its data are written together.
        synchronized(this) {
            mResultCode = resultCode
        }
    }

    fun setResult(resultCode: Int, data: Intent) {
        synchronized(this) {
            mResultCode = resultCode
            mResultData = data
        }
    }

    open fun onBackPress() = false

    open fun finish() {}

    override fun setPresenter(presenter: P) {
        mPresenter = presenter
    }

    open fun onBeforeExitReader(): Boolean = false

}
