package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import ad.schedule.AdScheduleManager;

import app.store.api.ReportService;

import app.book.Book;

import font.FontDownloadLauncher;

import app.http.HttpRequestBase;

import listener.SeekChangeListener;

import app.net.HttpRequester;

import reader.endpanel.ChapterController;
import reader.endpanel.ChapterWindow;
import reader.endpanel.MenuWindow;
import reader.endpanel.PageTurnHelper;

import reader.settings.OrderedItem;
import reader.settings.PageLayoutSettings;
import reader.settings.StyleSettings;

/**
 * Reader screen for plain-text books: wires the read menu, feedback, spacing and font windows, and
 * the actions the layout engine sends back. The window fields imageWindow, chapterWindow and
 * mLayoutLoader are non-null only while their window is up.
 */
public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback, JNIChapterPatchLoadCallback {
    public LayoutCore layoutCore;

    public BookHighLight highLight;
    public FrameLayout bodyContainer;
    public ChapterController imageWindow;
    public ChapterWindow chapterWindow;

    public Book bookController;

    public MenuWindow mLayoutLoader;
    public JNINavigationCallback mNavigationCallback;
    public int mSelectionEnd;

    public Map<String, String> extraParams = new HashMap<>();

    private void setupReadMenu(final ReadMenu_Bar bar) {
        boolean enableShowPositionByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        bar.initSeekBar(layoutCore, enableShowPositionByPage, 0, layoutCore.isTwoPage() ? 2 : 1);
        // The position is read once, when the menu is set up. Every seek and chapter jump first
        // saves it as the book's path, so "Reset" returns to where the menu was opened, not to the
        // last jump.
        final String position = layoutCore.getPosition();
        bar.setListenerChangeSeek(new SeekChangeListener() {
            @Override
            public void onSeekChange(View v, float progress) {
                Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).setPath(position);
                if (enableShowPositionByPage) {
                    Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).gotoPage((int) progress);
                } else {
                    // When positions are not shown by page, seek progress counts ten-thousandths
                    // of the book: 2500 goes to 0.25.
                    Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).gotoPercent(progress / 10000f);
                }

                BEvent.event("bkmu1002");
                BEvent.gaEvent("Activity_BookBrowser_TXT", "read_progress", null, null);
            }
        });
        bar.setListenerSeekBtnClick(new ListenerSeekBtnClick() {
            @Override
            public void onClick(int curPos, int offset, boolean next, boolean prev) {
                Book book = Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this);
                book.setPath(position);
                // Type 10 books follow their own rules below: "next" moves a whole chapter while
                // "prev" moves one page, and both return before the offset is checked.
                if (Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).getBookItem().mType != 10) {
                    if (prev) {
                        Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                    } else if (next) {
                        Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).nextPage(0, 0);
                    } else if (enableShowPositionByPage) {
                        Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).gotoPage(curPos + offset);
                    } else {
                        // With neither button flag and a zero offset, nothing moves.
                        if (offset > 0) {
                            Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).nextPage(0, 0);
                        } else if (offset < 0) {
                            Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                        }
                    }
                } else {
                    if (next) {
                        Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).nextChapter();
                        return;
                    }
                    if (prev) {
                        Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                        return;
                    }
                    if (enableShowPositionByPage) {
                        Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).gotoPage(curPos + offset);
                    } else {
                        if (offset > 0) {
                            Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).nextPage(0, 0);
                        } else if (offset < 0) {
                            Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).prevPage(0, 0);
                        }
                    }
                }
            }
        });
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every view that reports clicks here must carry a non-null String tag, or the
                // cast or equalsIgnoreCase call fails.
                String tag = (String) v.getTag();
                if (tag.equalsIgnoreCase("Reset")) {
                    String path = Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).getPath();
                    // A null path means no position was saved, so Reset does nothing.
                    if (path != null) {
                        Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).gotoPosition(path);
                    }
                } else if (tag.equalsIgnoreCase("Pre")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // tg is 0 for previous chapter and 1 for next, matching the "Next" branch
                    // below.
                    map.put("tg", String.valueOf(0));
                    map.put("cid", String.valueOf(Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).getBookItem().mBookID));
                    BEvent.event("bkmu1001", map);
                    bar.setRemindVisible(View.VISIBLE);
                    Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).setPath(position);
                    // The remind view is made visible and the position saved even when there is no
                    // chapter to go to.
                    if (!Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).hasPrevChapter()) {
                        APP.showToast(R.string.read_pre_Chap_frist);
                    } else {
                        Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).prevChapter();
                    }

                } else if (tag.equalsIgnoreCase("Next")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("tg", String.valueOf(1));
                    map.put("cid", String.valueOf(Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).getBookItem().mBookID));
                    BEvent.event("bkmu1001", map);
                    bar.setRemindVisible(View.VISIBLE);
                    Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).setPath(position);
                    if (!Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).hasNextChapter()) {
                        APP.showToast(R.string.read_next_Chap_last);
                    } else {
                        Activity_BookBrowser_TXT.getBook(Activity_BookBrowser_TXT.this).nextChapter();
                    }
                }
            }
        });
        // Page-split progress is only shown when positions are shown by page; otherwise the engine
        // gets no divide callback.
        if (enableShowPositionByPage) {
            mDividePageCallback = new JNIDividePageCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onChange(int progress) {
                    bar.setDividePercent(progress);
                }

                @Override
                public void onEnd() {
                    // Completion is shown as 99, the same value a successful navigation sets.
                    bar.setDividePercent(99);
                }};
        } else {
            mDividePageCallback = null;
        }
        mNavigationCallback = new JNINavigationCallback() {
            @Override
            public void onNavigationSuccess() {
                bar.setDividePercent(99);
            }
        };
    }

    private void sendFindError(int type, String later) {
        String bookName = bookController.getBookItem().mName;
        StringBuffer paramsBuffer = new StringBuffer();
        paramsBuffer.append("time=" + System.currentTimeMillis());
        paramsBuffer.append("&user=" + Account.getInstance().getUserName());
        paramsBuffer.append("&book=" + bookName);
        paramsBuffer.append("&bookid=" + bookController.getBookItem().mBookID);
        // The chapter is always sent as 0.
        paramsBuffer.append("&chap=" + 0);
        paramsBuffer.append("&type=" + type);
        paramsBuffer.append("&message=" + later);

        HttpRequester requester=new HttpRequester();
        requester.setOnHttpEventListener(new OnHttpEventListener() {

			@Override
			public void onHttpEvent(HttpRequestBase channel, int event, Object data) {
				switch (event) {
				// Event 0 counts as failure. Event 5 carries the response text, and any response
				// containing "ok" in any case counts as success.
				case 0:
					APP.showToast(R.string.feedback_false);
					break;
				case 5:
					String rsp = (String) data;
					rsp = rsp.toLowerCase();
					if (rsp.indexOf("ok") >= 0) {
						APP.showToast(R.string.feedback_ok);
					} else {
						APP.showToast(R.string.feedback_false);
					}
					break;
				default:
					break;
				}
			}
		});
		try {
			requester.postData(URL.decorateUrl("https://api.feedback.example/u/p/api.php?key=API_KEY&Act=findError"), paramsBuffer.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LOG.E("ireader2", "findErrHttpChannel getBytes error");
		}
        // This runs right after the post is queued, whether or not the request later succeeds.
        onFeedbackSent();
    }

	private void showCustomDistanceWindow(final OrderedItem attrOrder){
		final WindowReadCustomDistance customDistance = new WindowReadCustomDistance(getApplicationContext());
		customDistance.isImmersive = isImmersiveEnabled();

		customDistance.setListenerSeek(new Slider.OnPositionChangeListener() {

			@Override
			public void onPositionChanged(Slider slider, boolean fromUser, float absoluteX, float absoluteY, int preInt, int progress) {
				// Only user drags change the config and log an event, so setting the slider values
				// below does not write settings back.
				if(!fromUser) return;
				float per =(float)progress;
				int leftPresentID = 0;
				int value = 0;
				if(customDistance.segmentSlider==slider){
					// The spacing sliders work in tenths: progress 15 sets a spacing of 1.5.
					Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).changeSectSpace(per/10);
					leftPresentID = 1;
				}else if(customDistance.lineSlider == slider){
					Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).changeLineSpace(per/10);
					leftPresentID = 2;
				}else if(customDistance.udSlider == slider){
					// The padding sliders work in hundredths, passed through inToPixel: progress
					// 25 gives inToPixel(0.25).
					value = Util.inToPixel(getApplicationContext(), per/100);
					Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).changePaddingUD(value);
					leftPresentID = 3;
				}else if(customDistance.lrSlider == slider){
					value = Util.inToPixel(getApplicationContext(), per/100);
					Activity_BookBrowser_TXT.getConfigChanger(Activity_BookBrowser_TXT.this).changePaddingLR(value);
					leftPresentID = 4;
				}
				// leftPresentID is 1 to 4 by slider, and stays 0 if the slider is none of the
				// four.
				LOG.I("devTest", "da dian jianju:"+leftPresentID);
				BEvent.event("bkmu0605", String.valueOf(leftPresentID));
			}
		});

		// The window is shown first and its sliders are filled after, from the saved "theme_user"
		// settings.
		mControl.show(900000002, customDistance);
		PageLayoutSettings layoutSettings = PageLayoutSettings.load("theme_user", 0);
		StyleSettings styleSettings = StyleSettings.load("theme_user");

		float temp0 =layoutSettings.paddingTop*100;
		float temp1 =layoutSettings.paddingLeft*100;
		// Stored values are scaled to slider units and rounded with rint, which rounds halves to
		// even: padding 0.125 gives 12.5, which becomes 12.
		int paddingTopPerf=(int)Math.rint(temp0);
		int paddingLeftPerf=(int)Math.rint(temp1);

		float temp2 =styleSettings.lineSpace*10;
		float temp3 =styleSettings.sectSpace*10;
		int lineSpacePerf=(int)Math.rint(temp2);
		int sectSpacePerf=(int)Math.rint(temp3);
		// Maximums use the same scale but are cut off by the int cast, not rounded.
		customDistance.setLrValue((int)(PageLayoutSettings.maxPaddingLeft*100), 0, paddingLeftPerf);  //设置左右边距
		customDistance.setUdValue((int)(PageLayoutSettings.maxPaddingTop*100), 0, paddingTopPerf);    //设置上下距离
		customDistance.setLineValue((int)(StyleSettings.maxLineSpace*10), 0, lineSpacePerf);  //设置行间距
		customDistance.setSegmentValue((int)(StyleSettings.maxSectSpace*10), 0, sectSpacePerf);  //设置段间距
	}

    private void showLostFontsTip(String fontsName[]) {
        if (fontsName == null) {
            return;
        }

        // The tip is never stacked over another reader window.
        if (imageWindow != null || mLayoutLoader != null
                || chapterWindow != null) { // 下面已经有window显示了
            return;
        }

        SPHelperTemp sp = SPHelperTemp.getInstance();
        int lastShowDate = sp.getInt("showLostFonts", 0);
        // It shows at most once per day. The date is stored before the window opens, so a
        // dismissed tip stays hidden until tomorrow.
        if (Util.isToday(lastShowDate)) {
            return;
        }

        boolean lost = false;
        for (int i = 0; i < fontsName.length; i++) {
            String name = fontsName[i];

            // One non-empty name is enough to count as a lost font; null and empty entries are
            // skipped.
            if (!TextUtils.isEmpty(name)) {
                lost = true;
                break;
            }
        }

        if (!lost || mControl.hasShowWindow()) {
            return;
        }

        SPHelperTemp.getInstance().setInt("showLostFonts", Util.getCurrDate());

        WindowGravity gravity = new WindowGravity(getApplicationContext());
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.read_fonts_download, null);
        gravity.setBodyView(layout);
        gravity.setBodyGravity(Gravity.BOTTOM);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_BookBrowser_TXT.getWindowControl(Activity_BookBrowser_TXT.this).dissmiss(900000004);
                // The tip is dismissed first, and the font download starts 300 ms later.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FontDownloadLauncher.start(Activity_BookBrowser_TXT.this, null, 18);
                    }
                }, 300);
            }
        });
        gravity.setButtomBackground(R.drawable.bg_bar_buttom);
        mControl.show(900000004, gravity);
    }

    private void reportBookRecPlace(JNIMessageStrs strs, int chapIndex, int bookType) {
        // This also sets bookFilePath to str1 as a side effect of reporting.
        bookFilePath = strs.str1;//zyadid

        String bookName = "";
        String bookId = "";
        // With no book or book item, name and id are sent as empty strings.
        if (bookController != null &&
                bookController.getBookItem() != null) {
            bookName = bookController.getBookItem().mName;//书名
            bookId = String.valueOf(bookController.getBookItem().mBookID);//bookid
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", bookName);
        map.put("bid", bookId);
        map.put("cid", String.valueOf(chapIndex));
        map.put("zyadid", strs.str1);
        BEvent.event("book_rec_place", map);
    }

    private void showImageWindow(JNIMessageStrs strs, int getIndex, Rect getRectList, boolean transparent) {
        // The rect is copied so the caller's rect is not shifted.
        Rect rectList = new Rect(getRectList);
        // When the system bar is shown, the image window is moved down by the status bar height.
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            int statusBarHeight = Util.getStatusBarHeight(this);
            rectList.top += statusBarHeight;
            rectList.bottom += statusBarHeight;
        }
        imageWindow = new ChapterController(this, bodyContainer, rectList, new PinchImageView.onImageViewStateChangeListener() {
            @Override
            public void onImageViewShow() {

            }

            @Override
            public void onImageViewDismiss() {
                // Clearing the field lets other windows, such as the lost-fonts tip, show again.
                imageWindow = null;
            }

            @Override
            public void onShareShow() {

            }

            @Override
            public void onShareHide() {

            }
        }, bookController.getBookItem().isLocalBook());
        imageWindow.show(layoutCore, strs.str1, strs.str2, transparent, false);
    }

    public int bookType;
    public String bookFilePath;
    public PageTurnHelper keyHandler;
    public int chapterCount;
    public boolean isLoading;
    public boolean isRestoring;
    public int commentState;
    public JNIDividePageCallback mDividePageCallback;
    public float brightness;

    private void handleReaderAction(JNIMessageStrs strs) {
        // Actions are dropped until the key handler, book and book item all exist.
        if (keyHandler == null || bookController == null || bookController.getBookItem() == null) {
            return;
        }
        if (!TextUtils.isEmpty(strs.str1)) {
            int curChapter = bookController.getChapterIndex();
            // In effect mode 3 the chapter comes from mSelectionEnd, not from the book's current
            // chapter.
            if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
                curChapter = mSelectionEnd;
            }
            if ("chapterorder".equals(strs.str1)) {
                int sourceScene = 1;
                // The source scene is 1 for chapter orders, or 3 when bookType is 10.
                if (bookType == 10) {
                    sourceScene = 3;
                }
                reportReadProgress(curChapter, sourceScene);
                BEvent.gaEvent("readingprocess", "downloadchapter", null, null);
                return;
            }
            if ("batchorder".equals(strs.str1)) {
                int sourceScene = 3;
                // The source scene for batch orders is 3, or 2 only for a type 10 book item with
                // bookType 20.
                if (bookController.getBookItem().mType == 10 &&
                        bookType == 20) {
                    sourceScene = 2;
                }
                reportReadProgress(curChapter, sourceScene);
                BEvent.gaEvent("readingprocess", "downloadmore", null, null);
                return;
            }
            if ("adorder".equals(strs.str1)) {
                APP.setCurrActivity(this);
                // The chapter index is sent one higher: index 4 sends "5".
                AdScheduleManager.postMessageWithData(APP.getCurrHandler(), AdScheduleManager.TYPE_READ, String.valueOf(curChapter + 1));
                BEvent.gaEvent("ad_gp", "bill", null, null);
                return;
            }
            if (strs.str1 != null && strs.str1.startsWith("chaptercomment")) {
                int score = 0;
                // Closing sets commentState 1 and reports nothing. Any other "chaptercomment" tag
                // sets state 2 and reports a score, which is 0 for an unknown suffix.
                if ("chaptercommentclose".equals(strs.str1)) {
                    commentState = 1;
                } else {
                    switch (strs.str1) {
                        case "chaptercomment1":
                            score = 1;
                            break;
                        case "chaptercomment2":
                            score = 2;
                            break;
                        case "chaptercomment3":
                            score = 3;
                            break;
                        case "chaptercomment4":
                            score = 4;
                            break;
                        case "chaptercomment5":
                            score = 5;
                            break;
                        default:
                            break;
                    }
                    commentState = 2;
                    new ReportService().reportScore(bookController.getBookItem().mBookID, curChapter, score).a(new ng.d_2<Result>() {
                        @Override
                        public void a(ng.b_2<Result> call, Throwable ex) {

                        }

                        @Override
                        public void a(ng.b_2<Result> call, ng.q_2<Result> response) {

                        }
                    });
                }
                // The chapter patch is reloaded and the page redrawn so the changed comment state
                // shows at once.
                if (layoutCore != null) {
                    layoutCore.reloadChapterPatchItem(false);
                    layoutCore.onRefreshPage(false);
                }
                return;
            }
        }
        // Actions not handled above, including empty ones, go to the key handler.
        keyHandler.handleAction(this, bookController, strs.str1);

        if (strs.str1.startsWith("iReaderAdVideo://")) {

        }
    }

    private void showChapterWindow(JNIMessageStrs strs, Rect rect) {
        chapterWindow = new ChapterWindow(this, bodyContainer, bookController);
        chapterWindow.setListener(new ChapterWindow.ChapterWindowListener() {
            @Override
            public void onDismiss() {
                // Clearing the field on dismiss lets later windows and tips be shown.
                chapterWindow = null;
            }

            @Override
            public void onOpen() {

            }
        });
        chapterWindow.show(strs.str1);
    }

    public boolean isReady;


    private void showHighLight(final int keyID, Rect rect) {
        // The result is kept in highLight. The tagging window opens only when a highlight exists
        // for this key.
        highLight = DBAdapter.getInstance().queryHighLightByKeyID(keyID);
        if (highLight != null) {
            showTaggingWindow(highLight.remark, rect, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity_BookBrowser_TXT.runPageEnd(Activity_BookBrowser_TXT.this);
                }
            });
        }
    }
}
