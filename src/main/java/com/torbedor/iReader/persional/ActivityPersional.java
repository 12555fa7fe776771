/*
 * Shows the signed-in user's personal centre. On creation it requests the profile for the
 * account's user name, parses the JSON reply into a PersionalBean, and fills the name, coin,
 * coupon, level and avatar views. Pull-to-refresh, the error page's retry button and a successful
 * return from the login screen all rerun the same fetchData path, which shares the mIsLoading flag
 * with a deferred spinner start. Reply code 7 opens LoginActivity for a result, while the tiles
 * and the avatar open web pages through Online. Changes to views made from the request callback go
 * through runOnUiThread.
 */
package com.torbedor.iReader.persional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.persional.model.PersionalBean;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import vip.VipInfoParser;

import org.json.JSONException;
import org.json.JSONObject;

import util.BitmapUtil;

/**
 * Acts as its own click listener, so onClick dispatches on the view id for the six tiles, the
 * avatar and the error page's retry button.
 */
public class ActivityPersional extends ActivityBase implements View.OnClickListener {

    public ZYTitleBar mTitleBar;
    public ZYSwipeRefreshLayout mRefreshLayout;
    public SlideAccountView mAvatarView;// 头像
    public TextView mUserNameView;// 用户名
    public TextView mCoinView;// 书币
    public TextView mCouponView;// 代金券
    public TextView mLevelView;// 用户等级
    public View mCommentView;// 我的评价

    public View mChargeView;// 充值
    public View mSignView;// 签到
    public View mMissionView;// 任务
    public View mReplaceView;// 礼品中心
    public View mRichesView;// 我的资产
    /**
     * Null until the first failure inflates the error ViewStub; later failures only change its
     * visibility.
     */
    public View mErrorView;// 网络异常页面

    /**
     * Set when a request starts and cleared when the callback gets cache state 0 or 5; the
     * deferred spinner start in fetchData checks it before showing the spinner.
     */
    public boolean mIsLoading = false;

    /**
     * Static entry point; the slide-in transition is applied right after startActivity so that it
     * belongs to this launch.
     */
    public static void launch(Activity pActivity) {
        Intent intent = new Intent(pActivity, ActivityPersional.class);
        pActivity.startActivity(intent);
        Util.overridePendingTransition(pActivity, R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_layout);
        initViews();
    }

    /**
     * Binds views and wires listeners, then starts the first load last, so mRefreshLayout and its
     * listener already exist when fetchData uses them.
     */
    private void initViews() {
        mRefreshLayout = (ZYSwipeRefreshLayout) findViewById(R.id.content_refresh);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bookshelf_top_bg));
        mTitleBar = (ZYTitleBar) findViewById(R.id.public_top);
        mAvatarView = (SlideAccountView) findViewById(R.id.iv_avatar);
        mUserNameView = (TextView) findViewById(R.id.tv_username);
        mCoinView = (TextView) findViewById(R.id.tv_coin);
        mCouponView = (TextView) findViewById(R.id.tv_coupon);

        mLevelView = (TextView) findViewById(R.id.tv_level);
        mChargeView = findViewById(R.id.persional_charge);
        mSignView = findViewById(R.id.persional_sign);
        mMissionView = findViewById(R.id.persional_mission);
        mReplaceView = findViewById(R.id.persional_replace);
        mRichesView = findViewById(R.id.persional_riches);
        mCommentView = findViewById(R.id.persional_comment);

        mTitleBar.setTitleText(R.string.user_center);
        mChargeView.setOnClickListener(this);
        mSignView.setOnClickListener(this);
        mMissionView.setOnClickListener(this);
        mReplaceView.setOnClickListener(this);
        mRichesView.setOnClickListener(this);
        mCommentView.setOnClickListener(this);
        mAvatarView.setOnClickListener(this);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe comes after the layout is shown, so the spinner can be started at once
                // rather than posted.
                fetchData(false);
            }
        });
        fetchData(true);
    }

    private void startLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ActivityPersional.this, LoginActivity.class);
                intent.putExtra("LauncherBy", LauncherByType.Person);
                // The same request code is matched in onActivityResult to reload after a
                // successful login.
                ActivityPersional.this.startActivityForResult(intent, 28672);
                Util.overridePendingTransition(ActivityPersional.this, R.anim.options_panel_enter, R.anim.options_panel_out);
            }
        });
    }

    private void startRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Only stops the refresh spinner; each handled reply in fetchData ends with a call to it, and
     * runOnUiThread lets it be called from any thread.
     */
    private void checkLanguageChange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Hides the error page if it was ever inflated; the null check covers the case where no
     * failure has happened yet.
     */
    private void clearCurrentActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With pIsRefresh true, the spinner start is posted to mRefreshLayout until the view is laid
     * out, and it is skipped if the reply has already cleared mIsLoading. With false, the spinner
     * starts at once.
     */
    private void fetchData(boolean pIsRefresh) {
        mIsLoading = true;
        if (pIsRefresh) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsLoading) {
                        startRefreshing();
                    }
                }
            });
        } else {
            startRefreshing();
        }
        // The request is keyed on the user name from the Account singleton; the reply reaches
        // onHttpEvent with a cache state and the raw body as pV.
        RequestUtil.onGetData(true, false, "https://api.app.example/user/info?user_name=" + Account.getInstance().getUserName(), new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean pSucess, int pCacheState, Object pV) {
                // Only cache states 0 and 5 are handled; any other state leaves mIsLoading and the
                // spinner as they are.
                switch (pCacheState) {
                    case 0: {
                        mIsLoading = false;
                        showErrorView();
                        break;
                    }
                    case 5: {
                        mIsLoading = false;
                        if (pV == null) return;
                        // Parsing needs pV to be the reply body as a String; the cast sits inside
                        // the try, so any other type ends in the catch below.
                        PersionalBean persionalBean = new PersionalBean();
                        JSONObject json_root;
                        int code;
                        try {
                            json_root = new JSONObject((String) pV);
                            // getInt throws if "code" is absent or not a number, and the outer
                            // catch then only stops the spinner.
                            code = json_root.getInt("code");
                            // Code 0 fills the bean; missing fields fall back to optInt/optString
                            // defaults (0 or "") rather than failing. Code 7 sends the user to
                            // login. Any other code only stops the refresh spinner.
                            if (code == 0) {
                                JSONObject body_data = json_root.getJSONObject("body");
                                persionalBean.setVouncherAmount(body_data.optInt("voucher_amount"));
                                persionalBean.setRegType(body_data.optInt("reg_type"));
                                persionalBean.setStatus(body_data.optString("status"));
                                persionalBean.setVersionId(body_data.optString("version_id"));
                                persionalBean.setCoinAmount(body_data.optInt("coin_amount"));
                                persionalBean.setNick(body_data.optString("nick"));
                                persionalBean.setLevel(body_data.optInt("level"));
                                persionalBean.setImageAvatar(body_data.optString("avatar"));
                                try {
                                    // Kept in its own try because getJSONObject throws when "vip"
                                    // is missing; catching it here still lets the other fields be
                                    // shown.
                                    persionalBean.setVipInfo(VipInfoParser.parse(body_data.getJSONObject("vip")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                showPersionalInfo(persionalBean);
                                checkLanguageChange();
                            } else if (code == 7) {
                                checkLanguageChange();
                                startLogin();
                            } else {
                                checkLanguageChange();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkLanguageChange();
                        }
                        break;
                    }
                }
            }
        });
    }

    public void showErrorView() {
        // Stops the spinner before the error page is shown.
        checkLanguageChange();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mErrorView == null) {
                    // A ViewStub can be inflated only once, so the result is kept in mErrorView
                    // and reused on later failures.
                    ViewStub viewStub = (ViewStub) (ActivityPersional.this.findViewById(R.id.store_loading_error));
                    mErrorView = viewStub.inflate();
                    mErrorView.findViewById(R.id.online_error_btn_retry).setOnClickListener(ActivityPersional.this);
                    TextView onLine_ViewError_BTN_Retry = (TextView) mErrorView.findViewById(R.id.online_error_btn_retry);
                    String noticeStr = APP.getString(R.string.cartoon_chapter_load_error);
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(noticeStr);
                    ForegroundColorSpan pColor = new ForegroundColorSpan(APP.getAppContext().getResources().getColor(R.color.md_text_color));
                    // colour the text after the full-width comma
                    int endIndex = noticeStr.indexOf('\uFF0C') + 1;
                    onLine_ViewError_BTN_Retry.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
                    // If the string has no full-width comma, indexOf gives -1 and endIndex is 0,
                    // so the whole text is coloured. For example, a comma at index 4 in a
                    // 10-character string colours indices 5 to 9.
                    spanBuilder.setSpan(pColor, endIndex, noticeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    onLine_ViewError_BTN_Retry.setText(spanBuilder);
                    onLine_ViewError_BTN_Retry.setOnClickListener(ActivityPersional.this);
                } else {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showPersionalInfo(PersionalBean persionalBean) {
        // Hides any earlier error page before the content block is revealed.
        clearCurrentActivity();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.persional_content).setVisibility(View.VISIBLE);
                mCouponView.setText(String.valueOf(persionalBean.getVouncherAmount()));
                mCoinView.setText(String.valueOf(persionalBean.getCoinAmount()));
                mUserNameView.setText(persionalBean.getNick());
                // A level of 3 is shown as LV3; a missing level parses to 0 and shows LV0.
                mLevelView.setText("LV" + persionalBean.getLevel());

                // The avatar loads asynchronously. A null or invalid bitmap keeps the current
                // image, and load errors leave it unchanged.
                VolleyLoader.getInstance().get(persionalBean.getImageAvatar(), null, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() == null || BitmapUtil.isInvalid(response.getBitmap()))
                            return;
                        mAvatarView.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the login screen started by startLogin finishes with RESULT_OK;
        // cancelling leaves the page as it was.
        if (requestCode == 28672 && resultCode == RESULT_OK) {
            fetchData(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.persional_charge) {
            // Each tile opens a web page whose address goes through URL.decorateUrl, always with
            // the same -1 and empty-string arguments.
            Online.startOnlineActivity(URL.decorateUrl("https://abs.app.example/mobile/app/app.php?ca=Recharge_Google.Index"), -1, "");
        } else if (id == R.id.persional_sign) {
            Online.startOnlineActivity(URL.decorateUrl("https://abs.app.example/mobile/app/app.php?ca=Sign.Index"), -1, "");
        } else if (id == R.id.persional_mission) {
            Online.startOnlineActivity(URL.decorateUrl("https://abs.app.example/mobile/app/app.php?ca=Task.Index"), -1, "");
        } else if (id == R.id.persional_replace) {
            Online.startOnlineActivity(URL.decorateUrl("https://abs.app.example/mobile/app/app.php?ca=User_GiftCenter.Index"), -1, "");
        } else if (id == R.id.persional_riches) {
            Online.startOnlineActivity(URL.decorateUrl("https://abs.app.example/mobile/app/app.php?ca=Myassets.Index"), -1, "");
        } else if (id == R.id.persional_comment) {
            Online.startOnlineActivity(URL.decorateUrl("https://abs.app.example/mobile/app/app.php?ca=Book_Comments.CommentApi&launch=newtabpage"), -1, "");
        } else if (id == R.id.iv_avatar) {
            Online.startOnlineActivity(URL.decorateUrl("https://abs.app.example/mobile/app/app.php?ca=User_Space.Profile"), -1, "");
        } else if (id == R.id.online_error_btn_retry) {
            // Retry starts the spinner at once, since the layout is already on screen.
            fetchData(false);
        }
    }
}
