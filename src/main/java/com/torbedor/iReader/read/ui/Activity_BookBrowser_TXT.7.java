package com.torbedor.iReader.read.ui;
import app.bookshelf.RatingPrompt;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.IShareEdit;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShareEdit;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadStyle;
import com.torbedor.iReader.ui.window.WindowReadType;
import com.torbedor.read.R;
import java.util.HashMap;

import app.book.Book;
import app.cloudsync.CloudSyncManager;
import app.drm.EbkDrmChecker;
import app.reader.ui.AutoScrollHelper;
import layout.LineInfo;
import popup.GuidePopupHelper;
import reader.endpanel.MenuWindow;
import reader.endpanel.ReadMarkPull;
import org.json.JSONObject;
import style.StyleItem;
import util.StringUtils;

/**
 * Reading screen for a book. It receives events from the native layout core through
 * JNIEventCallback and JNIChapterPatchLoadCallback. Static helpers take the activity as their
 * first argument so callbacks and lambdas can read and write its fields.
 */
public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback, JNIChapterPatchLoadCallback {

    public int fontSizeLevel;
    public LayoutCore layoutCore;
    public BookView bookView;
    public ViewGroup overlayContainer;
    public boolean isAutoScrolling;
    public FrameLayout bodyContainer;
    public ReadMarkPull bookCallback;
    public View.OnKeyListener mKeyListener;
    public GestureDetector gestureDetector;
    public Book bookController;
    public LineInfo chapterHelper = new LineInfo();
    public Time mTime = new Time();
    public int commentState;
    public String currentLayoutKey;
    public MenuWindow mLayoutLoader;
    public int lastSelectionEnd = -1;
    public boolean hasShownDialog = false;
    public String bookFilePath;
    public SystemBarTintManager mSystemBarTint;
    public boolean isImmersiveMode;
    public BookHighLight highLight;
    public long highLightKeyId;
    public int mBrightnessLevel;
    public boolean hasBookmark;
    public HighLighter highLighter;
    public boolean isNoteEdited = false;
    public GuidePopupHelper drmState;

    public EbkDrmChecker chapterLoader;
    public boolean isFeeRequired;

    public boolean flagR;

    public Runnable clearStatusRunnable = new Runnable() {
        @Override
        public void run() {
            updateStatusText(Activity_BookBrowser_TXT.this, "");
        }
    };

    /**
     * These setters return the stored value so a caller can assign and use it in one expression.
     */
    public static BookHighLight setHighLight(Activity_BookBrowser_TXT me, BookHighLight bookHighLight){
        me.highLight = bookHighLight;
        return bookHighLight;
    }
    public static int setLastSelectionEnd(Activity_BookBrowser_TXT me, int index){
        me.lastSelectionEnd = index;
        return index;
    }
    /**
     * This writes isFeeRequired; no highlight field is touched.
     */
    public static boolean setHighLightFlag(Activity_BookBrowser_TXT me, boolean id){
        me.isFeeRequired = id;
        return id;
    }

    public static boolean setNoteEdited(Activity_BookBrowser_TXT me, boolean id){
        me.isNoteEdited = id;
        return id;
    }

    /**
     * Nothing is shown unless layouts, day themes and styles all have at least one entry.
     */
    private void showReadStyleMenu() {
        if (ConfigMgr.getInstance().getLayouts().size() == 0 || ConfigMgr.getInstance().getDayThemes().size() == 0
                || ConfigMgr.getInstance().getStyles().size() == 0) {
            return;
        }
        WindowReadStyle readStyleWindow = new WindowReadStyle(getApplicationContext());
        readStyleWindow.setSelectedKeys(ConfigMgr.getInstance().getReadConfig().mUseTheme,
                ConfigMgr.getInstance().getReadConfig().mUseLayout, ConfigMgr.getInstance().getReadConfig().mUseStyle);
        readStyleWindow.setStyleData(ConfigMgr.getInstance().getDayThemes(), ConfigMgr.getInstance().getStyles(),
                ConfigMgr.getInstance().getLayouts());
        readStyleWindow.setListenerStyleItem((item, clickStatus) -> {
            if (clickStatus == 1) {
                getConfigChanger(Activity_BookBrowser_TXT.this).selectTheme(item.filePath);
                // Theme paths starting with "theme_bg_yejian" switch both read and general config
                // into night mode. Any other theme records the current theme and turns night mode
                // off.
                if (item.filePath.startsWith("theme_bg_yejian")) {
                    ConfigMgr.getInstance().getReadConfig().changeReadNight(item.filePath);
                    ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                } else {
                    ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                    ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                }
                BEvent.event("bkmu0601", item.url);
                // 使用自定义皮肤的时候，需要更新一次数据
                if (item.filePath.equalsIgnoreCase("theme_user")) {
                    runPostLayout(Activity_BookBrowser_TXT.this);
                }
            } else if (clickStatus == 2) {
                // clickStatus 2 unselects the style, reapplies its matching layout at index 0,
                // then redraws the page.
                getConfigChanger(Activity_BookBrowser_TXT.this).unselectStyle(item.filePath);
                StyleItem layoutItem = readStyleWindow.findLayoutItem(item.filePath);
                getConfigChanger(Activity_BookBrowser_TXT.this).applyLayout(layoutItem.filePath, 0, isLoadingContent(Activity_BookBrowser_TXT.this));
                getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                BEvent.event("bkmu0604", item.filePath);
                if (item.filePath.equalsIgnoreCase("theme_user")) {
                    editUserTheme(Activity_BookBrowser_TXT.this, item);
                }
            }
        });
        mControl.show(900000001, readStyleWindow);
    }

    /**
     * The order is: close the popup, drop the highlighter picture, leave highlight mode, then
     * refresh so the page redraws without the selection.
     */
    private void clearHighlight(){
        mControl.dissmiss(900000003);
        highLighter.clearPicture();
        layoutCore.exitHighlight();
        layoutCore.onRefreshPage(true);
    }

    /**
     * Nothing happens when lineIndex is 0. Codes 1–4 and 9 call onOpenBookFailed and then still
     * toast lineText. Code 20704 keeps the core's text and falls back to the expired message only
     * when that text is empty. Code 20706 toasts the core's text unchanged, so an empty text shows
     * no toast. Every nonzero code logs open_error with its reason before any toast.
     */
    private void showOpenError() {
        if (chapterHelper == null) {
            return;
        }
        int errorIndex = chapterHelper.lineIndex;
        if (errorIndex == 0) {
            return;
        }
        String message = chapterHelper.lineText;
        switch (errorIndex) {
            case 1:
            case 2:
            case 3:
            case 4:
                onOpenBookFailed();
                break;
            case 6:
            case 7:
            case 8:
                message = getString(R.string.tip_openbook_fail_drm_net_invalid);
                break;
            case 9:
                onOpenBookFailed();
                break;
            case 20704:
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.tip_openbook_fail_drm_expired);
                }
                break;
            case 20706:
                break;
            case 20707:
                message = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                break;
            default:
                message = getString(R.string.tip_openbook_fail);
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("reason", String.valueOf(errorIndex));
        BEvent.event("open_error", params);
        if (!TextUtils.isEmpty(message)) {
            APP.showToast(message);
        }
    }

    /**
     * A null controller finishes the activity, but a null book item only returns. The check runs
     * only for type 9 with a positive book id, or for type 10 books that are not local and whose
     * current page is not a fee page.
     */
    private void checkDrmToken() {
        LOG.I("EbkDRM", "checkEbkDrmToken start");
        if (bookController == null) {
            finish();
            return;
        }
        if (bookController.getBookItem() == null) {
            return;
        }
        if ((bookController.getBookItem().mBookID > 0 && bookController.getBookItem().mType == 9)
                || (bookController.getBookItem().mType == 10
                && !bookController.getBookItem().isLocalBook()
                && !layoutCore.isHtmlFeePageCur())) {
            int bookId = bookController.getBookItem().mBookID;
            // The native chapter index is sent plus one, e.g. index 4 is sent as 5.
            int offset = core.getPositionChapIndex(layoutCore.getPosition()) + 1;
            if (chapterLoader != null) {
                chapterLoader.check(bookId, offset);
            }
        }
    }

    private void showReadTypeMenu() {
        WindowReadType layoutMenu = new WindowReadType(getApplicationContext());

        layoutMenu.isImmersive = isImmersiveEnabled();
        layoutMenu.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int type) {

            }

            @Override
            public void onClosed(int type) {
                // Closing the menu hides the navigation bar again.
                SystemBarUtil.closeNavigationBar(Activity_BookBrowser_TXT.this);
            }
        });
        layoutMenu.setOnReadTypeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int effectId = (int) view.getTag();
                // Effect 3 is the one mapped to scroll mode. It is refused in vertical layout
                // before any icon or config changes.
                if (effectId == 3 && getPageSwitcher(Activity_BookBrowser_TXT.this).isVerticalLayout()) {
                    APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                    return;
                }
                layoutMenu.updateEffectIcons(view, effectId);
                BEvent.event("mu050804", effectId);
                getConfigChanger(Activity_BookBrowser_TXT.this).setPageTurnMode(effectId);
                if (effectId == 3) {
                    getConfigChanger(Activity_BookBrowser_TXT.this).setReadMode(Config_Read.ReadMode.Scroll);
                } else {
                    getConfigChanger(Activity_BookBrowser_TXT.this).setReadMode(Config_Read.ReadMode.Read);
                }
                // The core is given the new effect first, then reloads its turn effect, then the
                // activity refreshes its own effect state.
                getLayoutCore(Activity_BookBrowser_TXT.this).setConfigEffectMode(effectId);
                getLayoutCore(Activity_BookBrowser_TXT.this).reloadTurnEffect();
                refreshEffectMode(Activity_BookBrowser_TXT.this);
            }
        });
        layoutMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String act = (String) view.getTag();
                if ("TTS".equals(act)) {
                    startTts();
                } else if ("AUTO".equals(act)) {
                    // 收费页、双页模式、垂直排版都不支持自动阅读（翻页）
                    if (getLayoutCore(Activity_BookBrowser_TXT.this).isHtmlFeePageCur()) {
                        APP.showToast(R.string.fee_page_TTS_toast);
                    } else if (getLayoutCore(Activity_BookBrowser_TXT.this).isTwoPage()) {
                        APP.showToast(APP.getString(R.string.double_flip_not_import_autoreading));
                    } else if (getPageSwitcher(Activity_BookBrowser_TXT.this).isVerticalLayout()) {
                        APP.showToast(APP.getString(R.string.vertical_layout_not_import_autoreading));
                    } else {
                        // Analytics is wrapped so a failure there never stops auto reading from
                        // starting.
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("tg", String.valueOf(1));
                            params.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                            BEvent.event("bkmu08", params);
                        } catch (Exception e) {
                        }
                        // The feature task is recorded, then the helper starts, then the core is
                        // asked to begin scrolling.
                        TaskMgr.getInstance().addFeatureTask(11);
                        AutoScrollHelper.getInstance().start();
                        getLayoutCore(Activity_BookBrowser_TXT.this).onTryStartAutoScroll();
                    }
                } else if ("SCREEN".equals(act)) {
                    switchScreenOrientation(Activity_BookBrowser_TXT.this);
                }
            }
        });
        mControl.show(900000001, layoutMenu, false);
        // 设置横竖屏状态
        layoutMenu.setSelectedIconAndText(isScreenPortrait() ? R.drawable.menu_screen_icon_h : R.drawable.menu_screen_icon_v, APP.getString(isScreenPortrait() ? R.string.dialog_menu_read_screen_H : R.string.dialog_menu_read_screen_V));
        layoutMenu.setPageItemSelector(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
    }

    /**
     * Replaces the touch and key listeners with ones that return false, so neither consumes
     * events. Nothing changes when bookView is null, and mKeyListener is then left as it was.
     */
    private void disableTouchListeners() {
        if (bookView != null) {
            bookView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            mKeyListener = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return false;
                }
            };
        }
    }

    /**
     * eventType 2 returns without touching the book and without calling afterShelfDialog.
     * Declining deletes the book; confirming sets RatingPrompt.dialogShown.
     */
    private void showAddShelfDialog() {
        ListenerDialogEvent lis = (eventType, msg, extra, cookie) -> {
            if (eventType == 2) {
                return;
            }
            Boolean addToShelf = (Boolean) msg;
            BookItem bookItem = getPageSwitcher(this) == null ? null : getPageSwitcher(this).getBookItem();
            if (!addToShelf) {
                BEvent.gaEvent("ActivityBookShelf", "import_free_sample_book", "importt_sample_cancel", null);
                Book.deleteBook2(bookItem);
            } else {
                BEvent.gaEvent("ActivityBookShelf", "import_free_sample_book", "import_sample_comfirm", null);
                RatingPrompt.dialogShown = true;
            }
            afterShelfDialog();
        };
        APP.showDialogWithTitle(APP.getString(R.string.tanks_tip), APP.getString(R.string.wether_add_shelf), lis, null);
        // The pull view is reset 200 ms later, only on API 14 or above and only when bookCallback
        // is set.
        if (Build.VERSION.SDK_INT >= 14 && bookCallback != null) {
            mHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         getAudioManager(Activity_BookBrowser_TXT.this).resetPull();
                                     }
                                 }
                    , 200L);
        }
    }

    /**
     * Whether the current page has a bookmark is read before the download starts and is handed to
     * the callback.
     */
    private void checkBookmark() {
        boolean hasBookmark = highLighter.currPageIsHasBookMark();
        CloudSyncManager.getInstance().downloadBookById(bookController.getBookItem().mID, new ChapterLoadCallback(this, hasBookmark));
    }

    /**
     * Does nothing when there is no overlay or it is not attached, so it can be called more than
     * once.
     */
    private void removeOverlayView() {
        if (overlayContainer == null) {
            return;
        }
        ViewParent parent = overlayContainer.getParent();
        if (parent != null) {
            ViewGroup view = (ViewGroup) parent;
            view.removeView(overlayContainer);
        }
    }

    private void copyHighLightText() {
        String text;
        // A stored highlight's summary is preferred; otherwise the current selection text is used.
        if (highLight != null) {
            text = highLight.summary;
        } else {
            text = layoutCore.getHighlightContent(-1, 0);
        }
        // When mLanguage is set, the text is converted with convertStrFanJian mode 1 before it
        // reaches the clipboard.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            text = core.convertStrFanJian(text, 1);
        }
        ClipboardManager copy = (ClipboardManager) getApplicationContext().getSystemService("clipboard");
        copy.setText(text);
        APP.showToast(getResources().getString(R.string.content_copy));
        resetSelection();
    }

    /**
     * A new highlight is created with the saved colour. Its key is kept in highLightKeyId so
     * onEdit can reload the row later. An existing highlight reuses its id. Either way the row is
     * then read back from the database.
     */
    private void addNote() {
        long key;
        if (highLight == null) {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            key = bookController.getChapterOffset(null, color);
            highLightKeyId = key;
        } else {
            key = highLight.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        highLight = DBAdapter.getInstance().queryHighLightByKeyID(key);

        // The selection is cleared before the editor opens; the note text comes from the database
        // row, not the page.
        clearHighlight();

        // The "already exists" toast shows only when no row was found and no positive key was
        // produced.
        if (highLight == null && highLightKeyId <= 0) {
            APP.showToast(R.string.add_bookNote_isExist);
            return;
        }

        String remark = highLight.remark;
        String summary = highLight.summary;
        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(summary)) {
            summary = core.convertStrFanJian(summary, 1);
        }

        Bundle bundle = UIShareEdit.initBundle(getString(R.string.read_bz), "", summary, "", "",
                TextUtils.isEmpty(remark) ? "" : remark, false);
        UIShareEdit iShareEdit = new UIShareEdit(this, R.array.alert_btn_light_note, new IShareEdit() {

            @Override
            public void onEdit(String note, String remark) {
                if (!TextUtils.isEmpty(note))
                    BEvent.event("ps_note01");

                // highLight may be null here, so the row is looked up again by highLightKeyId
                // before the remark is written.
                if (getHighLight(Activity_BookBrowser_TXT.this) != null) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).updateRemark(getHighLight(Activity_BookBrowser_TXT.this), note);
                } else {
                    setHighLight(Activity_BookBrowser_TXT.this, DBAdapter.getInstance().queryHighLightByKeyID(getHighLightId(Activity_BookBrowser_TXT.this)));
                    getPageSwitcher(Activity_BookBrowser_TXT.this).updateRemark(getHighLight(Activity_BookBrowser_TXT.this), note);
                }
                resetSelection();
                getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
                getDialogControl(Activity_BookBrowser_TXT.this).dissmiss(900000002);
            }
        }, bundle);
        iShareEdit.setIconSummaryText(getString(R.string.note_edit_content_title));
        iShareEdit.show();
        setEditContentDesc(iShareEdit);
    }

    private void shareNote() {
        String summary;
        String remark;
        if (highLight != null) {
            summary = highLight.summary;
            remark = highLight.remark;
        } else {
            summary = layoutCore.getHighlightContent(-1, 0);
            remark = "";
        }
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            summary = core.convertStrFanJian(summary, 1);
        }
        // The selection is reset only after its text has been read above.
        resetSelection();
        BookItem bookItem = bookController.getBookItem();
        String text = getString(R.string.share_note_remark);
        MessageReqNote shareNote = new MessageReqNote(text, summary, remark, ShareUtil.getPosReading(), ShareUtil.getTypeNote(), "");
        shareNote.mBookName = bookItem.mName;
        shareNote.mAuthor = (!StringUtils.isEmpty(bookItem.mAuthor)) ? bookItem.mAuthor : "";
        shareNote.isHideEdit = false;
        shareNote.mIconPath = PATH.getIconPath(bookItem.mFile);
        // Analytics and payload building are wrapped so their failures do not stop the share call.
        try {
            JSONObject obj = new JSONObject();
            obj.put("pos", ShareUtil.getPosReading());
            BEvent.event("share", obj.toString());
        } catch (Exception e) {
        }
        try {
            JSONObject obj = new JSONObject();

            obj.put("id", String.valueOf(bookItem.mBookID));
            // The payload carries the book id and only a flag saying whether a remark exists, not
            // the remark itself.
            obj.put("remark", !StringUtils.isEmpty(remark));
            shareNote.add(obj.toString());
        } catch (Exception e) {
        }
        Share.getInstance().onShare(this, ShareEnum.NONE, shareNote, new ShareStatus());
    }

    /**
     * These forwarders let callbacks reach instance methods.
     */
    public static void refreshPage(Activity_BookBrowser_TXT me, int i) {
        me.postFeeCheck(i);
    }

    public static void updateProgress(Activity_BookBrowser_TXT me, int i) {
        me.updateProgressView(i);
    }

    public static void updateIndex(Activity_BookBrowser_TXT me, int i) {
        me.showErrorMessage(i);
    }

    public static void refreshLayout(Activity_BookBrowser_TXT me, int i) {
        me.applyLayoutIndex(i);
    }

    /**
     * Does nothing while a menu is shown. Fullscreen and force-not-fullscreen are exclusive, so
     * each branch clears one flag before setting the other.
     */
    private void setupSystemBar() {
        if (mControl.hasShowMenu()) {
            return;
        }
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mSystemBarTint = SystemBarUtil.getSystemBar(Activity_BookBrowser_TXT.this);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(Activity_BookBrowser_TXT.this);
        }
    }

}
