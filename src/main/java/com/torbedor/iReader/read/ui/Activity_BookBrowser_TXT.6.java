package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.book.Book;
import cloud.ChapterInfo;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.ui.window.WindowReadProgress;
import com.torbedor.iReader.ui.window.WindowReadSettingView;
import com.torbedor.read.R;
import dialog.AlertGroupDialog;
import dict.DictLauncher;
import app.drm.EbkDrmChecker;
import reader.endpanel.MenuWindow;
import fee.FeeWindowManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import plugin.PluginManager;
import scroll.OnUpdateListener;
import seek.SeekChangeListener;
import util.StringUtils;

public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback, JNIChapterPatchLoadCallback {
    public Book bookController;
    public ChapterInfo bookmarkHelper;
    public boolean isSeekEnabled;
    public SystemBarTintManager mSystemBarTint;
    public boolean mNeedRefresh;
    public GalleryManager galleryManager;
    public boolean isLoading;
    public String currentThemeName;
    public BroadcastReceiver fontChangeReceiver;
    public EbkDrmChecker chapterLoader;
    public long highLightKeyId;
    public int drmRetryCount;
    public WindowReadSettingView mReadSettingView;
    public LayoutCore layoutCore;
    public JNIDividePageCallback mDividePageCallback;
    public JNINavigationCallback mNavigationCallback;
    public MenuWindow mLayoutLoader;
    public int lastSelectionStart = -1;
    public boolean isNoteEdited = false;
    public int mBrightnessLevel = -100;
    public Map<String, String> extraParams = new HashMap<>();
    public boolean mIsRefreshing = false;
    public Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            getLayoutCore(Activity_BookBrowser_TXT.this).onRefreshPage(true);
            mIsRefreshing = false;
        }
    };

    /**
     * Coalesces refresh requests. While one is pending, further calls are dropped, and the single
     * queued runnable fires 200 ms after the first call. The runnable clears mIsRefreshing, which
     * lets the next call schedule again.
     */
    private void scheduleRefresh() {
        if (mIsRefreshing) {
            return;
        }
        mIsRefreshing = true;
        getMainHandler().removeCallbacks(mRefreshRunnable);
        getMainHandler().postDelayed(mRefreshRunnable, 200);
    }

    private void stopLayoutLoader() {
        if (mLayoutLoader != null && mLayoutLoader.isShowing()) {
            mLayoutLoader.hide();
        }
    }

    private void startAutoScroll() {
        // Auto-scroll is suspended while the window is open. The onClosed listener below resumes
        // it only when the closed window is this one.
        layoutCore.onSuspendAutoScroll();
        final WindowAutoScroll autoScroll = new WindowAutoScroll(getApplicationContext());
        // The window's slider runs the opposite way to the stored speed. A stored speed of 30
        // shows as 101 - 30 = 71.
        autoScroll.init(100, 1, 101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);

        autoScroll.setListenerAutoScroll(new OnUpdateListener() {

            /**
             * 滚动速度发生变化时回调
             */
            @Override
            public void onSpeedChanged(int speed) {
                // This is the inverse of the mapping used at init, so slider 71 is stored as 30.
                // Config and layout core must both receive the same converted value.
                int i = 101 - speed;
                getConfigChanger(Activity_BookBrowser_TXT.this).scrollSpeedTo(i);

                getLayoutCore(Activity_BookBrowser_TXT.this).setConfigScrollSpeed(i);
            }

            @Override
            public void onAutoScrollStop(boolean shouldFinish) {
                // Stopping is deferred through mHandler. Any failure while sending the analytics
                // events is swallowed, so it cannot affect the stop or the close.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        getLayoutCore(Activity_BookBrowser_TXT.this).onStopAutoScroll();
                        autoScroll.close();
                        try {
                            BEvent.event("bkmu0802");
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("tg", String.valueOf(0));
                            hashMap.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                            BEvent.event("bkmu08", hashMap);
                        } catch (Exception e) {
                        }

                    }
                });
            }
        });

        autoScroll.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                if (autoScroll.getId() == windowId) {
                    getLayoutCore(Activity_BookBrowser_TXT.this).onResumeAutoScroll();
                }
            }
        });

        SharedPreferences settings = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
        autoScroll.setAutoScrollListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tag 1 is used only for the scroll_page button and 0 for any other. The same
                // value goes to the config, the layout core and the label before the window is
                // dismissed.
                int tag = v.getId() == R.id.scroll_page ? 1 : 0;
                BEvent.event("mu050803", tag);
                getConfigChanger(Activity_BookBrowser_TXT.this).scrollModeTo(tag);
                getLayoutCore(Activity_BookBrowser_TXT.this).setConfigScrollMode(tag);

                getLayoutCore(Activity_BookBrowser_TXT.this).reloadScrollEffect();
                autoScroll.setAotoScrollText(tag);
                getDismissControl(Activity_BookBrowser_TXT.this).dissmiss(autoScroll.getId());
            }
        });

        mControl.show(900000001, autoScroll);
        // The label is set after showing, from the "AutoScrollMode" preference, which defaults to
        // 0.
        autoScroll.setAotoScrollText(settings.getInt("AutoScrollMode", 0));

    }

    /**
     * 云同步弹窗
     */
    private void showCloudLoadDialog() {
        // Posted to the handler and re-checked when it runs. It is skipped while TTS is playing,
        // while another view is stacked beside the page view, while a window is shown, or when no
        // synced position exists.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getPageController(Activity_BookBrowser_TXT.this) != null && getPageController(Activity_BookBrowser_TXT.this).getStatus() == TTSStatus.Play) {
                    return;
                }
                // A parent that is not a ViewGroup counts as one child, which lets the dialog
                // proceed.
                final int child1 = ((View) getPageView(Activity_BookBrowser_TXT.this).getParent()) instanceof ViewGroup ? ((ViewGroup) ((View) getPageView(Activity_BookBrowser_TXT.this).getParent())).getChildCount() : 1;
                int child2;
                if (getWindow().getDecorView() instanceof ViewGroup) {
                    child2 = ((ViewGroup) getWindow().getDecorView()).getChildCount();
                }

                if (child1 > 1 || (getPopupControl(Activity_BookBrowser_TXT.this) != null && getWindowControl(Activity_BookBrowser_TXT.this).hasShowWindow())) {
                    return;
                }

                if (getChapterInfo(Activity_BookBrowser_TXT.this) == null) {
                    return;
                }
                String ret = getString(R.string.cloud_load_book_sys);
                String time = Util.getyyyy_MM_dd(getChapterInfo(Activity_BookBrowser_TXT.this).readTime);
                // Readings from the same day show "today" instead of the date.
                if (Util.compareToday(getChapterInfo(Activity_BookBrowser_TXT.this).readTime, System.currentTimeMillis())) {
                    time = getString(R.string.today);
                }
                String deviceName = getChapterInfo(Activity_BookBrowser_TXT.this).deviceName;
                if (StringUtils.isEmpty(deviceName)) {
                    deviceName = getString(R.string.device_none);
                }

                if (StringUtils.isEmpty(getChapterInfo(Activity_BookBrowser_TXT.this).readPosition)) {
                    return;
                }
                String chapName = getLayoutCore(Activity_BookBrowser_TXT.this).getChapterNameByPosition(getChapterInfo(Activity_BookBrowser_TXT.this).readPosition);

                LOG.I("LOG", "rsp.mReadpostion:" + getChapterInfo(Activity_BookBrowser_TXT.this).readPosition + " chapName:" + chapName);
                if (StringUtils.isEmpty(chapName)) {
                    chapName = APP.getString(R.string.chap_name_none);
                }
                // The argument order must match the placeholders in cloud_load_book_sys: date,
                // time, device, chapter. The result is parsed as HTML.
                ret = String.format(ret, time, Util.getHH_mm(getChapterInfo(Activity_BookBrowser_TXT.this).readTime), deviceName, chapName);

                Spanned tip = Html.fromHtml(ret);
                final AlertGroupDialog dialog;

                dialog = new AlertGroupDialog(Activity_BookBrowser_TXT.this);
                ViewGroup v = (ViewGroup) LayoutInflater.from(getApplicationContext()).inflate(R.layout.alert_delete_base, null);
                dialog.setBodyView(v);
                dialog.setTitle(R.string.tanks_tip);
                dialog.setCanceledOnTouchOutside(false);
                TextView showMsg = (TextView) v.findViewById(R.id.delete_source_show);
                showMsg.setText(tip);
                showMsg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                v.findViewById(R.id.delete_source_checkbox).setVisibility(View.GONE);
                Boolean[] select = new Boolean[] { false, true };
                dialog.setCancelable(false);
                dialog.setButtons(R.array.alert_btn_d, select, APP.getResources().getColor(R.color.color_font_default_title_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog));
                dialog.setListenerResult(new Listener_CompoundChange() {
                    @Override
                    public void onCompoundChangeListener(View v, CharSequence text, int id, Object tag) {
                        // A null tag is ignored, and no cleanup runs for it.
                        if (tag == null) {
                            return;
                        }
                        // A true tag jumps to the synced position. In every non-null case the
                        // highlight is reset, the dialog is closed and the sync info is cleared.
                        boolean isCheck = (Boolean) tag;
                        if (isCheck) {
                            if (getLayoutCore(Activity_BookBrowser_TXT.this) != null && getChapterInfo(Activity_BookBrowser_TXT.this) != null) {
                                getLayoutCore(Activity_BookBrowser_TXT.this).onGotoPosition(getChapterInfo(Activity_BookBrowser_TXT.this).readPosition);
                            }
                        }
                        resetHighLight();
                        if (getNoteControl(Activity_BookBrowser_TXT.this) != null) {
                            getDialogControl(Activity_BookBrowser_TXT.this).dissmiss(900000003);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // With the info cleared, any later call returns at the null check above,
                        // so the same sync prompt is not offered twice.
                        setChapterInfo(Activity_BookBrowser_TXT.this, null);
                        FeeWindowManager.release();
                    }

                });
                dialog.show();
            }
        });

    }

    private void showBrightnessWindow() {
        final WindowReadBright brightness = new WindowReadBright(getApplicationContext());
        brightness.isImmersive=isImmersiveEnabled();
        brightness.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int windowId) {

            }

            @Override
            public void onClosed(int windowId) {
                // Closing the window hides the navigation bar again.
                SystemBarUtil.closeNavigationBar(Activity_BookBrowser_TXT.this);
            }
        });
        // Brightness is stored as a fraction and shown on a 0–100 scale. For example, 0.45 shows
        // as 45.
        brightness.init(100, 10, (int) (ConfigMgr.getInstance().getReadConfig().mBrightness * 100), 1, ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
        // Night mode is derived from the theme name prefix. In day mode the current theme is
        // recorded as the read style.
        boolean isYejianTheme = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isYejianTheme);
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        brightness.setListenerBright(new ListenerBright() {

            @Override
            public void onChangeBright(float bright) {
                // Float division turns slider value 45 back into 0.45.
                float fBright = bright / 100;
                getConfigChanger(Activity_BookBrowser_TXT.this).brightnessTo(fBright);
                // Moving the slider by hand switches auto brightness off, both in the config and
                // in the window's own flag.
                getConfigChanger(Activity_BookBrowser_TXT.this).enableAutoBrightness(false);
                brightness.autoBrightnessOn = false;
                BEvent.event("bkmu0702", bright + "");
                brightness.updateAutoBrightness(ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness);
                onBrightnessChanged(Activity_BookBrowser_TXT.this);

            }

            @Override
            public void onSwitchSys(boolean mode) {
                getConfigChanger(Activity_BookBrowser_TXT.this).enableAutoBrightness(mode);
                // Reads the config after the change rather than trusting the mode argument.
                if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {

                    applyAutoBrightness(Activity_BookBrowser_TXT.this);
                    BEvent.event("bkmu0703", 1);
                } else {
                    applyManualBrightness(Activity_BookBrowser_TXT.this);
                    BEvent.event("bkmu0703", 0);
                }
            }

            @Override
            public void onSwitchNight(boolean mode) {
                getConfigChanger(Activity_BookBrowser_TXT.this).enableNightMode(mode, getPageSwitcher(Activity_BookBrowser_TXT.this).getNightModeOption());

                BEvent.event("bkmu0701", mode ? 1 : 0);
            }
        });

        mControl.show(900000001, brightness);
    }

    private void showDictInstallPrompt() {
        String dictPluginName = FileDownloadConfig.getPluginName("plugin_dict");
        boolean isPlugInstalledSuccess = PluginManager.getInstance().getInstalledPlugin(dictPluginName) != null;
        // With the plugin present, the dictionary opens directly without a prompt.
        if (isPlugInstalledSuccess) {// 已安装
            DictLauncher.launch(this);
        } else {
            APP.showDialog_custom(getString(R.string.dict_dlg_restmind_title), getString(R.string.dict_dlg_notinstall_message), R.array.alert_btn_tip_install_dict, new ListenerDialogEvent() {
                @Override
                public void onEvent(int which, Object msg, Object tag, int cBoxStatus) {
                    // Button 2 ends without action. For any other button, msg is read as a
                    // Boolean, and true launches the dictionary.
                    if (which == 2) {
                        return;
                    }
                    boolean yes = (Boolean) msg;
                    if (yes) {
                        BEvent.event("instal_dict");
                        DictLauncher.launch(Activity_BookBrowser_TXT.this);
                    }
                }
            }, true, null);
        }
    }

    /**
     * 阅读进度
     */
    private void showReadProgress() {
        // The position is read once, when the window opens. Every later jump saves this same
        // return point, so "Reset" always goes back to where the reader stood before using this
        // window, not to the previous jump.
        final boolean showPageMode = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        final WindowReadProgress progress = new WindowReadProgress(getApplicationContext());
        progress.init(layoutCore, showPageMode, 0, layoutCore.isTwoPage() ? 2 : 1);
        final String position = layoutCore.getPosition();

        progress.setListenerChangeSeek(new SeekChangeListener() {
            @Override
            public void onSeekChanged(View seekBar, float position2) {
                getPageSwitcher(Activity_BookBrowser_TXT.this).saveReturnPosition(position);
                if (showPageMode) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPage((int) position2);
                } else {
                    // In percent mode the seek value is scaled by 10000. For example, 2500 becomes
                    // 0.25.
                    getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPercent(position2 / 10000);
                }
                BEvent.event("bkmu1002", (int) position2);
            }
        });

        progress.setListenerSeekBtnClick(new ListenerSeekBtnClick() {

            @Override
            public void onClick(int mTotalPageCount, int touchPage, boolean fast, boolean next) {

                getPageSwitcher(Activity_BookBrowser_TXT.this).saveReturnPosition(position);
                // For mType 10, "fast" is tested before "next" and moves to the next chapter. For
                // other books, "next" is tested first and both only jump by one step.
                if (getPageSwitcher(Activity_BookBrowser_TXT.this).getBookInfo().mType == 10) {
                    if (fast)
                    {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).nextChapter();
                    } else if (next) {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).jumpBackward(0, 0);
                    } else if (showPageMode) {
                        // The target page is the sum of both values. For example, 120 and -1 go to
                        // page 119.
                        getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPage(mTotalPageCount + touchPage);
                    } else {
                        // A touchPage of 0 moves nowhere.
                        if (touchPage > 0) {
                            getPageSwitcher(Activity_BookBrowser_TXT.this).jumpForward(0, 0);
                        } else if (touchPage < 0) {
                            getPageSwitcher(Activity_BookBrowser_TXT.this).jumpBackward(0, 0);
                        }
                    }

                    return;
                }
                if (next) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).jumpBackward(0, 0);
                } else if (fast) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).jumpForward(0, 0);
                } else if (showPageMode) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPage(mTotalPageCount + touchPage);
                } else {
                    if (touchPage > 0) {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).jumpForward(0, 0);
                    } else if (touchPage < 0) {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).jumpBackward(0, 0);
                    }
                }
            }
        });

        progress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every clickable child of the progress window must carry a String tag. Tags are
                // compared without regard to case.
                String tag = (String) v.getTag();
                if (tag.equalsIgnoreCase("Reset")) {
                    String currpos = getPageSwitcher(Activity_BookBrowser_TXT.this).getReturnPosition();
                    if (currpos != null) {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).gotoPosition(currpos);
                    }
                } else if (tag.equalsIgnoreCase("Pre")) {
                    BEvent.event("bkmu1001", String.valueOf(0));
                    getPageSwitcher(Activity_BookBrowser_TXT.this).saveReturnPosition(position);
                    if (!getPageSwitcher(Activity_BookBrowser_TXT.this).hasPrevChapter()) {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    } else {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).prevChapter();
                    }
                } else if (tag.equalsIgnoreCase("Next")) {
                    getPageSwitcher(Activity_BookBrowser_TXT.this).saveReturnPosition(position);
                    BEvent.event("bkmu1001", String.valueOf(1));
                    if (!getPageSwitcher(Activity_BookBrowser_TXT.this).hasNextChapter()) {
                        APP.showToast(R.string.read_next_Chap_last);
                    } else {
                        getPageSwitcher(Activity_BookBrowser_TXT.this).nextChapter();
                    }
                }
            }
        });

        // Pagination progress is reported only when positions are shown by page. Otherwise the
        // callback is cleared, so no stale window keeps receiving updates.
        if (showPageMode) { // 单页 加载百分比监听
            this.mDividePageCallback = new JNIDividePageCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onChange(final int progressValue) {
                    progress.updateProgress(progressValue);
                }

                @Override
                public void onEnd() {
                    // Completion is shown as 99, the same value the navigation callback uses.
                    progress.updateProgress(99);
                }
            };
        } else {
            this.mDividePageCallback = null;
        }
        // Replaced every time the window opens, so only the newest progress window is updated.
        this.mNavigationCallback = new JNINavigationCallback() {
            @Override
            public void onNavigationSuccess() {
                progress.updateProgress(99);
            }
        };
        mControl.show(900000001, progress);
    }

    /**
     * Synchronized so two rebuilds cannot interleave their clear/start/item/over calls on the
     * layout core. A missing layout core, a null list or an empty list returns before
     * clearCatalogList, so the existing catalog stays as it was.
     */
    private synchronized void rebuildCatalog() {
        if (layoutCore == null)
            return;

        List<ChapterItem> mChapterList = bookController.getChapterList(false);
        if (mChapterList != null) {
            int mChapterCount = mChapterList.size(); // 章节数
            if (mChapterCount <= 0)
                return;
            layoutCore.clearCatalogList();
            layoutCore.addCatalogStart(bookController.getCatalogName(), 0);
            for (int idx = 0; idx < mChapterCount; idx++) {
                ChapterItem chapItem = mChapterList.get(idx);
                // Only EBK3 chapter items reach the catalog; any other ChapterItem is skipped
                // silently.
                if (chapItem instanceof EBK3ChapterItem) {
                    EBK3ChapterItem ebk3ChapterItem = (EBK3ChapterItem) chapItem;
                    layoutCore.addCatalogItem(ebk3ChapterItem.mName, ebk3ChapterItem.mWordCount, ebk3ChapterItem.getChapIndex(), ebk3ChapterItem.getEditVersion(), ebk3ChapterItem.isDeleted());
                }
            }
            // Closes the sequence opened by addCatalogStart. It must follow the last item.
            layoutCore.addCatalogOver();
        }
    }
}
