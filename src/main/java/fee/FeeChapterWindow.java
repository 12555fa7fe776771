/*
 * Shows a dimmed overlay on the activity's decor view that offers batch chapter purchases, with
 * the options fetched per book by a signed HTTP request. showChapterMore stores the book fields,
 * removes any earlier overlay tagged "mCurrWindow", sends the request and fades the overlay in
 * over a loading indicator. The response callback parses the options and posts
 * buildBatchOptionViews to the main thread. Tapping an option dismisses the overlay and opens the
 * shared FeeWindow held in feePurchaser for that batch size. dismiss fades the overlay out and
 * removes it only when the hide animation ends; with no overlay attached it falls back to closing
 * the FeeWindow.
 */
package fee;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.model.FeeBatchOption;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.FeeShowAnimView;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.analytics.UMengEvents;
import app.http.HttpRequestBase;
import app.stats.LanguageUtil;
import app.net.HttpRequester;
import app.store2.PageTrackHelper;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 章节更多收费窗口
 */
public
class FeeChapterWindow {
    /**
     * Set by the constructor or by attachToActivity; while it is null, showChapterMore stores its
     * arguments but builds no views.
     */
    public Activity activity;
    /**
     * Root of the current overlay. It counts as shown when it is non-null and has a parent, and it
     * is set to null once it has been removed after the hide animation.
     */
    public View windowView;
    public View backgroundView;
    /**
     * Panel animated in by show() and out by hide(listener); that listener drives the final
     * removal.
     */
    public FeeShowAnimView animContainer;
    public Animation showAnimation;
    public Animation hideAnimation;
    /**
     * Created on the first option tap and reused after that; dismiss delegates to it when no
     * overlay is attached.
     */
    public FeeWindow feePurchaser;
    /**
     * This field and the book fields below are copied from showChapterMore's arguments so the
     * option click listener can pass them to FeeWindow.openFeeWindow.
     */
    public int chapterIndex;
    public String bookKey;
    public String bookSource;
    public int bookType;
    public String bookId;
    /**
     * Decor view of the bound activity; overlays are added on top of its existing children.
     */
    public ViewGroup rootView;

    /**
     * With a null activity nothing is initialised, not even the two animations.
     */
    public FeeChapterWindow(Activity activity) {
        if (activity == null) {
            return;
        }

        this.activity = activity;
        rootView = (ViewGroup) activity.getWindow().getDecorView();

        // The background fades in over 250 ms and out over 150 ms, and both animation instances
        // are reused for every showing.
        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(250);

        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(150);
    }

    // 隐藏收费窗口
    public
    void scheduleDismiss() {
        // Posts dismiss instead of calling it so the view and animation work runs on the main
        // thread; nothing is posted when no overlay is attached.
        if (windowView != null && windowView.getParent() != null) {
            APP.postToMainThread(new Runnable() {
                @Override
                public
                void run() {
                    dismiss();
                }
            });
        }
    }

    /**
     * Rebinds the object to another activity so a reused instance adds its overlay to that
     * activity's decor view; a null activity is ignored and the old binding stays.
     */
    public
    void attachToActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        rootView = (ViewGroup) activity.getWindow().getDecorView();
    }

    // 隐藏收费窗口
    public
    boolean dismiss() {
        // When an overlay is attached this returns true at once and the removal happens later.
        // Otherwise it reports whether the FeeWindow closed, and it never closes that window while
        // its coupon list is showing.
        if (windowView != null && windowView.getParent() != null && backgroundView != null) {
            Animation.AnimationListener showanim = new Animation.AnimationListener() {
                @Override
                public
                void onAnimationStart(Animation animation) {
                }

                @Override
                public
                void onAnimationRepeat(Animation animation) {
                }

                @Override
                public
                void onAnimationEnd(Animation animation) {
                    APP.postToMainThread(new Runnable() {
                        @Override
                        public
                        void run() {
                            // Checks again that the overlay is still attached, so a late or
                            // repeated callback does nothing after windowView has been cleared.
                            if (windowView != null && windowView.getParent() != null) {
                                rootView.removeView(windowView);
                                windowView = null;
                                BEvent.umOnPageEnd("store_bookdetails_chapters_box");
                            }
                        }
                    });
                }
            };
            // The panel and the background animate out together; only the panel's listener
            // triggers the removal.
            animContainer.hide(showanim);
            backgroundView.startAnimation(hideAnimation);
            return true;
        } else {
            return feePurchaser != null && !feePurchaser.couponShowing && feePurchaser.closeWindow();
        }
    }

    /**
     * Passes a null track, which drops both the track query parameter and its entry in the
     * signature.
     */
    public
    void showChapterMore(String bookId, int chapterIndex, String bookKey, String bookSource, int bookType) {
        showChapterMore(bookId, chapterIndex, bookKey, bookSource, bookType, null);
    }

    public
    void showChapterMore(final String bookId, final int chapterIndex, String bookKey, String bookSource, int bookType, String track) {
        // The fields are stored before the activity check, so they are updated even when nothing
        // is shown.
        this.chapterIndex = chapterIndex;
        this.bookId = bookId;
        this.bookKey = bookKey;
        this.bookSource = bookSource;
        this.bookType = bookType;
        if (activity == null) {
            return;
        }
        // 先移除已显示的窗口
        if (rootView != null) {
            int numChildren = rootView.getChildCount();
            if (numChildren > 0) {
                int i = numChildren - 1;
                // Walks down from the top child and removes each consecutive child tagged
                // "mCurrWindow", stopping at the first child without the tag. For children
                // [content, A, B] it removes B at index 2, then A at index 1, and stops at
                // content. If the last child is removed, the bounds check ends the loop.
                while (i >= 0 && i < rootView.getChildCount() && "mCurrWindow".equals(rootView.getChildAt(i).getTag())) {
                    rootView.removeViewAt(i);
                    if (rootView.getChildCount() > 0) {
                        i--;
                    }
                }
            }
        }

        // Every call inflates a fresh overlay, and the reference to any previous overlay is
        // overwritten without running its hide animation.
        windowView = View.inflate(activity, R.layout.fee_window_chapter_more, null);
        windowView.setTag("mCurrWindow");
        animContainer = windowView.findViewById(R.id.fee_container);
        final View batchFeeContainer = windowView.findViewById(R.id.batch_fee_container);
        final View loadingProgress = windowView.findViewById(R.id.loading_progress);
        backgroundView = windowView.findViewById(R.id.window_bg);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            public
            void onClick(View v) {
                dismiss(); // 背景框的点击监听
            }
        });
        // Event 0 reveals the option container and hides the progress indicator without adding any
        // options. Event 5 carries the response text in msg. Other events are ignored, so the
        // loading indicator stays visible.
        HttpRequester requester = new HttpRequester(new OnHttpEventListener() {
            @Override
            public
            void onHttpEvent(HttpRequestBase request, int event, Object msg) {
                switch (event) {
                    case 0:
                        // Skips the update once the overlay has been removed and windowView
                        // cleared.
                        if (windowView == null) {
                            return;
                        }
                        APP.postToMainThread(new Runnable() {
                            @Override
                            public
                            void run() {
                                batchFeeContainer.setVisibility(View.VISIBLE);
                                loadingProgress.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case 5:
                        if (msg == null) {
                            return;
                        }
                        String text = (String) msg;
                        try {
                            JSONObject json = new JSONObject(text);
                            // A missing code reads as 0 and falls through to option parsing. Each
                            // of the two handled codes closes the overlay and shows a toast
                            // without touching the option views.
                            int code = json.optInt("code");
                            // 版权受限
                            if (code == 100011) {
                                // 隐藏收费窗口
                                scheduleDismiss();
                                APP.postToMainThread(new Runnable() {
                                    public
                                    void run() {
                                        APP.showToast(R.string.copyright_limit);
                                    }
                                });

                                return;
                            }
                            else if (code == 100012) {
                                // 隐藏收费窗口
                                scheduleDismiss();
                                APP.postToMainThread(new Runnable() {
                                    public
                                    void run() {
                                        APP.showToast(R.string.buy_chapter_lack);
                                    }
                                });
                                return;
                            }

                            // A missing body or options array throws inside the try and the
                            // exception is swallowed, so the progress indicator stays on screen.
                            JSONObject body = json.optJSONObject("body");
                            JSONArray options = body.optJSONArray("options");

                            // The list is built in the callback and handed whole to the posted
                            // runnable, which is the only place that touches views.
                            final ArrayList<FeeBatchOption> batchOptions = new ArrayList<FeeBatchOption>();
                            for (int i = 0; i < options.length(); i++) {
                                JSONObject option = options.optJSONObject(i);
                                FeeBatchOption batchOption = new FeeBatchOption();
                                // A missing discount reads as NaN; a missing value or id reads as
                                // 0.
                                batchOption.mDiscount = (float) option.optDouble("discount");
                                batchOption.mValue = option.optInt("value");
                                batchOption.mId = option.optInt("id");
                                batchOptions.add(batchOption);
                            }

                            APP.postToMainThread(new Runnable() {
                                @Override
                                public
                                void run() {
                                    batchFeeContainer.setVisibility(View.VISIBLE);
                                    loadingProgress.setVisibility(View.GONE);
                                    buildBatchOptionViews(batchOptions, windowView);
                                }
                            });

                        } catch (Exception e) {
                        }
                        break;
                }
            }
        });
        // The query string carries only book_id; a given track is appended URL-encoded.
        String url = "https://api.bookstore.example/download/batch_options?book_id=" + bookId;
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The signature map holds book_id, the raw track if one is given, and the timestamp.
        // Util.getSortedParamStr serialises the map in sorted order and Security.hash turns the
        // result into the sign header. The same timeStamp string goes into both the params and the
        // timestamp header.
        Map<String, String> params = new HashMap<String, String>();
        params.put("book_id", bookId);
        if (!TextUtils.isEmpty(track)) {
            url = PageTrackHelper.appendTrackParam(url, URLEncoder.encode(track));
            params.put("track", track);
        }
        params.put("timestamp", timeStamp);
        String sign = Security.hash(Util.getSortedParamStr(params));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-ZY-Sign", sign);
        headers.put("X-ZY-Client", URL.buildCommonParams());
        headers.put("X-ZY-Timestamp", timeStamp);
        requester.getWithHeaders(url, headers);

        // The loading state is set after the overlay is attached, so the options stay hidden until
        // a callback reveals them.
        rootView.addView(windowView);

        // INVISIBLE rather than GONE keeps the option area's layout space while loading.
        batchFeeContainer.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        backgroundView.startAnimation(showAnimation);
        animContainer.show();
    }

    /**
     * Fills up to six option slots. Slots one and two are fixed in the layout, and each further
     * pair shares a row inflated from fee_chapter_batch_item. Rows left from an earlier call are
     * removed first, keeping only the container's first child.
     */
    private
    void buildBatchOptionViews(
      final ArrayList<FeeBatchOption> batchOptions,
      final View root) {
        if (activity == null || root == null) {
            return;
        }
        // Each tap closes this overlay, opens FeeWindow with the tapped option's value as the
        // batch count, then logs an event keyed by the option's position.
        View.OnClickListener optionClickListener = new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                dismiss();
                int batchCount = (Integer) v.getTag();
                if (feePurchaser == null) {
                    feePurchaser = new FeeWindow(activity);
                }

                feePurchaser.setActivity(activity);
                feePurchaser.openFeeWindow(bookId, chapterIndex, bookKey, bookSource, bookType, batchCount);

                // The level is the slot position from 1 to 6, not the chapter count, so each label
                // names a count only when the options arrive in that order. For example, a
                // three-option response tags its last slot 3, which is logged as "50chapter".
                final Integer feeLevel = (Integer) v.getTag(R.id.batch_fee_level);
                if (feeLevel == null) {
                    return;
                }

                String label = null;
                String op = null;
                switch (feeLevel) {
                    case 1:
                        label = "10chapter";
                        op = "download_10_chapter";
                        break;
                    case 2:
                        label = "20chapter";
                        op = "download_20_chapter";
                        break;
                    case 3:
                        label = "50chapter";
                        op = "download_50_chapter";
                        break;
                    case 4:
                        label = "100chapter";
                        op = "download_100_chapter";
                        break;
                    case 5:
                        label = "200chapter";
                        op = "download_200_chapter";
                        break;
                    case 6:
                        label = "allchapter";
                        op = "download_all_chapter";
                        break;
                }
                BEvent.gaEvent("readingprocess", "buychapter", label, null);
                BEvent.umEvent("click_consumption_product",
                  UMengEvents.toParamMap("operation", op, "book_id", bookId));
            }
        };
        // bookType 2 selects the cartoon chapter word; every other type uses the text one.
        String strChapter =
          bookType == 2 ? APP.getString(R.string.chapter_cartoon) : APP.getString(R.string.chapter_txt);
        LinearLayout batchFeeLayout = root.findViewById(R.id.batch_fee_container);
        int childCount = batchFeeLayout.getChildCount();
        if (childCount > 1) {
            batchFeeLayout.removeViews(1, childCount - 1);
        }
        View parentView = null;
        // Options past the sixth are ignored. Indices 2 and 4 open a new row and turn on the
        // bottom line of the row above: the fixed row for 2, the previously inflated row for 4.
        // Indices 3 and 5 reuse parentView, which the preceding index 2 or 4 has set.
        for (int i = 0; i < batchOptions.size() && i < 6; i++) {
            TextView value = null;
            TextView discount = null;
            View clickContainer = null;
            if (i == 0) {
                value = root.findViewById(R.id.value_1);
                discount = root.findViewById(R.id.discount_1);
                clickContainer = root.findViewById(R.id.click_container_1);
            } else if (i == 1) {
                value = root.findViewById(R.id.value_2);
                discount = root.findViewById(R.id.discount_2);
                clickContainer = root.findViewById(R.id.click_container_2);
            } else if (i == 2 || i == 4) {
                if (i == 2) {
                    BottomLineLinearLayout batchContainer =
                      batchFeeLayout.findViewById(R.id.batch_fee_item_line_container);
                    batchContainer.setLineEnable(true);
                } else {
                    BottomLineLinearLayout batchContainer = (BottomLineLinearLayout) parentView;
                    if (batchContainer != null) {
                        batchContainer.setLineEnable(true);
                    }
                }
                parentView = View.inflate(activity, R.layout.fee_chapter_batch_item, null);
                batchFeeLayout.addView(parentView);
                value = parentView.findViewById(R.id.value_item_1);
                discount = parentView.findViewById(R.id.discount_item_1);
                clickContainer = parentView.findViewById(R.id.click_container_item_1);
            } else if (i == 3 || i == 5) {
                value = parentView.findViewById(R.id.value_item_2);
                discount = parentView.findViewById(R.id.discount_item_2);
                clickContainer = parentView.findViewById(R.id.click_container_item_2);
            }

            FeeBatchOption batchFeeOption = batchOptions.get(i);
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The last listed option, whatever its value, is labelled as buying all remaining
            // chapters instead of showing its count.
            if (i + 1 == batchOptions.size()) {
                value.setText(R.string.fee_next_all);
            } else {
                String str = String.format(APP.getString(R.string.fee_next), batchFeeOption.mValue, strChapter);
                value.setText(str);
            }
            // A discount of exactly 1 leaves the badge at its layout default; any other value
            // shows it, formatted by formatDiscount.
            if (batchFeeOption.mDiscount != 1f) {
                discount.setVisibility(View.VISIBLE);
                discount.setTextColor(Color.WHITE);
                discount.setBackgroundResource(R.drawable.batch_fee_window_dis_bg_small);
                discount.setText(formatDiscount(batchFeeOption.mDiscount));
            }
            // The untagged value is read back as the batch count and the keyed tag as the level.
            clickContainer.setTag(batchFeeOption.mValue);
            clickContainer.setTag(R.id.batch_fee_level, (i + 1));
            clickContainer.setOnClickListener(optionClickListener);
            clickContainer.setVisibility(View.VISIBLE);
        }

        // Pairs with the page-end event sent on removal, and fires each time the options are
        // built.
        BEvent.umOnPageStart("store_bookdetails_chapters_box");
    }

    /**
     * Turns a price ratio into a locale-dependent discount label: tenths of the full price for
     * Chinese system languages, the percentage off otherwise. For 0.85, num is 85, which gives 8.5
     * for Chinese and 15 elsewhere, each followed by the fee_discount string. NumberFormat in the
     * default locale drops a zero fraction, so 0.8 shows as 8.
     */
    public static
    String formatDiscount(float discount) {
        int num = Math.round(100 * discount);
        float num_dis;
        String lan = LanguageUtil.resolveSystemLanguage();
        if (lan.startsWith("zh")) {
            num_dis = num * 10;
            num_dis = num_dis / 100;
        } else {
            num_dis = 100 - num;
        }
        String dis_str = NumberFormat.getInstance().format(num_dis) + APP.getString(R.string.fee_discount);
        return dis_str;
    }
}
