package com.torbedor.component.reader.browser

import android.content.Intent
import android.os.Bundle
import android.view.View

/**
 * Presenter 基础接口. 提供设置 View 的方法及生命周期等回调.
 */
interface IBrowserPresenterBase {

    /**
     * 绑定 View
     */
    fun setView(view: IBrowserViewBase)

    /**
     *  Callback to [Lifecycle.Event.ON_CREATE]
     */
    fun onCreate(saved: Bundle?) {}

    /**
     *  Callback to [Lifecycle.Event.ON_START]
     */
    fun onStart() {}

    /**
     *  Callback to [Lifecycle.Event.ON_RESUME]
     */
    fun onResume() {}

    /**
     *  Callback to [Lifecycle.Event.ON_PAUSE]
     */
    fun onPause() {}

    /**
     *  Callback to [Lifecycle.Event.ON_STOP]
     */
    fun onStop() {}

    /**
     *  Callback to [Lifecycle.Event.ON_DESTROY]
     */
    fun onDestroy() {}

    /**
     *  Callback to when fragment's view do [Fragment.onDestroyView].
     */
    fun onDestroyView() {}

    /**
     *  Callback to when fragment's view do [Fragment.onViewCreated].
     */
    fun onViewCreated(view: View?, savedInstanceState: Bundle?) {}

    /**
     * 关闭书籍的事件
     */
    fun onBookClose() {}

    /**
     * 打开书籍的事件
     */
    fun onBookOpen() {}

    /**
     * A Callback from caller activity's result
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

}
