/*
 * Gates the shelf's rate-the-app prompt and reports which button was pressed. The gate state lives
 * in SPHelper keys. An already-rated flag blocks every attempt. markStarShown stamps the time of
 * the first display, and after that one more attempt passes, no sooner than a day later, until
 * markStarShown sets the second flag. tryShowRating, called directly or through showRatingDelayed
 * on the application handler, stores the trigger in currentSource once an attempt passes the gate.
 * logButtonClick later combines that source with an action code into an analytics event.
 * openRatingStore and openFeedback each log their own click.
 */
package app.bookshelf;

import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import util.AppInstallHelper;

/**
 * 书架五星弹窗管理器
 */
public class RatingPrompt {

    // 星级弹窗触发来源
    public enum RatingSource {
        NONE,           // 无（默认）
        WIFI_IMPORT,    // WiFi 导入
        LOCAL_IMPORT,   // 本地导入
        GET_TICKET,
        CHECK_IN,       // 签到
        ADD_BOOK,       // 添加书籍
        FIRST_BACK,     // 首次返回
        READ_FINISH,    // 阅读完成
        BOOK_SHELF     // 书架
    }

    public static int lastType = -1;

    // 统计：按钮动作类型
    public static final int ACTION_RATE = 1;
    /**
     * Together with ACTION_RATE above, these are the action codes for logButtonClick:
     * openRatingStore logs RATE and openFeedback logs DISLIKE, while no method here logs CLOSE
     * itself.
     */
    public static final int ACTION_DISLIKE = 2;
    public static final int ACTION_CLOSE = 3;

    public static boolean dialogShown;

    /**
     * Category sent with every click event.
     */
    public static final String PAGE_NAME = "ActivityBookShelf";

    /**
     * Preference keys: the first and second display flags, the millisecond time of the first
     * display, and the already-rated flag that ends all prompting.
     */
    public static final String KEY_HAVE_SHOW_STAR = "have_show_star";
    public static final String KEY_HAVE_SHOW_STAR2 = "have_show_star2";
    public static final String KEY_LAST_SHOW_STAR_TIME = "last_show_star_time";
    public static final String KEY_ALREADY_STAR = "already_star";

    // 当前星级弹窗触发来源
    public static RatingSource currentSource = RatingSource.NONE;

    public static void rateApp() {
        openRatingStore();
    }

    /**
     * The first call sets the first flag and stamps the time. Any later call sets only the second
     * flag and keeps the first timestamp, so the one-day wait in tryShowRating is measured from
     * the first display.
     */
    public static void markStarShown() {
        if (SPHelper.getInstance().getBoolean(KEY_HAVE_SHOW_STAR, false)) {
            SPHelper.getInstance().setBoolean(KEY_HAVE_SHOW_STAR2, true);
        } else {
            SPHelper.getInstance().setBoolean(KEY_HAVE_SHOW_STAR, true);
            SPHelper.getInstance().setLong(KEY_LAST_SHOW_STAR_TIME, System.currentTimeMillis());
        }
    }

    public static void openFeedback() {
        String url = "https://app.example/u/p/feedback.php";
        // The page opens through the online activity with a decorated URL; the click is then
        // logged as a dislike under the current source.
        Online.startOnlineActivity(URL.decorateUrl(url), -1, "", true);
        logButtonClick(ACTION_DISLIKE);
    }

    public static void openRatingStore() {
        try {
            // If opening the market app throws, the store's web page for this package opens
            // instead; the rate click is logged afterwards in both cases.
            AppInstallHelper.openMarket();
        } catch (Exception e) {
            e.printStackTrace();
            APP.openUrl("https://play.google.com/store/apps/details?id=" + APP.getPackageName());
        }
        logButtonClick(ACTION_RATE);
    }

    public static void checkCurrentActivity() {
        if (APP.getCurrActivity() != null) {
            APP.getCurrActivity().isFinishing();
        }
    }

    public static void showRatingDialog() {
        // Only a Boolean true from the listener leads to rateApp, which logs a rate click through
        // openRatingStore; any other selection does nothing here.
        SimpleMsgDialogUtil.showMsgSelectDialog(
            APP.getCurrActivity(),
            APP.getString(R.string.tts_dlg_restmind_title),
            APP.getString(R.string.rating_star_next_tip),
            R.array.alert_btn_d,
            new Listener_CompoundChange() {
                @Override
                public void onCompoundChangeListener(View v, CharSequence from, int selectedIndex, Object value) {
                    if (value instanceof Boolean) {
                        if (((Boolean) value).booleanValue()) {
                            rateApp();
                        }
                    }
                }
            });
    }

    /**
     * 用户点击按钮后上报统计
     */
    public static void logButtonClick(int actionType) {
        // The code stays empty for an action outside 1 to 3, and the event is still sent. Example:
        // source CHECK_IN with ACTION_RATE sends "rs_c_5_checkin", while NONE uses the
        // "rateus_click_" prefix. The source is whatever tryShowRating stored last.
        String eventCode = "";
        if (currentSource == RatingSource.NONE) {
            if (actionType == ACTION_RATE) {
                eventCode = "rateus_click_5";
            } else if (actionType == ACTION_DISLIKE) {
                eventCode = "rateus_click_dislike";
            } else if (actionType == ACTION_CLOSE) {
                eventCode = "rateus_click_close";
            }
        } else if (currentSource == RatingSource.WIFI_IMPORT) {
            if (actionType == ACTION_RATE) {
                eventCode = "rs_c_5_wifi";
            } else if (actionType == ACTION_DISLIKE) {
                eventCode = "rs_c_dislike_wifi";
            } else if (actionType == ACTION_CLOSE) {
                eventCode = "rs_c_close_wifi";
            }
        } else if (currentSource == RatingSource.LOCAL_IMPORT) {
            if (actionType == ACTION_RATE) {
                eventCode = "rs_c_5_local";
            } else if (actionType == ACTION_DISLIKE) {
                eventCode = "rs_c_dislike_local";
            } else if (actionType == ACTION_CLOSE) {
                eventCode = "rs_c_close_local";
            }
        } else if (currentSource == RatingSource.GET_TICKET) {
            if (actionType == ACTION_RATE) {
                eventCode = "rs_c_5_icons";
            } else if (actionType == ACTION_DISLIKE) {
                eventCode = "rs_c_dislike_icons";
            } else if (actionType == ACTION_CLOSE) {
                eventCode = "rs_c_close_icons";
            }
        } else if (currentSource == RatingSource.CHECK_IN) {
            if (actionType == ACTION_RATE) {
                eventCode = "rs_c_5_checkin";
            } else if (actionType == ACTION_DISLIKE) {
                eventCode = "rs_c_dislike_checkin";
            } else if (actionType == ACTION_CLOSE) {
                eventCode = "rs_c_close_checkin";
            }
        } else if (currentSource == RatingSource.ADD_BOOK) {
            if (actionType == ACTION_RATE) {
                eventCode = "rs_c_5_addbook";
            } else if (actionType == ACTION_DISLIKE) {
                eventCode = "rs_c_dislike_addbook";
            } else if (actionType == ACTION_CLOSE) {
                eventCode = "rs_c_close_addbook";
            }
        } else if (currentSource == RatingSource.FIRST_BACK) {
            if (actionType == ACTION_RATE) {
                eventCode = "rs_c_5_backbook";
            } else if (actionType == ACTION_DISLIKE) {
                eventCode = "rs_c_dislike_backbook";
            } else if (actionType == ACTION_CLOSE) {
                eventCode = "rs_c_close_backbook";
            }
        } else if (currentSource == RatingSource.READ_FINISH) {
            if (actionType == ACTION_RATE) {
                eventCode = "rs_c_5_readfinish";
            } else if (actionType == ACTION_DISLIKE) {
                eventCode = "rs_c_dislike_readfinish";
            } else if (actionType == ACTION_CLOSE) {
                eventCode = "rs_c_close_readfinish";
            }
        } else if (currentSource == RatingSource.BOOK_SHELF) {
            if (actionType == ACTION_RATE) {
                eventCode = "rs_c_5_bookshelf";
            } else if (actionType == ACTION_DISLIKE) {
                eventCode = "rs_c_dislike_bookshelf";
            } else if (actionType == ACTION_CLOSE) {
                eventCode = "rs_c_close_bookshelf";
            }
        }
        BEvent.gaEvent(PAGE_NAME, "button_press", eventCode, null);
    }

    /**
     * 判断是否要展示五星
     */
    public static void tryShowRating(RatingSource nowType) {
        // 已点五星
        if (SPHelper.getInstance().getBoolean(KEY_ALREADY_STAR, false)) {
            return;
        }
        // 已展示过一次：第二次已展示或距上次不足一天则不再展示
        if (SPHelper.getInstance().getBoolean(KEY_HAVE_SHOW_STAR, false)) {
            if (SPHelper.getInstance().getBoolean(KEY_HAVE_SHOW_STAR2, false)) {
                return;
            }
            // A missing timestamp defaults to -1, which makes the elapsed time huge, so the check
            // passes.
            long lastShowTime = SPHelper.getInstance().getLong(KEY_LAST_SHOW_STAR_TIME, -1L);
            long now = System.currentTimeMillis();
            // Elapsed whole seconds: shown 23 hours ago gives 82,800, below 86,400, and returns;
            // 25 hours gives 90,000 and passes.
            long seconds = (now - lastShowTime) / 1000L;
            if (seconds < 86400L) {
                return;
            }
        }
        // 记住本次是哪个入口
        currentSource = nowType;
        // Only attempts that pass every gate reach here and overwrite currentSource; a blocked
        // attempt leaves the earlier source in place for logging.
        try {
            checkCurrentActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟展示星级
     */
    public static void showRatingDelayed(long delayMs, final RatingSource source) {
        // The gate is checked when the delay ends, so preference changes made meanwhile decide the
        // outcome; the source is final so the runnable can capture it.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tryShowRating(source);
            }
        }, delayMs);
    }
}
