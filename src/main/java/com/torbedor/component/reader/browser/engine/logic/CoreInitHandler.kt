/*
 * Builds the reading engine for a BookFragment and pushes the saved reading settings into it.
 * onBookViewInit is the entry point, and it does nothing once the core is already initialised. It
 * creates the LayoutCore, then wires controllers, core and footer patch providers, and the token
 * loader before the main view exists. initConfigMgr translates ReadConfig and screen geometry into
 * core calls. It runs once at creation and again from the size-changed callback whenever the view
 * gets new positive dimensions. The fragment is the shared state: results are stored on
 * browserDataChanger, mProviderSet and mEngineCallback, and the fragment's width and height feed
 * the layout math.
 */
package com.torbedor.component.reader.browser.engine.logic

import app.AppUtil as App
import book.HighLightItem

import android.graphics.RectF
import android.os.Handler
import android.view.ViewConfiguration

import com.torbedor.component.reader.R
import com.torbedor.component.reader.api.ICoreDrawProvider
import com.torbedor.component.reader.api.ICorePatchProvider
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.control.AutoScrollRead
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.CorePatchProviderDelegate
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.impl.DefaultCoreDrawProvider
import com.torbedor.component.reader.impl.DefaultCorePatchProvider
import com.torbedor.component.reader.util.DiffScreenUtils
import com.torbedor.component.reader.util.ProviderUtil
import com.torbedor.component.reader.util.ReadUtil
import com.torbedor.iReader.JNI.JNIHandler
import com.torbedor.iReader.JNI.ui.JNITokenLoader
import com.torbedor.read.api.util.Device
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG
import com.torbedor.utils.Util

class CoreInitHandler(
    private val bookFragment: BookFragment<out BrowserPresenter>,
    private val tokenLoader: JNITokenLoader
) {

    private fun initControl() {
        // One ConfigChanger is shared by Setting and AutoScrollRead, so config changes from either
        // path go through the same core wrapper. Each controller is stored on browserDataChanger
        // before its engine callback fires, so listeners can already read it from the fragment.
        val fragment = bookFragment
        val configChanger = ConfigChanger(fragment.mCore)
        val navigate = Navigate(fragment.mCore)
        val nightModeChangeListener = NightModeChangeListener(fragment)
        val setting = Setting(
            configChanger,
            bookFragment,
            nightModeChangeListener
        )
        val autoScrollRead = AutoScrollRead(configChanger, fragment.mCore)
        fragment.browserDataChanger.setConfigChanger(configChanger)
        fragment.browserDataChanger.setNavigate(navigate)
        fragment.browserDataChanger.setAutoScrollRead(autoScrollRead)
        fragment.mEngineCallback.onNavigateInit(navigate)
        fragment.browserDataChanger.setSetting(setting)
        fragment.mEngineCallback.onSettingInit(setting)
    }

    private fun initCoreForFineBook() {
        val fragment = bookFragment
        // Does nothing unless a book is loaded and isCoreInited reports true.
        if (fragment.mBook != null && fragment.isCoreInited) {
            fragment.mCore.setFineBook(fragment.mBook!!.isFineBook)
            fragment.mCore.setIsMainTextUseSystemFont(true)
        }
    }

    private fun initCorePatch() {
        val fragment = bookFragment
        var provider: ICorePatchProvider? = null
        // Uses a routed provider when one is registered and falls back to DefaultCorePatchProvider
        // otherwise. The chosen instance is the one given to the core delegate, the provider set,
        // the engine callback and the presenter.
        val serviceProvider = Router.getInstance().getProvider("/reader/ICorePatchProviderImpl")
        if (serviceProvider != null) {
            provider = serviceProvider as ICorePatchProvider?
            LOG.I("Core", "Use custom ICorePatchProviderImpl")
        }
        val defaultProvider =
            (if (provider == null) DefaultCorePatchProvider() else provider) as ICorePatchProvider
        fragment.mCore.setEventCallback(CorePatchProviderDelegate(
            { firstMarkUp, lastMarkUp, currentChapterIndex, currentChapterPage, allChapterPage ->
                val navigateListener = fragment.mNavigate?.navigateListener
                navigateListener?.onPageChange(
                    firstMarkUp,
                    lastMarkUp,
                    currentChapterIndex,
                    currentChapterPage,
                    allChapterPage
                )
                fragment.mBookBrowserPresenter.onPageChange(
                    firstMarkUp,
                    lastMarkUp,
                    currentChapterIndex,
                    currentChapterPage,
                    allChapterPage
                )
            },
            defaultProvider
        ))
        fragment.mProviderSet.corePatchProvider = defaultProvider
        fragment.mEngineCallback.onCorePatchInit(defaultProvider)
        fragment.mBookBrowserPresenter.onCorePatchInit(defaultProvider)
    }

    // The draw provider places the app's views (fee panel, recommend list, native ads) on the ad
    // places of the page shown; listeners register on it through onCoreDrawInit.
    private fun initCoreDraw() {
        val fragment = bookFragment
        val provider = (Router.getInstance().getProvider("/reader/CoreDrawProviderImpl")
            ?: DefaultCoreDrawProvider<HighLightItem>()) as ICoreDrawProvider<*>
        provider.setBrowserData(fragment)
        fragment.mCore.setCoreDrawProvider(provider)
        fragment.mProviderSet.coreDrawProvider = provider
        fragment.mEngineCallback.onCoreDrawInit(provider)
        fragment.mBookBrowserPresenter.onCoreDrawInit(provider)
    }

    private fun initFooterPatch() {
        val fragment = bookFragment
        // The shared footer provider is bound to this core and also registered as its chapter
        // patch load callback, so chapter loads reach it.
        val footerPatchProvider = ProviderUtil.getFootPatchProvider()
        footerPatchProvider.setCore(fragment.mCore)
        fragment.mCore.setChapterPatchLoadCallback(footerPatchProvider)
        fragment.mProviderSet.footerPatchProvider = footerPatchProvider
        fragment.mEngineCallback.onFooterPatchInit()
    }

    private fun initFullCoverStatus() {
        val fragment = bookFragment
        // In portrait, the background stays inside the layout only on tall screens. For example,
        // 2340/1080 ≈ 2.17 gives true, while 1920/1080 ≈ 1.78 gives false. Landscape always forces
        // it. This runs only from the size callback, after width and height are known to be
        // positive.
        if (Device.isScreenPortrait(fragment.activity)) {
            val isShowDrawBg =
                1.0f * bookFragment.mHeight / bookFragment.mWidth >= 1.89f
            fragment.mCore.setForceFullscreenBgContainLayout(isShowDrawBg)
        } else {
            fragment.mCore.setForceFullscreenBgContainLayout(true)
        }
    }

    fun initConfigMgr() {
        val fragment = bookFragment
        // Skips all work when the fragment has no activity or is finishing, because several calls
        // below need the activity.
        if (fragment.activity == null || bookFragment.isFinishing()) {
            return
        }
        val mWidth = bookFragment.mWidth
        val mHeight = bookFragment.mHeight
        val readConfigMgr = ConfigMgr.getInstance()
        // Reloads the persisted settings on every call, so a re-run after a resize picks up the
        // latest saved values.
        readConfigMgr.load()
        val mConRead = readConfigMgr.readConfig
        val readerConfig = mConRead.buildRenderConfig()
        fragment.mCore.setEnableHighlight(false)
        fragment.mCore.setHighlighterTurnPageCountLimit(4)
        val configuration = ViewConfiguration.get(bookFragment.activity)
        // Scales the platform touch slop by 1.5 and truncates. For example, a slop of 24 px gives
        // 36 px.
        fragment.mCore.setTouchMinMoveDistance((1.5 * configuration.scaledTouchSlop).toInt())
        fragment.mCore.setConfigEffectMode(mConRead.mBookEffectMode)
        fragment.mCore.setConfigEnableFlag(mConRead.enableFlag)
        fragment.mCore.setConfigBg(
            readerConfig.bgColor,
            readerConfig.bgImgPath,
            readerConfig.isUseBgImgPath
        )
        fragment.mCore.setConfigFontColor(readerConfig.fontColor)
        // The inner line spacing is half of the configured value. For example, 0.6 gives 0.3,
        // while section spacing uses the same value for both.
        fragment.mCore.setConfigLineSpaceInnerPer(0.5f * mConRead.mRead_Style.mLineSpace)
        fragment.mCore.setConfigLineSpacePer(mConRead.mRead_Style.mLineSpace)
        fragment.mCore.setConfigSectSpaceInnerPer(mConRead.mRead_Style.mSectSpace)
        fragment.mCore.setConfigSectSpacePer(mConRead.mRead_Style.mSectSpace)
        fragment.mCore.setConfigScrollMode(mConRead.mAutoScrollMode)
        fragment.mCore.setConfigScrollSpeed(mConRead.mAutoScrollSpeed)
        fragment.mCore.setConfigFontFamily(mConRead.mFontFamily)
        // The English font may be set to follow the Chinese font family
        val fontEnFamily =
            if ("跟随中文" == mConRead.mFontEnFamily) mConRead.mFontFamily else mConRead.mFontEnFamily
        fragment.mCore.setConfigFontEnFamily(fontEnFamily)
        fragment.mCore.setConfigDefFontSize(readerConfig.defFontSize.toFloat())
        fragment.mCore.setConfigFontSize(readerConfig.fontSize.toFloat())
        fragment.mCore.setConfigInfobarFontSize(readerConfig.infobarFontSize)
        fragment.mCore.setConfigActiveImageBorder(3.0f)
        fragment.mCore.setConfigMargin(
            readerConfig.marginLeft,
            readerConfig.marginTop,
            readerConfig.marginRight,
            readerConfig.marginBottom
        )
        val diffScreenUtils = DiffScreenUtils
        val isDiffScreen = diffScreenUtils.isDiffScreen()
        val defaultPadding = diffScreenUtils.defaultPadding
        val activity = bookFragment.activity!!
        val phoneHasNav = Device.phoneHasNav(activity)
        val screenPortrait = Device.isScreenPortrait(activity)
        // Top padding is replaced by the screen's default padding only when no top infobar or
        // system bar is shown, the book is not a fine book, and the view is in portrait or in the
        // upper multi-window pane.
        val isloadTopPadding =
            isDiffScreen && !mConRead.mEnableShowTopInfobar && !mConRead.mEnableShowSysBar && !bookFragment.isFineBook &&
                (screenPortrait || (ReadUtil.isInMultiWindowMode && !ReadUtil.isInMultiWindowBottom(activity)))
        val isloadBottomPadding =
            isDiffScreen && !mConRead.mEnableShowBottomInfobar && !phoneHasNav && !(bookFragment.isFineBook) && screenPortrait
        // The right and left adjustments apply only in landscape on a diff screen. The right
        // padding is at least two thirds of defaultPadding in integer math, so 40 gives 26. The
        // left padding is at least 1.2 × the first padding array entry, so paddingLeft 20 with an
        // entry of 50 gives 60.
        val isRightPadding =
            diffScreenUtils.isDiffScreen() && !phoneHasNav && !screenPortrait
        val leftPadding =
            if (diffScreenUtils.isDiffScreen() && !screenPortrait) Math.max(
                readerConfig.paddingLeft.toDouble(),
                diffScreenUtils.getPaddingArray()[0] * 1.2
            ).toInt() else readerConfig.paddingLeft
        fragment.mCore.setConfigPadding(
            leftPadding,
            if (isloadTopPadding) defaultPadding else readerConfig.paddingTop,
            if (isRightPadding) Math.max(
                defaultPadding * 2 / 3,
                readerConfig.paddingRight
            ) else readerConfig.paddingRight,
            if (isloadBottomPadding) defaultPadding else readerConfig.paddingBottom
        )
        // The middle ridge width is stored in dp and converted to pixels here.
        fragment.mCore.setConfigMiddleRidge(
            Util.dipToPixel(
                App.getAppContext(),
                mConRead.mMiddleRidgeWidth
            ).toFloat()
        )
        fragment.mCore.setConfigLowMemory(Device.isLowMemory(bookFragment.activity))
        // On this device check, portrait without a navigation bar, the bottom infobar gets an
        // extra 6 dp.
        if (diffScreenUtils.isDiffScreen() && Device.isVivoPhone() && screenPortrait && !phoneHasNav) {
            fragment.mCore.setConfigInfobarH(
                readerConfig.infoBarTopHeight,
                readerConfig.infoBarHeight + Util.dipToPixel2(6)
            )
        } else {
            fragment.mCore.setConfigInfobarH(
                readerConfig.infoBarTopHeight,
                readerConfig.infoBarHeight
            )
        }
        fragment.mCore.setConfigIsVerticalLayout(ConfigMgr.getInstance().readConfig.mIsVLayout)
        // Places the idea rectangle at the bottom infobar. With mWidth 1080 and a dimen of 40,
        // width is 1040, left is 520 and right is 560. Integer halving happens before the
        // conversion to float. Before the view is measured (size ≤ 0), the display size is used
        // and the dimen is not subtracted.
        val width =
            if (mWidth <= 0) Device.getDisplayWidth(activity) else mWidth - App.getResources()
                .getDimensionPixelSize(R.dimen.txt_idea_bottom_width)
        val left = (width / 2).toFloat()
        val right = left + App.getResources()
            .getDimensionPixelSize(R.dimen.txt_idea_bottom_width)
        val bottom =
            (if (mHeight <= 0) Device.getDisplayHeight(activity) else mHeight).toFloat()
        // The rectangle's top is one infobar height above the bottom edge.
        val top = bottom - readerConfig.infoBarHeight
        fragment.mCore.setInformationIdeaRectParam(RectF(left, top, right, bottom))
        fragment.mCore.setEnableSerialFullProgress(mConRead.mCustomReadProgressMode == 0)
        // Style 0 turns off background division and enables ad mode. Style 1 turns background
        // division on and shows the position by page. The shared ReadConfig flag is reset to false
        // first, so any other style leaves it off.
        val mCustomReadProgStyleBg = mConRead.mCustomReadProgStyle == 1
        val showLiuhaiMode = mConRead.mCustomReadProgStyle == 0
        if (showLiuhaiMode) {
            fragment.mCore.setEnableBgDivide(false)
            fragment.mCore.setEnableAdMode(true)
        }
        ConfigMgr.getInstance().readConfig.mEnableShowPositionByPage = false
        if (mCustomReadProgStyleBg) {
            fragment.mCore.setEnableBgDivide(true)
            ConfigMgr.getInstance().readConfig.mEnableShowPositionByPage = true
        }
        fragment.mCore.setEnablePageTurnScrollAction(true)
        fragment.mCore.setUseNewHighLighterStyle(true)
        fragment.mCore.setHighlighterTurnPageTime(650)
        // The boolean language setting is passed to the core as 1 or 0.
        fragment.mCore.setConfigLanguage(if (mConRead.mLanguage) 1 else 0)
        fragment.mCore.setEnableFlingInTTSMode(true)
        // Gives the fragment a last chance to adjust the core after all the defaults above.
        bookFragment.onInitReadConfig(bookFragment.mCore)
    }

    fun onBookViewInit() {
        val fragment = bookFragment
        // Guards against building a second core when the view is initialised again.
        if (fragment.isCoreInited) {
            return
        }
        // The core's JNI callbacks are posted through the fragment's handler.
        fragment.browserDataChanger.setLayoutCore(LayoutCore(object : JNIHandler() {
            // Returns the fragment's handler each time it is asked, not a copy captured at
            // creation.
            override fun getHandler(): Handler {
                return bookFragment.handler
            }
        }))
        // The core is assigned above, before the controllers and patch providers are wired to
        // fragment.mCore, and the token loader is set before the main view is created.
        initControl()
        initCorePatch()
        initCoreDraw()
        initFooterPatch()
        fragment.mCore.setTokenLoader(tokenLoader)
        val mainView = fragment.mCore.createMainView(fragment.context)
        // Settings are applied after the main view is created and before it is attached to
        // mBookView.
        initConfigMgr()
        initCoreForFineBook()
        fragment.mBookView!!.addView(mainView)
        fragment.mBookView!!
            .addViewSizeChangedCallback { w: Int, h: Int ->
                if ((bookFragment.mWidth != w || bookFragment.mHeight != h)
                    && w > 0 && h > 0
                ) {
                    bookFragment.mWidth = w
                    bookFragment.mHeight = h
                    // Dimensions are stored first because initConfigMgr and initFullCoverStatus
                    // read mWidth and mHeight. The core is then resized, and the surface is marked
                    // ready.
                    initConfigMgr()
                    initFullCoverStatus()
                    fragment.mCore.onSurfaceChange(w, h)
                    fragment.mSurfaceReady = true
                }
            }
    }
}
