/*
 * Hosts a book inside an Android fragment for the reader: it turns the launch arguments into
 * shared browser data, inflates the reader layout, passes key and touch input to the native core,
 * and closes the book on exit. Reads such as mBook, mPath and mCore go through IBrowserData, which
 * is delegated to browserData, and writes go through browserDataChanger, which is that same
 * object. Calls run in this order: construction sets the serialized EPUB path and builds the
 * presenter, setPresenter installs the engine callback, onCreateView runs initBook and then
 * inflates, onStart binds the BookView, onPause saves, and finish leads to exitReader and then
 * finishActivity. Every failure passes through setOpenFail, which records a code, shows a toast
 * and traces the error; finishActivity later checks that code.
 */
package com.torbedor.component.reader.browser.ui

import com.torbedor.component.reader.util.EngineMessages as BadgeHandler
import constants.BookConstants
import drm.DrmPathHelper
import com.torbedor.read.api.util.Device as IconTagView
import util.StringUtil
import core.UiThread
import app.AppUtil as ResUtil

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout

import com.torbedor.component.reader.R
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.browser.BrowserData
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.browser.IBrowserDataChange
import com.torbedor.component.reader.browser.ui.base.BaseFragment
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.impl.DefaultEngineCallback
import com.torbedor.component.reader.util.BookUtil
import com.torbedor.component.reader.util.OpenResult
import com.torbedor.component.reader.util.ReadUtil
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback
import com.torbedor.iReader.JNI.ui.JNIEnum
import com.torbedor.read.api.util.Device
import com.torbedor.utils.LOG

/**
 * 阅读器书籍页面的基础Fragment
 */
abstract class BookFragment<T : BrowserPresenter>(val browserData: BrowserData = BrowserData()) :
  BaseFragment<T>(), IBrowserData by browserData {
  /**
   * Assigned only in initBookView, during onStart. It stays null if that step throws, and onResume
   * enables it only when it is set.
   */
  var mBookView: BookView? = null

  /** 书籍加载的层级容器 */
  var mRootView: FrameLayout? = null

  /** 书籍加载的层级容器 */
  private var mBrowserLayout: FrameLayout? = null

  /**
   * Set true by exitReader and onDestroy, and reset to false each time onCreateView runs.
   */
  private var mIsClose = false

  /** 屏幕常亮控制 */
  var mScreenOnHandler: ScreenOnHandler? = null

  /** 读完页广告容器 */
  var  mAdReadEnd: FrameLayout? = null

  /**
   * Read from the arguments only when a new book is created, and passed to setOpenByOnlineRead.
   * exitReader and onCreateView clear it.
   */
  private var mIsFromWeb = false

  private var mSetOpenResult = false

  /**
   * When the core is initialised but no book has opened, finish checks this flag to decide whether
   * exitReader may still run.
   */
  var mSurfaceReady = false

  /**
   * X coordinate of the last ACTION_DOWN, recorded in dispatchTouchEvent together with mTouchY.
   */
  var mDownX = 0f

  /**
   * 当前的点击屏幕的Y坐标
   */
  var mTouchY = 0f

  /**
   * The system's scaled touch slop, read in onCreateView once a context exists.
   */
  private var mTouchSlop = 0

  private var mGotoChapter = 0

  /** 书籍的宽度  */
  var mWidth = -1

  /** 书籍的高度  */
  var mHeight = -1

  /**
   * 记录了打开出现的现象，并给用户提示
   *
   * @see showOpenFailMessage
   */
  private val mOpenResult = OpenResult()
  /**
   * Filled in onCreateView from the book item's type, which falls back to 0 when there is no book
   * item.
   */
  private var mBookTypeString: String = ""
  /**
   * Not assigned anywhere in this class.
   */
  var mDividePageListener: JNIDividePageCallback? = null

  /**
   * The same object as browserData, seen through its change interface, so values written here come
   * back through the delegated IBrowserData getters.
   */
  internal val browserDataChanger: IBrowserDataChange = browserData

  /**
   * Runs during construction, before any arguments are attached, so the core's serialized EPUB
   * root and the presenter exist before the first lifecycle callback.
   */
  init {
    core.setSerialEpubDataPath(DrmPathHelper.getSerializedEpubRootDir())
    buildPresenter()
  }

  /**
   * 退出阅读器
   */
  private fun exitReader() {
    mIsClose = true
    kotlin.run {
      // The presenter and the engine callback hear about the close before the book position is
      // saved and any pending open is cancelled.
      mBookBrowserPresenter.onBookClose()
      mEngineCallback.onBookClose()
      try {
        mIsFromWeb = false
        if (mBook != null) {
          mBook!!.save(0f, 0f)
          mCore.cancelOpen()
        }
        if (isCoreInited) {
          // The core is closed only if it was initialised, and the close is run through
          // UiThread.runOnUiThread.
          UiThread.runOnUiThread { mCore.close() }
        }
      } catch (e: Exception) {
        // Any exception from saving or closing is logged and swallowed, so finishActivity is still
        // reached.
        LOG.I("LOG", "===iReader Browser exitReader sava book===")
      }
    }
    finishActivity()
  }

  /**
   * 销毁,关闭读书界面
   */
  private fun finishActivity() {
    // The activity finishes when the book opened, or when the engine callback returns false for
    // the failure code. For example, after setOpenFail(5) with no successful open, a callback that
    // returns true leaves the activity running.
    if (mBookOpenSuccess || !mEngineCallback.onBookOpenFailed(mOpenResult.failCode)) {
      activity?.finish()
    }
  }

  /**
   * 初始化书籍渲染对象; 界面 ui 相关依赖 [mBookView]
   */
  private fun initBookView() {
    // Throws if the root view is null or the id is not a BookView; onStart catches that.
    mBookView = mRootView!!.findViewById<View>(R.id.bookview) as BookView
    mBookBrowserPresenter.onBookViewInit()
  }

  /**
   * 监测sd卡的状态
   *
   * @return true 表示sd卡有异常
   *
   * @see toastSdcard
   */
  private fun isSDCardException(): Boolean {
    // The storage check is skipped for internal books. With no book, isInternal is false, so the
    // SD card is still checked.
    val isInternal = if (mBook != null) DrmPathHelper.isInternalBook(mBook!!.bookItem.mFile) else false
    if (!isInternal) {
      if (toastSdcard()) {
        // Records code 12 and finishes. Returning true makes initBook and onResume stop early.
        setOpenFail(12)
        finish()
        return true
      }
    }
    return false
  }

  /**
   * 显示打开失败的提示
   */
  private fun showOpenFailMessage(detailMsg: String) {
    // Shows nothing once the fragment is detached.
    if (context == null) return
    val msg: String?
    when (mOpenResult.failCode) {
      0 -> return
      1, 9 -> msg = if (Device.getNetTypeImmediately(
          activity) == -1
        ) getString(R.string.refresh_tip_error) else getString(R.string.tip_openbook_fail)
      2, 3 -> msg = getString(R.string.tip_openbook_fail)
      4 -> msg = getString(R.string.tip_openbook_fail_nosupport)
      8 -> msg = getString(R.string.tip_openbook_fail_drm_invalid)
      6 -> msg = getString(R.string.tip_openbook_fail_drm_net_invalid)
      7 -> msg = getString(R.string.tip_openbook_fail_drm_no_timestamp)
      10 -> msg = getString(R.string.tip_net_error)
      20704 -> msg = if (TextUtils.isEmpty(mOpenResult.failMessage)) getString(
          R.string.tip_openbook_fail_drm_expired) else mOpenResult.failMessage
      20706 -> msg = mOpenResult.failMessage
      20707 -> msg = getString(R.string.tip_openbook_fail_drm_usr_invalid)
      600002 -> msg = getString(R.string.tip_openbook_copyright_fail)
      12 -> msg = mOpenResult.failMessage
      else -> msg =
        if (isSerializedEpub && mBookOpenSuccess) getString(R.string.chapter_accept_fail) else getString(
          R.string.tip_openbook_fail)
    }

    showToast(msg)
  }

  /**
   * 判断sdcard状态
   *
   * @return true 表示sdcard有异常
   */
  private fun toastSdcard(): Boolean {
    var toast = false
    // A missing card is checked before free space, so at most one toast is shown.
    if (!IconTagView.hasSdcard()) {
      toast = true
      showToast(ResUtil.getString(R.string.tip_sdcard_error))
    } else if (!IconTagView.hasFreeSpace()) {
      toast = true
      showToast(ResUtil.getString(R.string.tip_sdcard_too_full))
    }
    return toast
  }

  /**
   * 重置触摸屏幕,也属于用户操作,因此要重置锁屏操作
   */
  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    // Records the down coordinates. Every touch action, not only down, resets the screen-on timer.
    if (ev.action == MotionEvent.ACTION_DOWN) {
      mTouchY = ev.y
      mDownX = ev.x
    }
    if (mScreenOnHandler != null) {
      mScreenOnHandler!!.restScreenOn()
    }
    return super.dispatchTouchEvent(ev)
  }

  /**
   * 重置键盘事件,也属于用户操作,因此要重置锁屏操作
   */
  override fun dispatchKeyEvent(event: KeyEvent): Boolean {
    // Key events reset the screen-on timer only when a book is loaded and the action is
    // ACTION_DOWN. Both branches still reach the superclass.
    if (mBook == null) {
      return super.dispatchKeyEvent(event)
    } else {
      if (event.action == KeyEvent.ACTION_DOWN) {
        if (mScreenOnHandler != null) {
          mScreenOnHandler!!.restScreenOn()
        }
      }
    }
    return super.dispatchKeyEvent(event)
  }

  override fun onAttach(activity: Activity) {
    // the subclass's presenter field is not yet set when init runs buildPresenter
    if (mPresenter == null) setPresenter(buildPresenter() as T)
    super.onAttach(activity)
    // Created at attach time, using the base handler, so it already exists when the first touch or
    // key event arrives.
    mScreenOnHandler = ScreenOnHandler(activity, handler)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    // Resets the flags so that a recreated view does not start out closed.
    mIsClose = false
    mIsFromWeb = false
    // If initBook fails, finish runs and no layout is inflated; the null return means the fragment
    // has no view.
    if (!initBook()) {
      if (!mIsClose) finish()
      return null
    }
    mRootView = View.inflate(activity, R.layout.browser_root, null) as FrameLayout
    mBrowserLayout = mRootView!!.findViewById<View>(R.id.brower_txt_id) as FrameLayout?
    mAdReadEnd = mRootView?.findViewById(R.id.ad_read_end)
    val tempReaderPos = mBook?.openBookPosition
    // Looks up the chapter index from the core only when the book has a position string; otherwise
    // it is -1.
    val chapIndex = if (!StringUtil.isEmpty(tempReaderPos)) {
      core.getPositionChapIndex(tempReaderPos)
    } else -1
    val type = mBook?.bookItem?.mType ?: 0 //设置书籍的书籍类型
    mBookTypeString = BookUtil.getBookTypeString(type)

    mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    // The subclass observer hooks run after inflation.
    onAddFeeObserver()
    onAddDownObserver()

    return mRootView
  }

  /**
   * 初始化书籍数据
   *
   * @return
   */
  open fun initBook(): Boolean {
    // Requires arguments and throws if there are none.
    val bundle = arguments!!
    browserDataChanger.setBookPath(bundle.getString(BookConstants.KEY_BOOK_PATH))
    // The path is stored first and then read back as mPath. A null or empty path records code 5.
    if (mPath == null || mPath == "") {
      setOpenFail(5)
      return false
    }
    // Runs only when the shared data has no book yet, so a recreated view keeps the existing book
    // and its position.
    if (mBook == null) {
      val bookId = bundle.getInt(BookConstants.KEY_BOOK_ID, -1)
      val openOffset = bundle.getInt(BookConstants.KEY_OPEN_OFFSET, -1)
      val execRN = bundle.getBoolean(BookConstants.KEY_EXEC_RN, false)
      val localhidden = bundle.getBoolean(BookConstants.KEY_LOCAL_HIDDEN, false)
      mIsFromWeb = bundle.getBoolean(BookConstants.KEY_FROM_WEB, false)
      mGotoChapter = bundle.getInt(BookConstants.KEY_GOTO_CHAPTER, 0)
      mReadPosition = bundle.getString(BookConstants.KEY_READ_POSITION, null)

      // The book and the argument id are stored before the null check, so a failed create leaves
      // the book null in the shared data.
      val book = BookUtil.createBookByPath(mPath)
      browserDataChanger.setBook((book))
      browserDataChanger.setBookId((bookId))
      if (book == null) {
        setOpenFail(4)
        return false
      }
      book.setOpenByOnlineRead(mIsFromWeb)
      // A positive id from the arguments wins. Otherwise, when a book item exists, the id comes
      // from that item.
      if (book.bookItem != null && mBookId <= 0) {
        browserDataChanger.setBookId((book.bookItem.mBookID))
      }
      // A read-position string takes priority over a numeric offset, and an offset of -1 means
      // none was given. For example, an empty position with offset 1200 opens at
      // core.createPosition(1200, 0, false).
      if (StringUtil.isNotEmpty(mReadPosition)) {
        book.setOpenBookPosition(mReadPosition)
      } else {
        if (openOffset >= 0) {
          // 初始化时输入位置参数
          val position =
            core.createPosition(openOffset, 0, false)
          if (position != null) {
            book.setOpenBookPosition(position)
          }
        }
      }
      //本地书籍，控制shelf中隐藏
      if (book.bookItem != null && localhidden) {
        book.bookItem.mShelfHide = true
      }
    }

    // The storage check runs even for a book that was already loaded. When it fails, finish has
    // already been called.
    return !isSDCardException()
  }

  override fun onStart() {
    super.onStart()
    try {
      // On any throwable, the error is traced with 9000, code 11 is recorded with the exception
      // message, and finishActivity runs.
      initBookView()
    } catch (e: Throwable) {
      e.printStackTrace()
      val msg = mBookBrowserPresenter.getTraceString(9000, e, null)
      mBookBrowserPresenter.traceError(msg)
      setOpenFail(11, e.message)
      finishActivity()
    }
  }

  override fun onResume() {
    super.onResume()
    // Storage is checked again on every resume. If the check fails, the book view is not
    // re-enabled.
    if (isSDCardException()) {
      return
    }

    if (mBookView != null) {
      mBookView!!.isEnabled = true
    }
  }

  override fun onPause() {
    super.onPause()
    if (mBook != null) {
      // Saves the position each time the fragment is paused, not only when it exits.
      mBook!!.save(0f, 0f)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    mIsClose = true
    // Closes the core here as well as in exitReader. The footer patch provider is then released
    // and cleared.
    if (isCoreInited) {
      mCore.close()
    }
    mProviderSet.footerPatchProvider?.release()
    mProviderSet.footerPatchProvider = null
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    // Sends a delayed handler message after 100 ms, then rebuilds the key listener and the
    // detector after 500 ms.
    handler?.sendEmptyMessageDelayed(910038, 100)
    //监听屏幕旋转后，重设（横竖屏监听）屏幕平铺样式和键盘初始化
    handler?.postDelayed({
      initKeyListener()
      initDetector()
    }, 500)
    super.onConfigurationChanged(newConfig)
  }

  override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
    super.onMultiWindowModeChanged(isInMultiWindowMode)
    // Stores the multi-window state in static ReadUtil fields. activity!! requires the fragment to
    // be attached.
    ReadUtil.isInMultiWindowMode = isInMultiWindowMode
    ReadUtil.isInMultiWindowBottom = ReadUtil.isInMultiWindowBottom(activity!!)
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    // If the listener consumes the key, this returns true; otherwise the base class handles it.
    if (mKeyListener != null) {
      val onKey = mKeyListener!!.onKey(null, keyCode, event)
      if (onKey) {
        return onKey
      }
    }
    return super.onKeyDown(keyCode, event)
  }

  override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
    if (mKeyListener != null) {
      val onKey = mKeyListener!!.onKey(null, keyCode, event)
      if (onKey) {
        return onKey
      }
    }
    return super.onKeyUp(keyCode, event)
  }

  open fun initKeyListener() {
    // In this class it is called only from onConfigurationChanged. Until it runs, onKeyDown and
    // onKeyUp go straight to the base class.
    mKeyListener = KeyListenerRead()
  }

  var mKeyListener: View.OnKeyListener? = null

  /**
   * 阅读数据键盘监听
   */
  inner class KeyListenerRead : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
      // Shadows the keyCode parameter with the engine's code, converted from the event. The core's
      // answer decides whether the key counts as handled.
      val keyCode = getJNIKeyEventCode(event)
      val keyAction = getJNIKeyEventAction(event)
      var keyHandled = mCore.onKey(keyCode, keyAction)
      return keyHandled
    }
  }

  open fun initDetector() {}

  /**
   * 子类弹出"菜单"行为
   */
  open fun showMenu() {}

  /**
   * 隐藏"菜单"行为
   */
  open fun hideMenu() {}

  /**
   * 按键动作转换为引擎的按键动作
   */
  fun getJNIKeyEventAction(ev: KeyEvent): Int {
    // The result is the enum ordinal, so the engine depends on the order of the enum.
    // ACTION_MULTIPLE and unmatched actions both map to KeyAction_Unknow.
    var action: JNIEnum.KeyAction = JNIEnum.KeyAction.KeyAction_Unknow
    when (ev.action) {
      KeyEvent.ACTION_DOWN -> action = JNIEnum.KeyAction.KeyAction_Down
      KeyEvent.ACTION_UP -> action = JNIEnum.KeyAction.KeyAction_Up
      KeyEvent.ACTION_MULTIPLE -> action = JNIEnum.KeyAction.KeyAction_Unknow
      else -> {
      }
    }
    return action.ordinal
  }

  /**
   * 按键码转换为引擎的按键码
   */
  fun getJNIKeyEventCode(ev: KeyEvent): Int {
    // Any key that is not matched maps to the ordinal of KeyCode_Unknow.
    var keycode = JNIEnum.KeyCode.KeyCode_Unknow
    when (ev.keyCode) {
      KeyEvent.KEYCODE_VOLUME_DOWN -> keycode = JNIEnum.KeyCode.KeyCode_Volume_Down
      KeyEvent.KEYCODE_VOLUME_UP -> keycode = JNIEnum.KeyCode.KeyCode_Volume_Up
      KeyEvent.KEYCODE_MENU -> keycode = JNIEnum.KeyCode.KeyCode_Menu
      KeyEvent.KEYCODE_BACK -> keycode = JNIEnum.KeyCode.Keycode_Back
      KeyEvent.KEYCODE_SEARCH -> keycode = JNIEnum.KeyCode.KeyCode_Search
      else -> {
      }
    }
    return keycode.ordinal
  }

  /**
   * 加入书籍费刷新订阅
   */
  open fun onAddFeeObserver() {}

  /**
   * 加入下载状态的订阅
   */
  open fun onAddDownObserver() {}

  open fun onInitEngineCallback(): IEngineCallback {
    // setPresenter installs this callback; subclasses can override it to supply their own.
    return DefaultEngineCallback()
  }

  override fun handleMessage(msg: Message): Boolean {
    // The presenter handles the message first. Message 410 falls back to opening the book, and the
    // result is true if either side handled it.
    LOG.E("MSG", "msg:" + BadgeHandler.getMsgName(msg.what))
    val browserPresenter: BrowserPresenter? = mPresenter
    val handled = browserPresenter?.jniHandleMessage(msg) ?: false
    if (!handled) {
      when (msg.what) {
        410 -> {
          // Asserts that a book is loaded.
          mBook!!.openBook()
        }
      }
    }

    return handled || super.handleMessage(msg)
  }

  fun isOverStatus(): Boolean {
    // Returns true when there is no book or book item, when it is a fine book, when the over
    // status is 1, or when the book id is 0. For example, a book item with status 0 and id 0 still
    // returns true.
    return mBook == null || mBook!!.bookItem == null || mBook!!.isFineBook ||
      mBook!!.bookItem.mBookOverStatus == 1 || mBook!!.bookItem.mBookID == 0
  }

  /**
   * 子类进行displayinfo配置*/
  open fun onInitReadConfig(core: LayoutCore) {}

  /********************************** 无障碍阅读  */
  open fun getTTSViewStub(): ViewStub? {
    // A null return means no view stub is provided.
    return null
  }

  open fun getAdditionalViewStub(): ViewStub? {
    return null
  }

  open fun onFoundUnsupportedFonts(unsupportedFontNames: Array<String>?) {}

  /**
   * Called from init while the base class is being constructed, before the subclass's property
   * initialisers run.
   */
  abstract fun buildPresenter(): BrowserPresenter

  /**
   * 此处可适配多书籍文件的刷新
   */
  fun refreshEngineConfig() {
    mBookBrowserPresenter.refreshConfig()
  }

  /**
   * notify core the status of epub font setting
   *
   * @param isSwitchOn
   */
  fun notifyEpubFontSwitch(isSwitchOn: Boolean) {
    // Does nothing until the core is initialised.
    if (isCoreInited) {
      if (mBook is Book_SerialEPUB) {
        if ((mBook as Book_SerialEPUB).isFineBook) {
          mCore.setIsMainTextUseSystemFont(isSwitchOn)
          return
        }
      }
      mCore.setIsMainTextUseSystemFont(isSwitchOn)
    }
  }

  /**
   * 此处可适配多Activity,多页面返回键后的数据处理
   * [onBackPress]
   */
  override fun onBackPress(): Boolean {
    // The back press is always consumed and routed to finish.
    finish()
    return true
  }

  fun setOpenFail(reason: Int) {
    // Chains to the three-argument overload with a null message and an empty detail.
    setOpenFail(reason, null)
  }

  override fun startActivity(intent: Intent?) {
    super.startActivity(intent)
  }

  override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
    super.startActivityForResult(intent, requestCode, options)
  }

  override fun finish() {
    // With no book but an attached activity, it skips the exit steps and goes straight to
    // finishActivity.
    if (mBook == null) {
      if (activity != null) {
        finishActivity()
        return
      }
    }
    try {
      // The exit steps run when the core is not initialised, the book is open, or the surface is
      // ready. An exception during them falls back to finishActivity.
      if (!isCoreInited || mCore.isBookOpened || mSurfaceReady) {
        val item = mBook?.bookItem
        val bookKey = if (item == null) hashCode().toString() else item.mFile
        // The read-order cache is cleared before onBeforeExitReader, which can stop the exit by
        // returning true.
        mCacheReadOrders?.clear()
        if (onBeforeExitReader()) {
          return
        }

        exitReader()
      }
    } catch (e: Exception) {
      finishActivity()
    }
  }

  fun setOpenFail(reason: Int, message: String?) {
    setOpenFail(reason, message, "")
  }

  /**
   *
   * @param reason 打开失败原因
   * @param message 传给用户的失败提示
   * @param detailMsg 失败详情
   */
  fun setOpenFail(reason: Int, message: String?, detailMsg: String) {
    // Each call overwrites the previous code and message; the message may be null.
    mOpenResult.failCode = reason
    mOpenResult.failMessage = message
    mSetOpenResult = true
    showOpenFailMessage(detailMsg)

    //记录失败原因
    val msg = mBookBrowserPresenter.getTraceString(1000,
      "open book fail by reason:" + reason + ",msg:" + message + ",detailMsg:" + detailMsg,
      null,
      "bid:" + mBookBrowserPresenter.mBookId)
    mBookBrowserPresenter.traceError(msg)
  }

  override fun setPresenter(presenter: T) {
    super.setPresenter(presenter)
    // The engine callback is installed before the presenter is stored in the shared data.
    browserDataChanger.setCallback(onInitEngineCallback())
    browserDataChanger.setBrowserPresenter(presenter)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
  }
}
