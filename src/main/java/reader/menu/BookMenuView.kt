/*
 * Builds the reader's overlay menu: a top bar, a bottom bar and a settings panel that is inflated
 * on first use, attached to the activity's content view by show and detached by hide. The class is
 * its own LifecycleOwner, so every LiveData observer it registers on the activity-scoped
 * BookBrowserViewModel runs only between show (ON_RESUME) and removal (ON_DESTROY). A click sends
 * a tracking event, then opens a dialog or route, or writes a setting into the view model, whose
 * LiveData feeds back to refresh icons, selection and button alpha. The brightness, font size and
 * line space steppers share one repeat-while-pressed helper, driven by the Boolean that each step
 * function returns.
 */
package reader.menu

import reader.display.FontSizes
import reader.display.LineSpaces
import reader.display.PageTurnEffects
import reader.display.FontFamilyRegistry as ReadFontFamily
import reader.display.SectSpaces
import app.reader.feeorder.BookChapOrderDialog
import app.reader.feeorder.BookMoreDialog
import app.account.service.LanguageService
import com.gyf.immersionbar.ImmersionBar as NavigationBarHelper
import com.torbedor.component.reader.core.TurnBookEffectMode
import com.torbedor.component.reader.util.SPUtil
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.eva.readUI.ui.view.SeekBarView
import com.torbedor.eva.readUI.ui.view.ThemeItemView
import com.torbedor.readnovel.reader.api.IMenuViewType
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds
import com.torbedor.router.api.Router
import log.Logger
import databinding.BookMenuBinding
import app.binding2.SettingsPanelBinding
import app.binding.TextOnlyBinding
import res.AnimIds
import app.res.DimenIds
import app.res.StringIds
import app.config3.withDebounceClick
import util.dpToPx
import bookservice.BookShelfProvider
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class BookMenuView(
    private val activity: FragmentActivity,
    owner: ViewModelStoreOwner = activity
) : LifecycleOwner {

    /**
     * Inflated with no parent. It only enters the window hierarchy when show calls addContentView,
     * and its parent being null or not is how show and hide tell whether the menu is on screen.
     */
    private val binding: BookMenuBinding = BookMenuBinding.inflate(LayoutInflater.from(activity))

    /**
     * The settings panel lives in a ViewStub, which can be inflated only once. The lazy delegate
     * makes sure that happens a single time, on the first onSettingClick, and that each panel
     * section is wired and its observers registered only then.
     */
    private val settingBinding: Lazy<SettingsPanelBinding> = lazy {
        SettingsPanelBinding.bind(binding.stubView.inflate()).also { vbc ->
            setupBrightness(vbc)
            setupThemes(vbc)
            setupFontSize(vbc)
            setupLineSpace(vbc)
            setupTurnEffects(vbc)

            // Font families are set up only from this language-change callback, never directly,
            // and the container is rebuilt each time the event emits. The observer is tied to the
            // activity's lifecycle rather than this menu's, so it keeps running while the menu is
            // detached.
            LanguageService.insOrNull()?.onLanguageChangeEvent()?.observe(activity) {
                setupFontFamilies(vbc)
            }
        }
    }

    /**
     * Obtained from the owner's ViewModelProvider (the activity, or the short reader's page holder),
     * so it is the same instance that the reading fragment and its dialogs see. menuStatus and the
     * setting LiveData are therefore shared state between them.
     */
    private val viewModel: BookBrowserViewModel =
        ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory(activity.application))
            .get(BookBrowserViewModel::class.java)

    /**
     * Must be declared above the init block: the observe(this) calls there read it through
     * getLifecycle, and property initializers run in declaration order.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    init {
        // The separator's height is set to the navigation bar height so the bottom controls sit
        // above the system bar.
        binding.separator.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getNavigationBarHeight(activity))

        Logger.d(BookMenuView.TAG, "NavBar 的高度为：" + binding.separator.layoutParams.height)

        binding.menuTopArea.withDebounceClick { onTopAreaClick(it) }
        binding.menuBottomArea.withDebounceClick { onBottomAreaClick(it) }
        binding.menuCenterArea.setOnTouchListener { v, event -> onTouchMenuArea(v, event) }

        binding.menuBack.withDebounceClick { onBackClick(it) }
        binding.tvDiscount.withDebounceClick { onPurchaseClick(it) }
        binding.vevReadMenu.withDebounceClick { onVipClick(it) }
        binding.menuMore.withDebounceClick { onMoreClick(it) }
        binding.btnAddShelf.withDebounceClick { onAddShelfClick(it) }
        binding.menuCatalog.withDebounceClick { onCatalogClick(it) }
        binding.menuModel.withDebounceClick { onModelClick(it) }
        // Keeps the day/night toggle icon in step with the current theme whenever the theme
        // changes, including changes made outside this menu.
        viewModel.browserSettingTheme.observe(this) {
            binding.menuModel.setImageResource(
                if (it.isNightMode) ReaderDrawableIds.menuModelNight else ReaderDrawableIds.menuModelDay
            )
        }
        binding.menuSettingToggle.withDebounceClick { onSettingClick(it) }

        // The VIP entrance depends on both the opened book and the chapter asset, so either one
        // arriving triggers a recompute.
        viewModel.bookOpen.observe(this) { updateVipEntrance() }
        viewModel.originChapterAsset.observe(this) { updateVipEntrance() }
    }

    private fun onBackClick(view: View) {
        Logger.d(BookMenuView.TAG, "点击菜单顶部的返回按钮")
        viewModel.menuClickEventTrack(binding.menuBack, IMenuViewType.BACK.viewType)
        // The menu is hidden through shared status before the back press goes to the activity, so
        // whoever observes menuStatus can close the overlay.
        viewModel.menuStatus.value = BookBrowserViewModel.MenuStatus.Hide
        activity.onBackPressed()
    }

    private fun onPurchaseClick(view: View) {
        Logger.d(BookMenuView.TAG, "点击菜单顶部的购物车按钮")
        // Only works when the view model's browserData is a BookBrowserFragment. Otherwise the
        // click does nothing, and it is not tracked either.
        val fragment = viewModel.browserData as? BookBrowserFragment ?: return
        viewModel.menuClickEventTrack(binding.tvDiscount, IMenuViewType.PURCHASE.viewType)
        BookChapOrderDialog.show(
            fragment,
            fragment.mBookId,
            fragment.mBook?.bookItem?.mName,
            fragment.currentChapIndex,
            "read_carbulkbuy"
        )
        viewModel.menuStatus.value = BookBrowserViewModel.MenuStatus.Hide

        // Setting this flag stops updateDiscount from fading in the note and divider guide on
        // later shows.
        SPUtil.setBoolean("guide_discount_menu_click", true)
    }

    private fun onVipClick(view: View) {
        // Opens the VIP page through the router. Unlike the other buttons, it sends no tracking
        // event and does not hide the menu.
        Router.getInstance().build(STR_ROUTER_PATH_WEB_VIP_HOME).navigation(activity)
    }

    private fun onMoreClick(view: View) {
        Logger.d(BookMenuView.TAG, "点击菜单顶部的查看更多按钮")
        val fragment = viewModel.browserData as? BookBrowserFragment ?: return
        viewModel.menuClickEventTrack(binding.menuMore, IMenuViewType.MORE.viewType)
        BookMoreDialog.newInstance(fragment.mBookId)
            .apply { setBookBrowserViewModel(viewModel) }
            .show(fragment.childFragmentManager, "book_menu_more")
        viewModel.menuStatus.value = BookBrowserViewModel.MenuStatus.Hide
    }

    private fun getSettingBinding(): SettingsPanelBinding {
        return settingBinding.value
    }

    /**
     * Returns the registry itself, not a plain Lifecycle, so callers of this class can drive its
     * events if needed.
     */
    override fun getLifecycle(): LifecycleRegistry {
        return lifecycleRegistry
    }

    private fun removeFromParent() {
        (binding.root.parent as? ViewGroup)?.removeView(binding.root)
        // Moving to DESTROYED removes every observer registered with this owner, so no menu
        // LiveData callbacks run while the view is detached.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    // Repeats the action every 100 ms while the view stays pressed and the action succeeds
    private fun startRepeatPress(v: View, action: () -> Boolean) {

        // Runs the action first and only then checks whether the view is still pressed. Repeats go
        // on every 100 ms until the finger lifts or the action returns false at its limit. For
        // example, a brightness of 0.97 goes 0.98, 0.99, 1.0, and the next step is refused, which
        // stops the loop.
        val runnable = object : Runnable {
            override fun run() {
                if (action.invoke() && v.isPressed) {
                    v.postDelayed(this, 100L)
                }
            }
        }

        // post rather than a direct call, so the first step runs on the main thread after the
        // long-click callback has returned.
        v.post(runnable)
    }

    private fun trackMenuShow() {
        viewModel.menuShowEventTrack(binding.root)
    }

    /**
     * A non-blank VIP text takes over the spot: the discount label and subtitle are hidden and the
     * VIP view shows the text. A null or blank text hides the VIP view and falls back to the
     * discount logic.
     */
    private fun updateVipEntrance() {
        val txt = viewModel.vipEntranceRepo.getVipEntranceTxt()
        if (txt.isNullOrBlank()) {
            binding.vevReadMenu.visibility = View.GONE
            updateDiscount()
        } else {
            binding.tvDiscount.visibility = View.GONE
            binding.subtitleView.visibility = View.GONE
            binding.vevReadMenu.visibility = View.VISIBLE
            binding.vevReadMenu.bindData(txt)
        }
    }

    private fun updateDiscount() {
        // True only when the purchase label was made visible in this call. The subtitle and the
        // guide note are both gated on it.
        var showed = false
        // If no chapter asset is known yet, the purchase label's visibility is left untouched and
        // nothing else is shown.
        if (viewModel.originChapterAsset.value != null) {
            if (viewModel.allChapCanRead.value != true) {
                binding.tvDiscount.visibility = View.VISIBLE
                showed = true
            } else {
                binding.tvDiscount.visibility = View.GONE
            }
        }

        // A missing discount counts as 1.0, meaning no discount. With a value of 0.85 the subtitle
        // gets (100 - 85).roundToInt() = 15 as its percent argument.
        val disCountValue = viewModel.bookOpen.value?.discount?.discount ?: 1.0f
        if (disCountValue < 1f && showed) {
            binding.subtitleView.visibility = View.VISIBLE

            val disCount = (100 - disCountValue * 100).roundToInt()
            binding.subtitleView.text = activity.getString(StringIds.menuDiscountPercent, disCount)
        } else {
            binding.subtitleView.visibility = View.GONE
        }

        // The guide note fades in only while the menu status is Show, the purchase button has
        // never been clicked, and the discount label is showing.
        if (viewModel.menuStatus.value == BookBrowserViewModel.MenuStatus.Show
            && !SPUtil.getBoolean("guide_discount_menu_click", false)
            && showed
        ) {
            binding.noteView.visibility = View.VISIBLE
            binding.divider.visibility = View.VISIBLE

            // Starting alpha is reset to 0 so the 300 ms fade to 1 always runs in full, even if
            // the views were left visible earlier.
            binding.noteView.alpha = 0f
            binding.divider.alpha = 0f
            binding.noteView.animate().alphaBy(0f).alpha(1f).setDuration(300).start()
            binding.divider.animate().alphaBy(0f).alpha(1f).setDuration(300).start()
        } else {
            binding.noteView.visibility = View.GONE
            binding.divider.visibility = View.GONE
        }
    }

    /**
     * Given a listener anyway, likely so clicks on the bar do not fall through to the
     * touch-handling center area.
     */
    private fun onTopAreaClick(view: View) {
        // Do nothing
    }

    private fun onBottomAreaClick(view: View) {
        // Do nothing
    }

    private fun onAddShelfClick(view: View) {
        Logger.d(BookMenuView.TAG, "点击加入书架")
        viewModel.menuClickEventTrack(binding.btnAddShelf, IMenuViewType.ADD_BOOK_SHELF.viewType)
        // The button is hidden at once, before any result of addBook2Shelf is known. The next show
        // requeries the shelf and sets it again.
        viewModel.addBook2Shelf(true, true, binding.btnAddShelf)
        binding.btnAddShelf.visibility = View.GONE
    }

    private fun onCatalogClick(view: View) {
        Logger.d(BookMenuView.TAG, "点击菜单底部的章节目录按钮")
        viewModel.menuClickEventTrack(binding.menuCatalog, IMenuViewType.CATALOG.viewType)
        // Only sets the shared catalog status to Show. Whoever observes windowCatalogStatus opens
        // the catalog, and this menu stays as it is.
        viewModel.windowCatalogStatus.value = BookBrowserViewModel.MenuStatus.Show
    }

    private fun onModelClick(view: View) {
        Logger.d(BookMenuView.TAG, "点击菜单底部的日夜间切换按钮")
        val state = viewModel.browserSettingTheme.value
        // The tracked type is the mode being switched to: while night mode is on, the click is
        // reported as DAY_MODEL. A null theme counts as day, so it reports NIGHT_MODEL.
        viewModel.menuClickEventTrack(
            binding.menuModel,
            if (state?.isNightMode == true) IMenuViewType.DAY_MODEL.viewType else IMenuViewType.NIGHT_MODEL.viewType
        )
        viewModel.toggleNightMode()
    }

    private fun onSettingClick(view: View) {
        Logger.d(BookMenuView.TAG, "点击菜单底部的设置按钮")
        viewModel.menuClickEventTrack(binding.menuSettingToggle, IMenuViewType.SETTING.viewType)

        // The first call inflates and wires the whole settings panel through the lazy delegate.
        val vb = getSettingBinding()
        with(vb.root) {
            if (visibility == View.VISIBLE) {
                val anim = AnimationUtils.loadAnimation(activity, AnimIds.menuBottomOut)
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        // do nothing
                    }

                    // GONE is set only once the slide-out ends, so the panel stays visible while
                    // it animates away.
                    override fun onAnimationEnd(animation: Animation?) {
                        this@with.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                        // do nothing
                    }
                })
                startAnimation(anim)
                binding.menuSettingToggle.setImageResource(ReaderDrawableIds.menuSettingClosed)
            } else {
                // Must become VISIBLE before the slide-in starts, or the animation would run on an
                // invisible view.
                visibility = View.VISIBLE
                startAnimation(AnimationUtils.loadAnimation(activity, AnimIds.menuBottomIn))
                binding.menuSettingToggle.setImageResource(ReaderDrawableIds.menuSettingOpened)
            }
        }
    }

    private fun onTouchMenuArea(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            Logger.d(BookMenuView.TAG, "点击菜单中间的空白区域，触发屏幕隐藏")
            // Reacts only on ACTION_DOWN. It turns menu showing off in the view model and asks for
            // the menu to be hidden with postValue, which queues the update instead of applying it
            // during touch dispatch.
            viewModel.enableShowMenu = false
            // 通知页面关闭菜单
            viewModel.menuStatus.postValue(BookBrowserViewModel.MenuStatus.Hide)
        }
        // Returning false leaves the gesture unconsumed, so the center area does not swallow the
        // touch.
        return false
    }

    // Marks the traditional or simplified entry of the font list as the chosen one.
    fun setLanguageText(isFan: Boolean) {
        viewModel.browserSettingFontFamily.value =
            (if (isFan) ReadFontFamily.getTraditional() else ReadFontFamily.getSimplified()).fontFamily
    }

    fun hide(withAnim: Boolean = true) {
        // No parent means the menu is already detached, so hiding twice is a no-op.
        if (binding.root.parent == null) {
            return
        }

        Logger.i(BookMenuView.TAG, "隐藏主菜单，是否有动画：" + withAnim)
        if (withAnim) { // 隐藏操作栏
            val topAnim = AnimationUtils.loadAnimation(activity, AnimIds.menuTopOut)
            binding.menuTopArea.startAnimation(topAnim)
            // 隐藏遮罩层，移除菜单视图
            val bottomAnim = AnimationUtils.loadAnimation(activity, AnimIds.menuBottomOut).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}

                    // Removal is posted rather than done inside the animation callback, so the
                    // view is detached after the current animation frame finishes. This also ends
                    // the lifecycle through removeFromParent.
                    override fun onAnimationEnd(animation: Animation?) {
                        val runnable = {
                            removeFromParent()
                        }
                        binding.root.post(runnable)
                    }

                    override fun onAnimationRepeat(animation: Animation?) { }

                })
            }

            // Only the bottom animation's end removes the view. The top-out animation is expected
            // to finish by then and has no listener.
            binding.menuBottomArea.startAnimation(bottomAnim)
        } else { // 直接移除菜单视图，没有动画
            val runnable = {
                removeFromParent()
            }
            // Even without animation the removal is posted, so hide returns before the view
            // actually leaves the hierarchy, and a show called in the same frame still sees a
            // parent and returns early.
            binding.root.post(runnable)
        }
    }

    fun show() {
        if (binding.root.parent != null) { // 当前页面已经显示了
            return
        }

        // Moving straight to RESUMED activates every observer registered with this owner. They
        // then receive the current LiveData values before the view is attached.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // Added on top of the activity's content at full width and height.
        activity.addContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        //查询Shelf
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            // A missing book ID is queried as 0, and a missing shelf provider counts as not in
            // shelf, so the add-to-shelf button shows in that case.
            val inShelf = BookShelfProvider.insOrNull()?.queryInShelf((viewModel.getBrowserBook()?.bookItem?.mBookID ?: 0))
                ?: false

            // The visibility change has to be made on the main thread, so the result is switched
            // back from the IO dispatcher.
            withContext(Dispatchers.Main) {
                if (inShelf) {
                    binding.btnAddShelf.visibility = View.GONE
                } else {
                    binding.btnAddShelf.visibility = View.VISIBLE
                }
            }

        }

        updateVipEntrance()

        val topAnim = AnimationUtils.loadAnimation(activity, AnimIds.menuTopIn)
        binding.menuTopArea.startAnimation(topAnim)

        val bottomAnim = AnimationUtils.loadAnimation(activity, AnimIds.menuBottomIn)
        binding.menuBottomArea.startAnimation(bottomAnim)

        // Tracking the menu show is posted so it runs after the view has been attached and laid
        // out.
        binding.root.post { trackMenuShow() }
    }

    // ==============================================================================
    // 亮度控制
    // ==============================================================================

    private fun setupBrightness(vb: SettingsPanelBinding) {
        // Writes back to the seek bar without firing its callback, so a value coming from the view
        // model does not echo back into setBrightNess. The equality check skips redundant updates.
        viewModel.browserSettingBrightNess.observe(this) {
            if (null == it) return@observe

            if (vb.panelUi.remindAdvanceSeek.getCurProgress() != it.toDouble()) {
                vb.panelUi.remindAdvanceSeek.setCurProgressWithoutCallBack(it.toDouble())
            }
        }

        vb.panelUi.panelSeekBarIcon.withDebounceClick {
            // Brightness moves in steps of 0.01, clamped to the range from 0 to 1. Setting
            // curProgress is expected to fire the change listener below, which pushes the value to
            // the view model.
            decreaseBrightness(vb, 0.01, 0f)
        }

        // Returning true consumes the long press, so no click also fires when the finger lifts.
        vb.panelUi.panelSeekBarIcon.setOnLongClickListener {
            startRepeatPress(it) { decreaseBrightness(vb, 0.01, 0f) }
            true
        }

        vb.panelUi.panelSeekBarBg.withDebounceClick {
            increaseBrightness(vb, 0.01, 1f)
        }

        vb.panelUi.panelSeekBarBg.setOnLongClickListener {
            startRepeatPress(it) { increaseBrightness(vb, 0.01, 1f) }
            true
        }

        vb.panelUi.remindAdvanceSeek.setOnSeekBarChangeListener(object :
            SeekBarView.OnSeekBarChangeListener {
            override fun onProgressChanged(value: Double, progress: Int) {
                viewModel.setBrightNess(value.toFloat())
            }
        })
    }

    /**
     * Refuses a step that would pass the maximum instead of clamping it, and returns false so
     * startRepeatPress stops. For example, at 0.995 the sum 1.005 is over 1, so progress stays at
     * 0.995.
     */
    private fun increaseBrightness(vb: SettingsPanelBinding, value: Double, max: Float): Boolean {
        val current = vb.panelUi.remindAdvanceSeek.getCurProgress()
        if (current + value <= max) {
            vb.panelUi.remindAdvanceSeek.setCurProgress((current + value).coerceAtMost(max.toDouble()))
            return true
        }
        return false
    }

    /**
     * Mirrors increaseBrightness. A step that would drop below the minimum is refused and returns
     * false.
     */
    private fun decreaseBrightness(vb: SettingsPanelBinding, value: Double, min: Float): Boolean {
        val current = vb.panelUi.remindAdvanceSeek.getCurProgress()
        if (current - value >= min) {
            vb.panelUi.remindAdvanceSeek.setCurProgress((current - value).coerceAtLeast(min.toDouble()))
            return true
        }
        return false
    }

    // ==============================================================================
    // 主题设置
    // ==============================================================================
    private fun setupThemes(vb: SettingsPanelBinding) {
        // Cleared first so the row holds only what is built here.
        vb.container.contentLayout.removeAllViews()

        val allModes = ReadTheme.activeThemes
        allModes.forEach { bookMode ->
            if (bookMode != allModes.first()) {
                vb.container.contentLayout.addView(
                    View(activity),
                    LinearLayout.LayoutParams(0, 0, 1f)
                )
            }

            vb.container.contentLayout.addView(
                ThemeItemView(bookMode, activity).apply {
                    layoutParams = LinearLayout.LayoutParams(40.dpToPx(), 40.dpToPx())
                    withDebounceClick { onThemeClick(bookMode) }
                }
            )
        }

        viewModel.browserSettingTheme.observe(this) {
            if (it == null) return@observe

            (0 until vb.container.contentLayout.childCount).forEach { i ->
                val child = vb.container.contentLayout.getChildAt(i)
                if (child is ThemeItemView) {
                    // The spacers are plain Views and are skipped. A theme item is selected when
                    // its themeId matches the current theme.
                    child.isSelected = child.readTheme.themeId == it.themeId
                }
            }
        }
    }

    private fun onThemeClick(theme: ReadTheme) {
        // Passes the theme's inner theme value, not the ReadTheme wrapper. The selection then
        // updates through the browserSettingTheme observer above.
        viewModel.onThemeTo(theme.theme)
    }

    private fun setupTurnEffects(vb: SettingsPanelBinding) {

        // A fixed-width spacer of this gap goes between turn-effect items, unlike the weighted
        // spacers in the theme row.
        val margin = activity.resources.getDimensionPixelSize(DimenIds.menuOptionGap)
        vb.conversionSpeed.contentLayout.removeAllViews()

        val inflater = LayoutInflater.from(activity)
        val allModes = PageTurnEffects.getActiveTurnBookEffectModes()
        allModes.forEach { mode ->
            if (mode != allModes.first()) {
                vb.conversionSpeed.contentLayout.addView(
                    View(activity),
                    LinearLayout.LayoutParams(margin, 0)
                )
            }

            // Inflated directly into the container, which is why the spacer added before it lands
            // in the right order.
            val itemView = TextOnlyBinding.inflate(inflater, vb.conversionSpeed.contentLayout, true)
            // The mode is kept in the tag so the observer below can match children to the current
            // effect without keeping a separate list.
            itemView.root.tag = mode
            itemView.root.text = with(PageTurnEffects) { mode.dispalyName(activity) }
            itemView.root.withDebounceClick {
                viewModel.setTurnBookEffectMode(mode)
            }
        }

        viewModel.browserSettingTurnBookEffectMode.observe(this) {
            it ?: return@observe

            repeat(vb.conversionSpeed.contentLayout.childCount) { i ->
                val child = vb.conversionSpeed.contentLayout.getChildAt(i)
                if (child is TextView) {
                    // Only children tagged with a TurnBookEffectMode take part, and spacers and
                    // untagged views keep their state. Selection is decided by equality with the
                    // current mode.
                    val tag = child.tag as? TurnBookEffectMode
                    if (tag != null) {
                        child.isSelected = tag == it
                    }
                }
            }
        }
    }

    private fun setupFontFamilies(vb: SettingsPanelBinding) {
        vb.readMode.contentLayout.removeAllViews()

        val inflater = LayoutInflater.from(activity)
        // Depends on the language code being exactly "ZH-TW". The flag chooses which font list is
        // shown and is passed along with every font choice.
        val isMarked =
            LanguageService.insOrNull()?.getLanguage() == "ZH-TW"
        val allModes = ReadFontFamily.getActiveFontFamilies(isMarked)

        if (isMarked) {
            // Only ever switches the mode on. Leaving that language does not switch it back here.
            viewModel.changeFanMode(true)
        }

        val margin = activity.resources.getDimensionPixelSize(DimenIds.menuOptionGap)
        allModes.forEach { fontFamily ->
            if (fontFamily != allModes.first()) {
                vb.readMode.contentLayout.addView(
                    View(activity),
                    LinearLayout.LayoutParams(margin, 0)
                )
            }

            val itemView = TextOnlyBinding.inflate(inflater, vb.readMode.contentLayout, true)
            itemView.root.tag = fontFamily
            itemView.root.text = with(ReadFontFamily) { fontFamily.displayName(activity) }
            itemView.root.withDebounceClick {
                // The isMarked value is captured when the row is built. A later language event
                // rebuilds the row with the new value.
                viewModel.setFontFamily(isMarked, fontFamily.fontFamily)
            }
        }

        viewModel.browserSettingFontFamily.observe(this) {
            it ?: return@observe

            repeat(vb.readMode.contentLayout.childCount) { i ->
                val child = vb.readMode.contentLayout.getChildAt(i)
                if (child is TextView) {
                    val tag = child.tag as? ReadFontFamily.FontFamily
                    if (tag != null) {
                        // Matches on the inner fontFamily value, because that is what
                        // browserSettingFontFamily holds.
                        child.isSelected = tag.fontFamily == it
                    }
                }
            }
        }
    }

    // ==============================================================================
    // 字体
    // ==============================================================================

    private fun setupFontSize(vb: SettingsPanelBinding) {
        viewModel.browserSettingFontSize.observe(this) {
            it ?: return@observe

            // The reduce button is dimmed to 0.12 alpha at the smallest size and the add button at
            // the largest. A size not in the list gives index -1, which dims reduce and keeps add
            // at full alpha.
            val allFontSize = FontSizes.fontSizeCore
            val index = allFontSize.indexOf(it)
            vb.fontSize.btnHorCnt.alpha = if (index <= 0) 0.12f else 1.0f
            vb.fontSize.btnAdd.alpha =
                if (index < allFontSize.size - 1) 1.0f else 0.12f
        }

        vb.fontSize.btnHorCnt.withDebounceClick { decreaseFontSize() }
        vb.fontSize.btnHorCnt.setOnLongClickListener {
            startRepeatPress(it) { decreaseFontSize() }
            true
        }

        vb.fontSize.btnAdd.withDebounceClick { increaseFontSize() }
        vb.fontSize.btnAdd.setOnLongClickListener {
            startRepeatPress(it) { increaseFontSize() }
            true
        }
    }

    /**
     * Steps to the next size in the fontSizeCore list. If the current size is not in the list,
     * indexOf gives -1, so the step lands on the first entry. At the last entry it returns false,
     * which ends a repeat press.
     */
    private fun increaseFontSize(): Boolean {
        val allFontSize = FontSizes.fontSizeCore
        val index = allFontSize.indexOf(viewModel.browserSettingFontSize.value)
        if (index >= allFontSize.size - 1) {
            return false
        }

        viewModel.setFontSize(allFontSize[index + 1])
        return true
    }

    /**
     * At index 0, or when the size is not in the list (-1), it refuses and returns false.
     */
    private fun decreaseFontSize(): Boolean {
        val allFontSize = FontSizes.fontSizeCore
        val index = allFontSize.indexOf(viewModel.browserSettingFontSize.value)
        if (index <= 0) {
            return false
        }

        viewModel.setFontSize(allFontSize[index - 1])
        return true
    }

    // ==============================================================================
    // 排版
    // ==============================================================================

    private fun setupLineSpace(vb: SettingsPanelBinding) {
        viewModel.browserSettingLineSpace.observe(this) {
            it ?: return@observe

            // Uses the same dimming rule as font size, applied to the line spacing list.
            val lineSpaces = LineSpaces.lineSpaceCore
            val index = lineSpaces.indexOf(it)
            vb.fontSize.btnVerCnt.alpha = if (index <= 0) 0.12f else 1.0f
            vb.fontSize.btnReduce.alpha =
                if (index < lineSpaces.size - 1) 1.0f else 0.12f
        }

        vb.fontSize.btnVerCnt.withDebounceClick { decreaseLineSpace() }
        vb.fontSize.btnVerCnt.setOnLongClickListener {
            startRepeatPress(it) { decreaseLineSpace() }
            true
        }

        vb.fontSize.btnReduce.withDebounceClick { increaseLineSpace() }
        vb.fontSize.btnReduce.setOnLongClickListener {
            startRepeatPress(it) { increaseLineSpace() }
            true
        }
    }

    /**
     * Line space and section space move together: sectSpaceCore is indexed in step with
     * lineSpaceCore, so both lists need matching order and at least the same length. An unknown
     * current value (-1) moves both to their first entries.
     */
    private fun increaseLineSpace(): Boolean {
        val lineSpaces = LineSpaces.lineSpaceCore
        val index = lineSpaces.indexOf(viewModel.browserSettingLineSpace.value)
        if (index >= lineSpaces.size - 1) {
            return false
        }

        viewModel.setLineSpace(lineSpaces[index + 1])
        viewModel.setSectSpace(SectSpaces.sectSpaceCore[index + 1])
        return true
    }

    /**
     * At the first entry, or with an unknown current value, it changes neither spacing and returns
     * false.
     */
    private fun decreaseLineSpace(): Boolean {
        val lineSpaces = LineSpaces.lineSpaceCore
        val index = lineSpaces.indexOf(viewModel.browserSettingLineSpace.value)
        if (index <= 0) {
            return false
        }

        viewModel.setLineSpace(lineSpaces[index - 1])
        viewModel.setSectSpace(SectSpaces.sectSpaceCore[index - 1])
        return true
    }

    companion object {
        private const val TAG = "BB_menu"
        private const val STR_ROUTER_PATH_WEB_VIP_HOME = "/main/vip/vip"

        /**
         * Reads the live bottom inset from the decor view. Before the window is attached,
         * rootWindowInsets is null and the helper's value is used.
         */
        fun getNavigationBarHeight(activity: FragmentActivity): Int {
            // Falls back to the helper when the window has no insets yet
            return activity.window?.decorView?.rootWindowInsets?.systemWindowInsetBottom
                ?: NavigationBarHelper.getNavigationBarHeight(activity)
        }
    }

}
