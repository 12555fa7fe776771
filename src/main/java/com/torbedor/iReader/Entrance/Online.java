/*
 * Opens online screens from an Activity. Each entry point returns early when it has no activity
 * and calls APP.clearBookStatus before the launch. It then puts the URL and options into Intent
 * extras and starts ActivityOnline, ActivityWeb or ActivityWebNoTitle. ActivityOnline launches go
 * through startActivityForResult with request code 4099. The web launches build and start their
 * Intent inside runOnUiThread, and most of the entry points follow the launch with a left-push
 * transition.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.online.ui.ActivityWebNoTitle;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

/**
 * Online入口
 */
public class Online {
    /*启动Online下的页面*/

    public static void startOnlineActivity(String url, int naviIdx, String right, boolean hideRightIcon) {
        // This overload uses whichever activity APP reports as current instead of taking one from
        // the caller; when there is none, nothing is cleared or launched.
        final Activity context = APP.getCurrActivity();
        if (context == null) return;
        APP.clearBookStatus();
        Intent intent = new Intent(context, ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("naviIndex", naviIdx);
        intent.putExtra("rightStr", right);
        intent.putExtra("hideRightIcon", hideRightIcon);
        // All ActivityOnline launches share 4099, so onActivityResult cannot tell which overload
        // opened the page.
        context.startActivityForResult(intent, 4099);
        Util.overridePendingTransition(context, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * This is the same launch as the four-argument startOnlineActivity, but the activity is
     * explicit and no hideRightIcon extra is set, so the receiver sees whatever default it reads.
     */
    public static void startOnlineURL(final Activity activity, final String url,
                                      final int naviIdx, final String right) {
        if (activity == null) return;

        APP.clearBookStatus();
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("naviIndex", naviIdx);
        intent.putExtra("rightStr", right);

        activity.startActivityForResult(intent, 4099);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The needDMBT flag travels to ActivityWeb as the "haveDownloadManager" extra.
     */
    public static void startOnlineURL(final Activity activity, final String url, final boolean needDMBT) {
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        // Because the launch is posted through runOnUiThread, callers may be on a background
        // thread. Off the UI thread, this method returns before the activity is started.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, ActivityWeb.class); // activity 指跳
                // 转到哪个页面
                intent.putExtra("url", url); // 有多个参数，重复调用此函数
                intent.putExtra("haveDownloadManager", needDMBT);
                // Web pages use 24576 rather than 4099, which keeps their results apart from
                // ActivityOnline results.
                activity.startActivityForResult(intent, 24576);
                Util.overridePendingTransition(activity, R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
    }

    /**
     * 启动Online页面
     *
     * @param url     在线地址链接
     * @param naviIdx 导航栏
     * @param right   右侧按键
     */
    public static void startOnlineActivity(String url, int naviIdx, String right) {
        // This delegates with hideRightIcon false, so the extra is always present.
        startOnlineActivity(url, naviIdx, right, false);
    }

    /**
     * A backAction extra replaces rightStr here.
     */
    public static void startOnlineActivityWithBackAction(final Activity activity, final String url,
                                                         final int naviIdx, final int backAction) {
        if (activity == null) return;
        APP.clearBookStatus();
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("naviIndex", naviIdx);
        intent.putExtra("backAction", backAction);
        activity.startActivityForResult(intent, 4099);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Only url and naviIndex are sent; rightStr and backAction are left unset.
     */
    public static void startOnlineActivity(final Activity activity, final String url,
                                           final int naviIdx) {
        if (activity == null) return;
        APP.clearBookStatus();
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", url);
        intent.putExtra("naviIndex", naviIdx);
        activity.startActivityForResult(intent, 4099);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The needStartBookShelf flag is added to the web extras.
     */
    public static void startOnlineWebWithBookShelf(final Activity activity, final String url, final boolean needDMBT, final boolean needStartBookShelf) {
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, ActivityWeb.class); // activity 指跳
                // 转到哪个页面
                intent.putExtra("url", url); // 有多个参数，重复调用此函数
                intent.putExtra("haveDownloadManager", needDMBT);
                intent.putExtra("needStartBookShelf", needStartBookShelf);
                // This uses plain startActivity, so no result comes back to the caller, unlike the
                // other web launches.
                activity.startActivity(intent);
                // The exit animation is push_left_out2, not the push_left_out used elsewhere.
                Util.overridePendingTransition(activity, R.anim.push_left_in,
                        R.anim.push_left_out2);
            }
        });
    }

    public static void startWebNoTitle(final Activity activity, final String url) {
        if (activity == null) {
            return;
        }
        APP.clearBookStatus();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, ActivityWebNoTitle.class); // activity 指跳
                // 转到哪个页面
                intent.putExtra("url", URL.decorateUrl(url)); // 有多个参数，重复调用此函数
                // No transition override follows, so the default activity animation is used.
                activity.startActivityForResult(intent, 24576);
            }
        });
    }
}
