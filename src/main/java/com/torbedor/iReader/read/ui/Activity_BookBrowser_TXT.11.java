package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.plugin.PluginTTS;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.NightThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadSettingView;
import java.util.HashMap;
import java.util.Iterator;

import app.book.BookMark;
import install.PluginInfo;
import install.PluginManager;
import app.stats.LanguageUtil;
import app.plugin.PluginBase;
import popup.GuidePopupHelper;
import reader.endpanel.MenuWindow;
import reader.endpanel.PageTurnHelper;
import reader.endpanel.ReadMoreMenu;
import statistics.ReadStatistics;
import windowmenu.WindowMenuListener;

/**
 * Reading activity that also receives the engine's event and chapter-patch-load callbacks.
 */
public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback, JNIChapterPatchLoadCallback {
   public GuidePopupHelper drmState;
   public boolean isReadMenuOpen;
   public boolean hasBookmark;
   public Rect drawRect;
   public BookHighLight highLight;
   public long highLightKeyId;
   public int fontSizeLevel;
   public WindowReadSettingView mReadSettingView;
   public int brightnessLevel;
   public boolean isPageTurning;
   public boolean mIsRefreshing;
   public boolean isAutoScrolling;
   public int drmRetryCount;
   public int commentState;
   public String bookFilePath;
   public LayoutCore layoutCore;
   public ConfigChanger mConfigChanger;
   public HighLighter highLighter;
   public Searcher mSearcher;
   public ReadStatistics readStatistics;
   public PageTurnHelper keyHandler;
   public View.OnKeyListener mKeyListener;
   public JNIDividePageCallback mDividePageCallback;
   public BroadcastReceiver mBatteryReceiver;
   public GestureDetector gestureDetector;
   public BookView bookView;
   public MenuWindow menuWindow;
   public int selectedIndex = -1;
   public Time mTime = new Time();
   public boolean isImmersiveMode = false;
   public MotionEvent mDownEvent = null;
   public MotionEvent mMoveEvent = null;
   public MotionEvent mUpEvent = null;

   public Runnable clearSummaryTask = new Runnable() {
      @Override
      public void run() {
         Activity_BookBrowser_TXT.setPendingText(Activity_BookBrowser_TXT.this, "");
      }
   };

   public boolean hasShownDialog = false;

   //显示阅读器的顶部和底部菜单
   public void toggleReadMenu() {
      // Does nothing until the layout core exists and a book is open, or while the DRM popup is
      // showing.
      if (this.layoutCore != null && this.layoutCore.isBookOpened()) {
         if (this.drmState != null && this.drmState.isShowing()) {
            return;
         }
         this.hideTransientViews();
         // Acts as a toggle. If a menu can be closed it is dismissed and nothing opens. If neither
         // close nor open is allowed, the menu opens only after window 900000004 has been
         // dismissed.
         if (this.mControl.canCloseMenu()) {
            this.mControl.dissmiss(900000000);
            return;
         }
         if (!this.mControl.canOpenMenu()) {
            if (!this.mControl.isShowing(900000004)) {
               return;
            }
            this.mControl.dissmiss(900000004);
         }

         SystemBarUtil.openNavigationBar(this);

         // The open and close checks are repeated here because the menu state can change during
         // the delay. Without them a second tap could stack a second bar or reopen a menu that
         // just closed.
         this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               if (mControl.canCloseMenu()) {
                  mControl.dissmiss(900000000);
                  return;
               }
               if (!mControl.canOpenMenu()) {
                  if (!mControl.isShowing(900000004)) {
                     return;
                  }
                  mControl.dissmiss(900000004);
               }

               // The activity may start finishing during the delay, so no bar is built or shown
               // after that.
               if (Activity_BookBrowser_TXT.this.isFinishing()) {
                  return;
               }

               final Activity_BookBrowser_TXT txt = Activity_BookBrowser_TXT.this;
               //顶部菜单和底部菜单，以及对应的点击事件
               final ReadMenu_Bar bar = new ReadMenu_Bar(txt, Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mBookID != 0);
               bar.isImmersive = Activity_BookBrowser_TXT.isImmersive(txt);
               // menuHidden receives whether the current page already holds a bookmark.
               bar.menuHidden = Activity_BookBrowser_TXT.getPageSwitcher(txt).hasBookMark(null, 0.0F, 0.0F);
               // Night mode is inferred from the theme name prefix, not from a separate flag.
               bar.setNightCheck(ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian"));
               bar.setListenerBright(new ListenerBright() {
                  @Override
                  public void onSwitchNight(boolean isNight) {
                     // A manual night switch turns off automatic theme switching before the theme
                     // is refreshed.
                     NightThemeManager.isAutoSwitch = false;
                     NightThemeManager.refreshTheme(txt);
                     Activity_BookBrowser_TXT.getConfigChanger(txt).applyNightMode(isNight, Activity_BookBrowser_TXT.getPageSwitcher(txt).isFixedLayout(), true);
                     BEvent.event("bkmu0701", isNight ? 1 : 0);
                  }

                  @Override
                  public void onSwitchSys(boolean enable) {
                     Activity_BookBrowser_TXT.getConfigChanger(txt).enableAutoBrightness(enable);
                     // The branch reads the stored config after the change, not the enable
                     // argument. Auto brightness resets the brightness, while manual brightness
                     // only refreshes the reader.
                     if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) {
                        Activity_BookBrowser_TXT.resetBrightness(txt);
                        BEvent.event("bkmu0703", 1);
                     } else {
                        Activity_BookBrowser_TXT.refreshReader(txt);
                        BEvent.event("bkmu0703", 0);
                     }

                  }

                  @Override
                  public void onChangeBright(float brightness) {
                  }
               });
               bar.setMenuOpenCloseListener(new ReadMenu_Bar.MenuOpenCloseListener() {
                  @Override
                  public void onMenuOpened() {
                  }

                  @Override
                  public void onMenuClosed() {
                  }
               });
               Activity_BookBrowser_TXT.setReadMenu(txt, bar);
               LOG.I("LOG", "----- mEnableShowSysBar:" + ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar);
               // When the system bar is normally hidden while reading, it is shown only while this
               // menu is open and the bar is padded by the header height. onClosed must test the
               // same flag so that it hides the bar again.
               if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                  Activity_BookBrowser_TXT.showStatusBar(txt);
                  SystemBarUtil.setSystemBarEnabled(Activity_BookBrowser_TXT.getSystemBarTintManager(txt), true);
                  bar.setBarPadding(IMenu.MENU_HEAD_HEI);
               }

               //底部菜单初始化
               bar.setMenus(IMenu.initReadMenu(txt.getApplicationContext(), Activity_BookBrowser_TXT.getPageSwitcher(txt), Activity_BookBrowser_TXT.isPortrait(txt)));
               //阅读器菜单弹出和消失回调
               bar.setListenerWindowStatus(new ListenerWindowStatus() {
                  @Override
                  public void onClosed(int viewId) {
                     if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                        SystemBarUtil.setSystemBarEnabled(Activity_BookBrowser_TXT.getSystemBarTintManager(txt), false);
                        Activity_BookBrowser_TXT.hideStatusBarFor(txt);
                     }

                     // The navigation bar stays open while window 900000001 is still showing.
                     if (!Activity_BookBrowser_TXT.getPageSwitchWindowControl(txt).isShowing(900000001)) {
                        SystemBarUtil.closeNavigationBar(txt);
                     }

                  }

                  @Override
                  public void onOpened(int viewId) {
                  }
               });

               //顶部菜单点击事件
               bar.setListenerMenuBar(new ListenerMenuBar() {
                  @Override
                  public void onMenuBar(int windowId, int viewId, int x, int y) {
                     // View ids without a case, such as 5, 7 and 10 to 16, are ignored.
                     switch (viewId) {
                     case 1:
                        onClickMenuBack(windowId);
                        break;
                     case 2:
                        onClickSearch();
                        break;
                     case 3:
                        onClickAddMark();
                        break;
                     case 4:
                        onClickMore(x);
                        break;
                     case 6:
                        onClickBuy(windowId);
                        break;
                     case 8:
                        onClickComment(windowId);
                        break;
                     case 9:
                        onClickTTS(windowId);
                        break;
                     case 17:
                        SystemBarUtil.closeNavigationBar(txt);
                        break;
                     case 18:
                        onClickReward();
                        break;
                     case 19:
                        onClickShare();
                        break;
                     case 20:
                        onClickDeleteMark();
                        break;
                     case 21:
                        onClickBookDetail();
                        break;
                     default:
                        break;
                     }

                  }

                  //显示更多
                  private void onClickMore(int x) {
                     final int menuW = Util.dipToPixel(APP.getAppContext(), 196);
                     int screenW = txt.bookView.getMeasuredWidth();
                     // This 4 dp value is passed as the menu's vertical position argument.
                     int menuH = Util.dipToPixel(APP.getAppContext(), 4);
                     int menuX = x;
                     // 菜单超出右边界时靠右对齐
                     if (screenW - (x + menuW) < 0) {
                        menuX = screenW - menuW - Util.dipToPixel(APP.getAppContext(), 4);
                     }

                     final ReadMoreMenu mMoreMenu = new ReadMoreMenu(Activity_BookBrowser_TXT.getPageSwitcher(txt));
                     mMoreMenu.showMenu(txt, Activity_BookBrowser_TXT.getMoreControl(txt), this, true, menuX, menuH, menuW);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuMore", null);
                  }

                  //阅读器打赏
                  private void onClickReward() {
                     HashMap<String, String> pDT = new HashMap<>();
                     pDT.put("pos", String.valueOf(BID.Zone.bookview_top_menu.ordinal()));
                     pDT.put("bid", String.valueOf(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mBookID));
                     // The engine's chapter index is 0-based and the reported cid is 1-based, so
                     // index 0 is sent as "1".
                     pDT.put("cid", String.valueOf(Activity_BookBrowser_TXT.getLayoutCore(txt).getChapIndexCur() + 1));
                     BEvent.event("bkReward", pDT);
                     // Opens the reward page for the current book id.
                     Online.startOnlineURL(txt, "https://books.example/u/p/api.php?Act=reward&key=AR100&bookId=" + Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mBookID + "&pk=client_bkReward", false);
                  }

                  //书籍详情
                  private void onClickBookDetail() {
                     Bundle bundle = new Bundle();
                     bundle.putString(BookDetailFragment.KEY_BOOK_NAME, Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mName);
                     bundle.putString(BookDetailFragment.KEY_BOOK_AUTHOR, Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mAuthor);
                     bundle.putString(BookDetailFragment.KEY_BOOK_ID, String.valueOf(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mBookID));
                     BookStoreFragmentManager.getInstance().startFragment(1, bundle);
                  }

                  //阅读器分享
                  private void onClickShare() {
                     // The share runs 200 ms after the click, while the analytics event is sent at
                     // once. The navigation bar is closed after the share starts.
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           ShareStatusBook ss = new ShareStatusBook();
                           ss.mIsContainInvite = true;
                           ss.onShareBook(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem(), APP.getCurrActivity(), ShareUtil.getPosReadingMenu());
                           SystemBarUtil.closeNavigationBar(txt);
                        }
                     }, 200);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuShare", null);
                  }

                  //删除书签
                  private void onClickDeleteMark() {
                     // The delete runs 200 ms later, and its analytics event is sent even if no
                     // bookmark is found on the page.
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           // Finds the first bookmark whose position lies on the current page,
                           // leaving mark null when none does. Only that one bookmark is deleted,
                           // even if the page holds several.
                           Iterator<BookMark> iterator = Activity_BookBrowser_TXT.getHighLighter(txt).getBookMarks().iterator();

                           BookMark mark;
                           do {
                              if (!iterator.hasNext()) {
                                 mark = null;
                                 break;
                              }

                              mark = iterator.next();
                           } while (!Activity_BookBrowser_TXT.getLayoutCore(txt).isPositionInCurPage(mark.position));

                           if (mark != null) {
                              if (Activity_BookBrowser_TXT.getPageSwitcher(txt).deleteBookMark(mark)) {
                                 Activity_BookBrowser_TXT.getHighLighter(txt).getBookMarks().remove(mark);
                                 Activity_BookBrowser_TXT.removeBookMark(txt, mark);
                              } else {
                                 Activity_BookBrowser_TXT.getHighLighter(txt).setBookMarks(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookMarks());
                              }

                              // The page is redrawn in every case except effect mode 3 on a single
                              // page that is neither fixed layout nor vertical layout. Add-mark
                              // uses the same condition but passes false where delete passes true.
                              if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 || Activity_BookBrowser_TXT.getLayoutCore(txt).isTwoPage() || Activity_BookBrowser_TXT.getPageSwitcher(txt).isFixedLayout() || ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
                                 Activity_BookBrowser_TXT.getLayoutCore(txt).onRefreshPage(true);
                              }
                           }

                           // The navigation bar is closed whether or not a bookmark was found.
                           SystemBarUtil.closeNavigationBar(txt);
                        }
                     }, 200);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuDelMark", null);
                  }

                  //添加书签
                  private void onClickAddMark() {
                     BEvent.event("bkmu03");
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           Activity_BookBrowser_TXT.getLayoutCore(txt).getPosition();
                           // The feature task is counted on every add attempt, before the outcome
                           // is known.
                           TaskMgr.getInstance().addFeatureTask(7);
                           boolean marked = Activity_BookBrowser_TXT.getPageSwitcher(txt).hasBookMark(null, 0.0F, 0.0F);
                           // The failure toast is the default. It also appears when the page
                           // already holds a bookmark, because the add is then never attempted.
                           int tip = com.torbedor.read.R.string.toast_read_add_mark_fail;
                           if (!marked && Activity_BookBrowser_TXT.getPageSwitcher(txt).addBookMark(null, 0.0F, 0.0F)) {
                              if (Activity_BookBrowser_TXT.getHighLighter(txt) != null) {
                                 Activity_BookBrowser_TXT.getHighLighter(txt).setBookMarks(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookMarks());
                              }

                              if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 || Activity_BookBrowser_TXT.getLayoutCore(txt).isTwoPage() || Activity_BookBrowser_TXT.getPageSwitcher(txt).isFixedLayout() || ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
                                 Activity_BookBrowser_TXT.getLayoutCore(txt).onRefreshPage(false);
                              }

                              tip = com.torbedor.read.R.string.toast_read_add_mark_success;
                              BEvent.gaEvent("Activity_BookBrowser_TXT", "button_press", "bookmark_more", null);
                           }

                           APP.showToast(txt.getResources().getString(tip));
                           SystemBarUtil.closeNavigationBar(txt);
                        }
                     }, 200);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuMark", null);
                  }

                  //搜索
                  private void onClickSearch() {
                     BEvent.event("bkmu02");
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           Activity_BookBrowser_TXT.openSearch(txt);
                        }
                     }, 200);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuSearch", null);
                  }

                  //章节评论
                  private void onClickComment(final int windowId) {
                     Activity_BookBrowser_TXT.getCommentControl(txt).dissmiss(windowId);
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                     }, 250);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuComment", null);
                  }

                  //tts
                  private void onClickTTS(int windowId) {
                     // The window is dismissed before TTS starts.
                     Activity_BookBrowser_TXT.getTtsControl(txt).dissmiss(windowId);
                     txt.startTts();
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuTTS", null);
                  }

                  //立即购买
                  private void onClickBuy(int windowId) {
                     Activity_BookBrowser_TXT.getBuyControl(txt).dissmiss(windowId);
                     Activity_BookBrowser_TXT.startBuy(txt);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuBuy", null);
                  }

                  //返回
                  private void onClickMenuBack(int windowId) {
                     BEvent.event("bkmu01");
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "button_press", "back_click", null);
                     Activity_BookBrowser_TXT.getBackControl(txt).dissmiss(windowId);
                     // 退出阅读页
                     txt.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           txt.finish();
                        }
                     }, 200);
                     BEvent.gaEvent("Activity_BookBrowser_TXT", "readTopMenu", "readMenuBack", null);
                  }
               });
               //底部菜单点击监听
               bar.setIWindowMenu(new WindowMenuListener() {
                  @Override
                  public void onItemClick(MenuItem menuItem, View fromView) {
                     // A null item from the bottom menu is ignored.
                     if (menuItem == null) {
                        return;
                     }
                     switch (menuItem.mId) {
                     case 1:
                        Activity_BookBrowser_TXT.showFontMenu(txt);
                        BEvent.gaEvent("Activity_BookBrowser_TXT", "readBottomMenu", "readMenuFont", null);
                        break;
                     case 2:
                        Activity_BookBrowser_TXT.showLayoutMenu(txt);
                        break;
                     case 3:
                        Activity_BookBrowser_TXT.showColorMenu(txt);
                        break;
                     case 4:
                        Activity_BookBrowser_TXT.showBrightnessMenu(txt);
                        break;
                     case 5:
                        // The navigation bar closes first, and the catalog opens 200 ms later.
                        SystemBarUtil.closeNavigationBar(txt);
                        txt.mHandler.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                              BEvent.event("bkmu_catalog");
                              Activity_BookBrowser_TXT.showCatalog(txt, false);
                           }
                        }, 200);
                        BEvent.gaEvent("Activity_BookBrowser_TXT", "readBottomMenu", "readMenuChapter", null);
                        break;
                     case 6:
                        Activity_BookBrowser_TXT.showSpacingMenu(txt);
                        break;
                     case 7:
                        txt.showReadSettings();
                        BEvent.gaEvent("Activity_BookBrowser_TXT", "readBottomMenu", "readMenuSetting", null);
                        break;
                     case 9:
                        Activity_BookBrowser_TXT.showPageMenu(txt);
                        break;
                     default:
                        break;
                     }

                  }

                  @Override
                  public void onItemLongClick(MenuItem menuItem, View fromView) {

                  }
               });
               bar.setIRedPointListener(new WindowMenu_Bar.MenuImageListener() {
                  @Override
                  public void onImageAction(int i, ImageView view) {
                     // Only image 9 carries the red dot. It is shown when the TTS plugin is
                     // installed, the stored version is below the newest one and the plugin
                     // reports an update. With no stored version the default is 0.0, so any
                     // positive newest version passes the version check.
                     if (i == 9) {
                        String ttsPath = FileDownloadConfig.getPluginFilePath("plugin_tts");
                        PluginInfo info = PluginManager.getInstance().getPluginInfo(ttsPath);
                        // The float stored version is widened to double for the comparison with
                        // the newest version.
                        float ttsCurVersion = SPHelperTemp.getInstance().getFloat("tts_plug_version", 0.0F);
                        PluginBase pluginTTS = new PluginTTS("plugin_tts");
                        double ttsNewVersion = PluginUtil.getPluginNewestVersion("plugin_tts");
                        if (info != null && ttsCurVersion < ttsNewVersion && pluginTTS.hasUpdate(ttsNewVersion)) {
                           //有新版本
                           view.setVisibility(View.VISIBLE);
                        } else {
                           view.setVisibility(View.GONE);
                        }
                     }
                  }
               });
               // The bar is shown first, and the following calls adjust the bar that is already
               // displayed.
               Activity_BookBrowser_TXT.getMenuControl(txt).show(900000000, bar, false);
               // Magazine history is hidden, and progress is updated with 4, only for resource
               // type 1.
               bar.hideMagazineHistory(Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mResourceType == 1);
               // The order button appears only for book type 10.
               if (Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mType == 10) {
                  bar.showOrderButton();
               }
               bar.setContentDescriptions();
               if (Activity_BookBrowser_TXT.getPageSwitcher(txt).getBookItem().mResourceType == 1) {
                  Activity_BookBrowser_TXT.updateProgress(txt, 4);
               }

               // The TTS button is hidden when the page switcher does not support TTS, or when the
               // app language does not start with "zh-".
               if (Activity_BookBrowser_TXT.getPageSwitcher(txt) != null && !Activity_BookBrowser_TXT.getPageSwitcher(txt).supportsTts()) {
                  bar.hideTtsButton();
               } else if (!LanguageUtil.getLanguage().startsWith("zh-")) {
                  bar.hideTtsButton();
               }
            }
         }, this.isImmersiveEnabled() ? 100 : 0);
      }
   }
}
