package com.torbedor.iReader.read.ui;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowReadCustom;
import com.torbedor.iReader.ui.window.WindowReadSettingView;
import java.util.HashMap;

import app.book.Book;

import layout.LineInfo;

import dialog.AlertGroupDialog;

import reader.endpanel.ChapterController;
import reader.endpanel.ChapterWindow;
import reader.endpanel.ColorListener;
import reader.endpanel.MenuWindow;
import reader.endpanel.ReadMarkPull;

import menu.ReadMenuHelper;

import reader.settings.OrderedItem;

import support.ReadSupport;

import widget.DrawableSpan;

import font.FontStyleListener;

import style.StyleSelectListener;

import launcher.FontDownloadLauncher;

public class Activity_BookBrowser_TXT extends ActivityApplyBase
        implements JNIEventCallback, JNIChapterPatchLoadCallback {

    public ReadMenuHelper menuHelper;
    public LayoutInflater layoutInflater;
    public ChapterController chapterWindow;
    public Book bookController;
    public ReadSupport readSupport;
    public String mLayoutLoader;
    public boolean hasPendingAction;
    public float fontSizeLevel;
    public boolean isFeeRequired;
    public boolean isPageTurning;
    public String mReadKey;
    public BookHighLight highLight;
    public WindowReadSettingView mReadSettingView;
    public boolean imageWindow;
    public int brightness;
    public LayoutCore layoutCore;
    public ConfigChanger mConfigChanger;
    public ChapterWindow chapterPanel;
    public MenuWindow menuWindow;
    public ReadMarkPull readMarkPull;
    public ViewHighLight mViewHighLight;
    public FrameLayout bodyContainer;
    /**
     * This stays null until a down event is stored, so readers must handle null.
     */
    public MotionEvent mDownEvent = null;
    public LineInfo chapterHelper = new LineInfo();
    public boolean isHighlightEnabled = true;

    /**
     * The colour window is shown under id 900000002, separate from the settings panel, which uses
     * 900000001.
     */
    private void showReadCustomView() {
        WindowReadCustom windowReadCustom = new WindowReadCustom(this.getApplicationContext());
        windowReadCustom.isImmersive = this.isImmersiveEnabled();
        this.mControl.show(900000002, windowReadCustom);
        windowReadCustom.setListenerSlideText(new View.OnClickListener() {
            public void onClick(View v) {
                // The pending run is removed before a new one is posted. When the accessor returns
                // the same Runnable each time, rapid clicks within 200 ms collapse into one run
                // after the last click.
                Activity_BookBrowser_TXT.this.mHandler.removeCallbacks(Activity_BookBrowser_TXT.getColorCustomRunnable(Activity_BookBrowser_TXT.this));
                Activity_BookBrowser_TXT.this.mHandler.postDelayed(Activity_BookBrowser_TXT.getColorCustomRunnable(Activity_BookBrowser_TXT.this), 200L);
            }
        });
        windowReadCustom.setListener_ColorCustom(new ColorListener() {
            public void onColorSelected(int type, int initialColor) {
                // Type 0 sets the info background colour and type 1 the page background. Any other
                // type is ignored and not logged.
                switch (type) {
                    case 0:
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setInfoBgColor(initialColor);
                        BEvent.event("bkmu0602", initialColor);
                        break;
                    case 1:
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setBgColor(initialColor);
                        BEvent.event("bkmu060301", initialColor);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * These static accessors let the anonymous listeners reach activity fields through an explicit
     * owner.
     */
    public static BookHighLight getHighLight(Activity_BookBrowser_TXT owner) {
        return owner.highLight;
    }

    public static WindowControl getWindowControl(Activity_BookBrowser_TXT owner) {
        return owner.mControl;
    }

    public static void hideStatusBarFor(Activity_BookBrowser_TXT owner) {
        owner.hideSystemStatusBar();
    }

    public static MotionEvent getLastMotionEvent(Activity_BookBrowser_TXT owner) {
        return owner.mDownEvent;
    }

    private void showReadSettingView() {
        // The panel opens only when layouts, day themes and styles are all non-empty; if any list
        // is empty this method does nothing and no window appears.
        if((ConfigMgr.getInstance().getLayouts().size() != 0) && (ConfigMgr.getInstance().getDayThemes().size() != 0) && (ConfigMgr.getInstance().getStyles().size() != 0)) {
            // 0 means a non-flow book, 1 a horizontal flow book and 2 a vertical flow book. The
            // font tab uses this value to decide what layout options it offers.
            int layoutMode = 0;
            if(this.bookController.isFlowType()) {
                layoutMode = this.bookController.isVerticalLayout() ? 2 : 1;
            }

            // The settings view is built and wired once, then reused. Every listener below is
            // attached only on this first call; later calls skip straight to re-showing the cached
            // view.
            if(this.mReadSettingView == null) {
                this.mReadSettingView = new WindowReadSettingView(this, this.bookController);
                this.mReadSettingView.setThemeInfo(ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().mUseLayout, ConfigMgr.getInstance().getReadConfig().mUseStyle);
                this.mReadSettingView.setThemeMaps(ConfigMgr.getInstance().getDayThemes(), ConfigMgr.getInstance().getStyles(), ConfigMgr.getInstance().getLayouts());
                this.mReadSettingView.setListenerWindowStatus(new ListenerWindowStatus() {
                    public void onOpened(int windowId) {
                    }

                    public void onClosed(int windowId) {
                        // onTabDismissed clears enabled before closing the panel. A close that
                        // follows it only sets the flag back to true, so the navigation bar is
                        // left alone and the brightness tip is not offered.
                        if(!Activity_BookBrowser_TXT.getReadSettingView(Activity_BookBrowser_TXT.this).enabled) {
                            Activity_BookBrowser_TXT.getReadSettingView(Activity_BookBrowser_TXT.this).enabled = true;
                        } else {
                            SystemBarUtil.closeNavigationBar(Activity_BookBrowser_TXT.this);


                            // The preference is cleared before the dialog is built, so the
                            // brightness tip is offered at most once, even if showing it fails.
                            if(SPHelper.getInstance().getBoolean("is_first_bright_tip", true)) {
                                SPHelper.getInstance().setBoolean("is_first_bright_tip", false);
                                final AlertGroupDialog tipDialog = new AlertGroupDialog(Activity_BookBrowser_TXT.this);
                                View tipView = LayoutInflater.from(APP.getAppContext()).inflate(com.torbedor.read.R.layout.alert_bright_tip, null);
                                tipDialog.setTitle(com.torbedor.read.R.string.bright_tip_title);
                                String preText = APP.getString(com.torbedor.read.R.string.bright_tip_pre);
                                String nextText = APP.getString(com.torbedor.read.R.string.bright_tip_next);
                                SpannableString tipText = new SpannableString(preText + "[image]" + nextText);
                                Drawable icon = Activity_BookBrowser_TXT.this.getResources().getDrawable(com.torbedor.read.R.drawable.menu_light_icon1);
                                // A Drawable starts with empty bounds; this gives the icon its
                                // intrinsic size inside the tip text.
                                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                                // the icon replaces the 7 characters of "[image]"
                                tipText.setSpan(new DrawableSpan(icon), preText.length(), preText.length() + 7, 33);
                                TextView tipTextView = (TextView)tipView.findViewById(com.torbedor.read.R.id.bright_tip_text);
                                tipTextView.setText(tipText);
                                tipDialog.setCenterView(tipView);
                                // Touching outside does not close the tip; only the single OK item
                                // does, through the listener below.
                                tipDialog.setCanceledOnTouchOutside(false);
                                int titleColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_title_dialog);
                                int hintColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_hint_dialog);
                                int buttonColor = APP.getResources().getColor(com.torbedor.read.R.color.color_font_default_hint_dialog);
                                tipDialog.setGroupItemsById(com.torbedor.read.R.array.ok, new Boolean[]{Boolean.valueOf(true)}, titleColor, hintColor, buttonColor);
                                tipDialog.setCompoundChangeListener(new Listener_CompoundChange() {
                                    public void onCompoundChangeListener(View view, CharSequence chars, int index, Object obj) {
                                        tipDialog.dismiss();
                                    }
                                });
                                tipDialog.show();
                            }

                        }
                    }
                });
                final WindowReadSettingView.FontTab fontTab = this.mReadSettingView.createFontTab(this.layoutCore.getLanguageMode(), layoutMode);
                final WindowReadSettingView.BrightnessTab brightnessTab = this.mReadSettingView.setupViewPager();
                WindowReadSettingView.AutoTurnTab autoTurnTab = this.mReadSettingView.setupTabLayout();
                fontTab.setFontSizeAndListener(this.mConfigChanger.getRenderConfig().getFontSize(), new FontStyleListener() {
                    public void onMoreFonts() {
                        Activity_BookBrowser_TXT.getControl(Activity_BookBrowser_TXT.this).dissmiss(900000001);
                        // The font list opens 300 ms after the panel is dismissed, not at once.
                        Activity_BookBrowser_TXT.this.mHandler.postDelayed(new Runnable() {
                            public void run() {
                                BEvent.event("more_fonts", 2);
                                FontDownloadLauncher.startFontList(Activity_BookBrowser_TXT.this, null, 18);
                            }
                        }, 300L);
                    }

                    public void onMoreSettings() {
                        // The settings view is dismissed by its own id before the extra settings
                        // are opened.
                        Activity_BookBrowser_TXT.getSettingControl(Activity_BookBrowser_TXT.this).dissmiss(Activity_BookBrowser_TXT.getReadSettingView(Activity_BookBrowser_TXT.this).getId());
                        Activity_BookBrowser_TXT.this.showMoreSettings();
                    }

                    public void onFontSizeChanged(int fontSize) {
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).sizeTo(fontSize);
                        BEvent.event("bkmu0501", fontSize);
                    }

                    public void onFontChanged(String activity) {
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setThemeSetting(activity, 0);
                        BEvent.event("bkmu0502", activity);
                    }

                    // Returning false rejects the toggle. A book that is loaded but not text-only
                    // gets a toast and no language change.
                    public boolean onTraditionalChanged(boolean isChinese) {
                        if(Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this) != null && !Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).isTextOnly()) {
                            APP.showToast(com.torbedor.read.R.string.book_forbiden_fjc);
                            return false;
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("bid", String.valueOf(Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).getBookItem().mBookID));
                            // tg is 1 when switching away from Chinese and 0 when switching to it.
                            map.put("tg", String.valueOf(!isChinese?1:0));
                            BEvent.event("bkmu060302", map);
                            Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setLanguage(isChinese);
                            if(Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this) != null && Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).getBookItem() != null && Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).getBookItem().mBookID > 0) {
                                BEvent.gaEvent("Activity_BookBrowser_TXT", "change_trad", isChinese?"change_trad_on":"change_trad_off", (String)null);
                            }

                            // The language change alters the rendered text, so the searcher is
                            // reset and does not keep results from the old text.
                            if(Activity_BookBrowser_TXT.getSearcher(Activity_BookBrowser_TXT.this) != null) {
                                Activity_BookBrowser_TXT.getSearcher(Activity_BookBrowser_TXT.this).reset();
                            }

                            return true;
                        }
                    }

                    public boolean onLayoutChanged(boolean isVertical) {
                        // Orientation can change only when the book's layout type is 0 and the
                        // current page is not an HTML fee page; otherwise the toggle is rejected.
                        if(Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this) != null && Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).getLayoutType() != 0) {
                            APP.showToast(com.torbedor.read.R.string.book_forbiden_layout_type_change);
                            return false;
                        } else if(Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).isHtmlFeePageCur()) {
                            APP.showToast(com.torbedor.read.R.string.fee_page_vertical);
                            return false;
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("tg", String.valueOf(!isVertical?1:0));
                            BEvent.event("verTyp", map);
                            Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setHvLayout(isVertical);
                            // Effect mode 3 is scroll mode (see the read-mode menu below). After
                            // an orientation change, the turn effect is reapplied and the page
                            // redrawn so scrolling follows the new direction.
                            if(ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).setConfigEffectMode(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).reloadTurnEffect();
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                            }

                            if(Activity_BookBrowser_TXT.getSearcher(Activity_BookBrowser_TXT.this) != null) {
                                Activity_BookBrowser_TXT.getSearcher(Activity_BookBrowser_TXT.this).reset();
                            }

                            return true;
                        }
                    }

                    public void onTabDismissed() {
                        // This marks the close as coming from the font tab, so onClosed skips the
                        // navigation bar and the tip.
                        Activity_BookBrowser_TXT.getReadSettingView(Activity_BookBrowser_TXT.this).enabled = false;
                        Activity_BookBrowser_TXT.getPanelControl(Activity_BookBrowser_TXT.this).dissmiss(900000001);
                        // Looper.getQueue() exists only from API 23. Older releases use myQueue(),
                        // which is the same main queue because this runs on the UI thread.
                        if(Build.VERSION.SDK_INT >= 23) {
                            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                public boolean queueIdle() {
                                    // The font setting screen opens once the main queue goes idle,
                                    // after the dismissal above has been handled. Returning false
                                    // removes the handler after this single run.
                                    FontDownloadLauncher.startFontSetting(APP.getCurrActivity(), null, 18);
                                    return false;
                                }
                            });
                        } else {
                            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                public boolean queueIdle() {
                                    FontDownloadLauncher.startFontSetting(APP.getCurrActivity(), null, 18);
                                    return false;
                                }
                            });
                        }

                    }
                });
                brightnessTab.setCurrentTheme(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                // The stored brightness is a fraction, and the slider works in whole percent. For
                // example, 0.45 is shown as 45, and onChangeBright divides by 100 to get back
                // 0.45.
                brightnessTab.setBrightParams(100, 10, (int)(ConfigMgr.getInstance().getReadConfig().mBrightness * 100.0F), 1, ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                brightnessTab.setBrightListener(new ListenerBright() {
                    // The flag belongs to this listener instance. The preference is written on the
                    // first drag only, not on every change.
                    public boolean firstBrightChange = false;

                    public void onChangeBright(float value) {
                        if(!this.firstBrightChange) {
                            this.firstBrightChange = true;
                            SPHelper.getInstance().setBoolean("first_get_bright", false);
                        }

                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).brightnessTo(value / 100.0F);
                        // Any manual brightness change turns auto brightness off, and the tab's
                        // system switch is then synced from the saved config.
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).enableAutoBrightness(false);
                        brightnessTab.sysBrightOn = false;
                        BEvent.event("bkmu0702", String.valueOf(value));
                        brightnessTab.updateSysBright(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                        Activity_BookBrowser_TXT.refreshBrightness(Activity_BookBrowser_TXT.this);
                    }

                    public void onSwitchNight(boolean isNight) {
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).enableNightMode(isNight, Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).isChapterBased());
                        BEvent.event("bkmu0701", isNight?1:0);
                    }

                    public void onSwitchSys(boolean isSysBright) {
                        Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).enableAutoBrightness(isSysBright);
                        // The branch reads the saved config rather than isSysBright, so it follows
                        // whatever enableAutoBrightness actually stored.
                        if(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
                            Activity_BookBrowser_TXT.resetBrightness1(Activity_BookBrowser_TXT.this);
                            BEvent.event("bkmu0703", 1);
                        } else {
                            Activity_BookBrowser_TXT.refreshReader1(Activity_BookBrowser_TXT.this);
                            BEvent.event("bkmu0703", 0);
                        }

                    }
                });
                // One listener serves both the font tab and the brightness tab. Type 1 is a
                // background and type 2 a font family; any other type does nothing.
                StyleSelectListener styleListener = new StyleSelectListener() {
                    public void onStyleSelected(OrderedItem item, int type) {
                        switch(type) {
                            case 1:
                                Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setBgImage(item.filePath);
                                if(Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).getBookItem().mBookID > 0) {
                                    BEvent.gaEvent("Activity_BookBrowser_TXT", "change_bg", item.filePath, (String)null);
                                }

                                // Backgrounds whose names start with theme_bg_yejian switch the
                                // reader into night mode. Any other background records the current
                                // theme and leaves night mode.
                                if(item.filePath.startsWith("theme_bg_yejian")) {
                                    ConfigMgr.getInstance().getReadConfig().changeReadNight(item.filePath);
                                    ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                                } else {
                                    ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                                    ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                                }

                                BEvent.event("bkmu0601", item.filePath);
                                if(item.filePath.equalsIgnoreCase("theme_user")) {
                                    Activity_BookBrowser_TXT.runPostLayout(Activity_BookBrowser_TXT.this);
                                }
                                break;
                            case 2:
                                if(Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).getBookItem().mBookID > 0) {
                                    BEvent.gaEvent("Activity_BookBrowser_TXT", "change_row", item.url, (String)null);
                                }

                                Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setFontFamily(item.filePath);
                                OrderedItem fwType = fontTab.getFontSize(item.filePath);
                                // The font family is set first so that the matching size option
                                // from the font tab is applied next, and then the page is redrawn.
                                Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setThemeOption(fwType.filePath, 0, Activity_BookBrowser_TXT.isLoadingContent(Activity_BookBrowser_TXT.this));
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                                BEvent.event("bkmu0604", item.filePath);
                                if(item.filePath.equalsIgnoreCase("theme_user")) {
                                    Activity_BookBrowser_TXT.applyUserTheme(Activity_BookBrowser_TXT.this, item);
                                }
                        }

                    }
                };
                fontTab.setStyleListener(styleListener);
                brightnessTab.setThemeSelectListener(styleListener);
                autoTurnTab.setFlipListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Toggling the auto-screen option updates its state and then closes the
                        // settings panel.
                        if(v.getId() == com.torbedor.read.R.id.window_read_setting_auto_screen_check) {
                            Activity_BookBrowser_TXT.onStateUpdate(Activity_BookBrowser_TXT.this);
                            Activity_BookBrowser_TXT.getScreenControl(Activity_BookBrowser_TXT.this).dissmiss(900000001);
                        } else if(v.getId() == com.torbedor.read.R.id.window_read_setting_read_mode) {
                            final ZYContextMenu dialog = new ZYContextMenu(Activity_BookBrowser_TXT.this);
                            dialog.setTitle(com.torbedor.read.R.string.setting_title_effect);
                            if(dialog.getBottomView() != null) {
                                Util.setContentDesc(dialog.getBottomView().findViewById(com.torbedor.read.R.id.dialog_bottom_right), "cancel_button");
                            }

                            Util.setContentDesc(dialog.getContentView(), "paging_effect_items");
                            Util.setContentDesc(dialog.getTitleView(), "paging_effect");
                            // The menu is built for editable or non-editable books depending on
                            // the loaded book; a null book counts as non-editable.
                            dialog.build(IMenu.initAliquotPageTurnEffect(Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this) != null && Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).isEditable()), 19, clicked -> {
                                dialog.dismiss();
                                Aliquot itemTag = (Aliquot)clicked.getTag();
                                BEvent.event("mu050804", itemTag.mAliquotValue);
                                Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setTurnBookEffect(itemTag.mAliquotValue);
                                // Effect value 3 is the only one that selects scroll reading.
                                // Every other effect selects page mode, so changing away from 3
                                // always leaves scroll mode.
                                if(itemTag.mAliquotValue == 3) {
                                    Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setReadMode(Config_Read.ReadMode.Scroll);
                                } else {
                                    Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).setReadMode(Config_Read.ReadMode.Read);
                                }

                                // The layout core gets the new effect only after the config is
                                // updated. reloadTurnEffect must follow setConfigEffectMode for
                                // the change to take effect before the view refresh.
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).setConfigEffectMode(itemTag.mAliquotValue);
                                Activity_BookBrowser_TXT.getLayoutCore(Activity_BookBrowser_TXT.this).reloadTurnEffect();
                                Activity_BookBrowser_TXT.refreshView(Activity_BookBrowser_TXT.this);
                                int aoDrawable = itemTag.mAliquotId;
                                // Only ids 3 to 6 are logged; any other id sends no event.
                                switch(aoDrawable) {
                                    case 3:
                                        BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_no", (String)null);
                                        break;
                                    case 4:
                                        BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_fz", (String)null);
                                        break;
                                    case 5:
                                        BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_fg", (String)null);
                                        break;
                                    case 6:
                                        BEvent.gaEvent("ActivitySettingDefault", "button_press", "read_flip_hd", (String)null);
                                }

                            });
                        }

                    }
                });
                autoTurnTab.setOrientationListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Activity_BookBrowser_TXT.getDismissControl(Activity_BookBrowser_TXT.this).dissmiss(900000001);
                    }
                });
            }

            // The immersive flag is copied on every show, not just at creation, because it can
            // change between showings of the cached view.
            this.mReadSettingView.isImmersive = this.isImmersiveEnabled();
            this.mControl.show(900000001, this.mReadSettingView);
        }
    }
}
