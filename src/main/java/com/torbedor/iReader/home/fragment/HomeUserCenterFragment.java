/*
 * Builds the "me" page: it shows the login state, nickname, avatar, coin and voucher counts, and a
 * message red dot, and it routes each tapped row to its own screen. onCreateView reuses or
 * inflates the root view, binds every child in initViews and creates a UserInfoLoader. On resume,
 * that loader is asked for user info while logged in, and its onPersonalLoaded callback posts the
 * coin and voucher numbers back to the views. Taps that need an account go through checkLogin,
 * which can open login under request code 28672. onActivityResult and the pendingRefresh flag
 * refresh the header once the user comes back.
 */
package com.torbedor.iReader.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.ui.ActivityAccountDetail;
import com.torbedor.iReader.active.welfare.ActivityUserWelfare;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.feedback.ActivityFeedBack;
import com.torbedor.iReader.messageCenter.MessageCenterActivity;
import com.torbedor.iReader.nativeBookStore.activity.ActivitySign;
import com.torbedor.iReader.nativeBookStore.activity.ActivityUserEdit;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.persional.model.PersionalBean;
import com.torbedor.iReader.setting.ui.ActivitySettingAbroad;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.DotImageView;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.redpoint.RedPointManager;

import app.shelf.PersonalCallback;
import app.home.UserInfoLoader;
import app.slide.SocialLinks;

import navigation.CloudNavigator;
import navigation.FontDownloadLauncher;

import app.stats.LanguageUtil;

import app.analytics.UMengEvents;

import app.store2.RechargeLauncher;

import app.redpoint.model.MessageCountInfo;

public class HomeUserCenterFragment extends BookStoreFragmentBase implements View.OnClickListener, PersonalCallback {

    /**
     * Recreated on every onCreateView, detached and nulled in onDestroy, so any use must check for
     * null.
     */
    public UserInfoLoader                 userCenterPresenter;
    public TextView                       coinNumText;
    public TextView                       voucherNumText;
    public Button                         personLoginButton;
    public TextView                       userNameText;
    public LinearLayout                   userNameLayout;
    public SlideAccountView               avatarView;

    public View                           accountLayout;
    public DotImageView                   notificationIcon;

    /**
     * Set before opening a screen that can change the profile or balance; the next onResume clears
     * it and redraws the name and avatar once.
     */
    public boolean                        pendingRefresh;


    @Override


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Turns off the gesture handling set up by the base class for this page.
        setGuestureEnabled(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept rootView is detached from its old parent first, since a view can have only one
        // parent and the fragment manager adds the returned view again.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        } else {
            // The layout is inflated without attaching; the content goes through wrapWithGuesture,
            // and the method returns rootView either way.
            View contentView = inflater.inflate(R.layout.home_user_center_layout, container, false);
            wrapWithGuesture(contentView);
        }
        // Runs on both paths, so click listeners, the red-dot counter and the header state are set
        // up again on every view creation.
        initViews();
        userCenterPresenter = new UserInfoLoader(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is detached before the reference is dropped, so it can stop delivering
        // callbacks to this fragment.
        userCenterPresenter.detach();
        userCenterPresenter = null;
        // RedPointManager is a singleton, so its counter is cleared here to stop it calling into
        // this fragment's views after destroy.
        RedPointManager.getInstance().setCounter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end is reported only while the fragment is not hidden, matching the start call in
        // onResume; hidden and shown switches are reported in onPageVisible instead.
        if (!isHidden()) {
            BEvent.umOnPageEnd(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            BEvent.umOnPageStart(getPageName());
        }
        // User info is asked for on every resume, not just the first, so balances change after
        // recharging or signing in elsewhere.
        refreshPresenter();
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshUserInfo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "me_home_page"));
    }

    @Override
    public void onPageVisible(boolean visible) {
        // visibleResumed holds the last state seen, so only a real change sends a start or end
        // event. For example, two visible(true) calls in a row send one start.
        if (visible && !visibleResumed) {
            BEvent.umOnPageStart(getPageName());
        } else if (!visible && visibleResumed) {
            BEvent.umOnPageEnd(getPageName());
        }
        visibleResumed = visible;
        if (visible) {
            // Nothing is posted once the fragment is destroyed, because the posted task touches
            // its views.
            if(isFragmentDestroyed()) return;
            // The refresh is posted to run after the current message instead of inside the
            // visibility callback.
            handler.post(() -> {
                refreshUserInfo();
                updateRedDot();
            });
        }
    }

    private void refreshPresenter() {
        // Without a username and token nothing is requested, and a null loader means the fragment
        // is past onDestroy.
        if (checkLogin(false)) {
            if (userCenterPresenter != null) {
                userCenterPresenter.requestUserInfo();

            }
        }
    }

    @Override
    public void onLogout() {}

    @Override
    public void onRefresh() {
        LoginActivity.startFromCurrentActivity();
    }

    /**
     * 用户姓名、头像刷新
     */
    private void refreshUserInfo() {
        // Logged in shows the name layout and hides the login button; logged out does the reverse,
        // and refreshAccount runs in both cases.
        boolean hasLogin = checkLogin(false);
        if (hasLogin) {
            personLoginButton.setVisibility(View.GONE);
            userNameLayout.setVisibility(View.VISIBLE);
            //昵称：优先显示昵称，昵称为空时返回userName。
            if (!TextUtils.isEmpty(Account.getInstance().getNickName())) {
                userNameText.setText(Account.getInstance().getNickName());
            } else {
                userNameText.setText(Account.getInstance().getUserName());
            }
            // Asks the avatar view to redraw its head picture after the login state or profile may
            // have changed.
            avatarView.invalidateHeadPic();
        } else {
            personLoginButton.setVisibility(View.VISIBLE);
            userNameLayout.setVisibility(View.GONE);
        }
        refreshAccount();

    }

    private void updateRedDot() {
        // Reads the cached state for the message-center key; a missing entry or show == false
        // hides the dot.
        MessageCountInfo info = RedPointManager.getInstance().getPoint("open://message");
        if (info != null && info.show) {
            // countType 0 shows the display value 0 but counts as 1; any other type uses the real
            // count. For example, countType 0 with count 5 displays 0 and dispatches 1, while
            // countType 2 with count 5 displays and dispatches 5.
            int redDotDisplay = info.countType == 0 ? 0 : info.count;
            notificationIcon.setRedDotDisplay(redDotDisplay);
            int count = info.countType == 0 ? 1 : info.count;
            // The dispatch is posted to the application handler, so it runs after this method
            // returns rather than inside it.
            IreaderApplication.getInstance().getHandler().post(()->{
                RedPointManager.getInstance().dispatchCount(count);
            });
        } else {
            notificationIcon.hideRedDot();
        }
    }

    private void refreshAccount() {
        // Re-reads the shared account's VIP level; only an account without a token loses it.
        Account.getInstance().refreshVip();
    }

    private boolean checkLogin(boolean showLogin) {
        // Both a non-empty username and a token are needed. A username without a token counts as
        // logged out.
        if (!TextUtils.isEmpty(Account.getInstance().getUserName()) && Account.getInstance().hasToken()) {
            return true;
        } else {
            if (showLogin) {
                // When asked to, it opens login for a result under 28672, so a successful login
                // comes back through onActivityResult. The method still returns false, so the
                // caller skips its action this time.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 28672);
            }
            return false;
        }
    }

    private void initViews() {
        ZYTitleBar  titleLayout = (ZYTitleBar) findView(R.id.home_user_center_title);
        titleLayout.getLeftIconView().setVisibility(View.GONE);
        titleLayout.getTitleView().setVisibility(View.INVISIBLE);
        int paddingLeft = APP.getResources().getDimensionPixelOffset(R.dimen.home_title_padding);
        titleLayout.getTitleView().setPadding(paddingLeft,0,0,0);

        // Must be assigned before setupRedDot below, which writes to this icon at once and from
        // the counter callback.
        notificationIcon = (DotImageView) titleLayout.addDotImage(R.id.home_user_center_notification_icon, R.drawable.home_user_center_notification, this);

        //在titleBar上面加状态栏
        View statusBarView = findView(R.id.v_top_status_bar_view);
        // Below API 23 (M), the status-bar spacer gets the theme colour as its background; on
        // newer releases it keeps the layout's own background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarView.setBackgroundResource(R.color.app_theme_color);
        }
        // The spacer's height comes from IMenu.getIMenuHeadHei(), so the title bar sits below the
        // status bar.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IMenu.getIMenuHeadHei()));

        //右边的设置按钮
        titleLayout.addRightImage(R.id.home_user_center_setting_icon, R.drawable.home_user_center_setting, this);

        personLoginButton = (Button) findView(R.id.person_login);
        userNameText = (TextView) findView(R.id.user_name_text);
        userNameLayout = (LinearLayout) findView(R.id.user_name_layout);

        // A saved language starting with "in-" swaps the social row's icon and text to the
        // Instagram variant; onClick checks the same prefix to choose which page to open.
        if(LanguageUtil.getSavedLanguage().startsWith("in-")){
            ImageView facebookItemIcon = (ImageView) findView(R.id.facebook_item_icon);
            facebookItemIcon.setImageResource(R.drawable.new_login_instagram);
            TextView facebookItemText = (TextView) findView(R.id.facebook_item_text);
            facebookItemText.setText(R.string.setting_account_ins);
        }

        avatarView = (SlideAccountView) findView(R.id.user_center_my_avatar);
        coinNumText = (TextView) findView(R.id.user_coin_num);
        voucherNumText = (TextView) findView(R.id.user_voucher_num);

        accountLayout = findView(R.id.user_center_my_account_layout);

        //设置小红点
        setupRedDot();

        findView(R.id.user_center_help_layout).setOnClickListener(this);
        findView(R.id.user_center_my_books_layout).setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        findView(R.id.found_share).setOnClickListener(this);
        findView(R.id.found_facebook).setOnClickListener(this);
        findView(R.id.user_center_recharge_item).setOnClickListener(this);
        findView(R.id.found_sign).setOnClickListener(this);
        findView(R.id.found_task).setOnClickListener(this);
        View giftLayout = findView(R.id.found_gift);
        //礼包码界面在中文环境显示
        String defaultLanguage = LanguageUtil.resolveSystemLanguage();
        // The gift row is visible only when the system language, not the saved app language,
        // starts with "zh-".
        giftLayout.setVisibility(defaultLanguage.startsWith("zh-") ? View.VISIBLE : View.GONE);
        giftLayout.setOnClickListener(this);
        findView(R.id.found_plugin).setOnClickListener(this);
        findView(R.id.user_center_head_content).setOnClickListener(this);
        //福利中心
        findView(R.id.found_welfare).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        personLoginButton.setOnClickListener(this);
        //清除缓存目录中的头像文件
        FILE.delete(PATH.getHashedCachePath(Account.getInstance().getUserAvatar()));
        // Last, because it needs the login button, name views and avatar bound above.
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_center_help_layout) {
            startActivity(new Intent(getActivity(), ActivityFeedBack.class));
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            BEvent.umEvent("me_operation", UMengEvents.toParamMap("operation", "click_help"));
            BEvent.gaEvent("homepage", "me", "help", null);
        } else if (id == R.id.home_user_center_setting_icon) {
            startActivity(new Intent(getActivity(), ActivitySettingAbroad.class));
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            BEvent.gaEvent("homepage", "me", "set", null);
            BEvent.umEvent("me_operation", UMengEvents.toParamMap("operation", "click_setting"));

        } else if (id == R.id.user_center_my_books_layout) {
            // checkLogin(true) sends a logged-out user to login instead of opening the cloud books
            // screen.
            if (checkLogin(true)) {
                CloudNavigator.openCloud(getActivity(), true);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                BEvent.gaEvent("homepage", "me", "books", null);
                BEvent.umEvent("me_operation", UMengEvents.toParamMap("operation", "click_mybooks"));
            }
        } else if (id == R.id.person_login) {
            // Uses the same 28672 request code as checkLogin, so onActivityResult handles both the
            // same way.
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 28672);
            BEvent.gaEvent("homepage", "me", "loginBtn", null);

        } else if (id == R.id.user_center_my_avatar) {
            // Editing the profile needs an account; a logged-out tap does nothing here, with no
            // login prompt.
            if (checkLogin(false)) {
                pendingRefresh = true;
                ActivityUserEdit.start((Context) getActivity());
                BEvent.gaEvent("homepage", "me", "profile", null);
                BEvent.umEvent("me_operation", UMengEvents.toParamMap("operation", "click_profile"));
            }
        } else if (id == R.id.user_center_recharge_item) {
            // Set before the login check, so even a tap that only leads to login triggers a header
            // refresh on the next resume.
            pendingRefresh = true;
            if (checkLogin(true)) {
                RechargeLauncher.openRecharge(getActivity());
            }
            BEvent.umEvent("me_operation", UMengEvents.toParamMap("operation", "click_recharge"));
            BEvent.gaEvent("homepage", "me", "recharge", null);
        } else if (id == R.id.user_center_my_account_layout) {
            // Account details open for a result under 28672, so returning with RESULT_OK refreshes
            // the header and red dot. The "me_operation" event is sent whether or not the user is
            // logged in.
            if (checkLogin(true)) {
                startActivityForResult(new Intent(getActivity(), ActivityAccountDetail.class), 28672);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                BEvent.gaEvent("homepage", "me", "account", null);
            }
            BEvent.umEvent("me_operation", UMengEvents.toParamMap("operation", "click_account"));

        } else if (id == R.id.home_user_center_notification_icon) {
            startActivity(new Intent(getActivity(), MessageCenterActivity.class));
            Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            BEvent.gaEvent("homepage", "me", "news", null);
            BEvent.umEvent("me_operation", UMengEvents.toParamMap("operation", "click_news"));

        }else if (id == R.id.found_share) {
            String systemLanguage = LanguageUtil.resolveSystemLanguage();
            if (!TextUtils.isEmpty(systemLanguage)) {
                systemLanguage.startsWith("th-");
            }
            String sharePic = "https://portal.example/app/static/i/sign-in.jpg";

            // Builds a link share from fixed title, description, store address and image, plus the
            // position and type values from ShareUtil.
            MessageReqLink req = new MessageReqLink("Share Comic Cat",
                    "Download iReader App",
                    "Comic Cat App details",
                    ShareUtil.getPosExp(),
                    ShareUtil.getTypeExp(),
                    "https://play.google.com/store/apps/details?id=com.example.comics",
                    sharePic);
            // Shares from the current activity with ShareEnum.NONE; the status callback only
            // passes through to ShareStatus.
            Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.NONE, req, new ShareStatus() {
                @Override
                public void onShareStatus(MessageReq message, int status, String statusDes) {
                    super.onShareStatus(message, status, statusDes);
                }
            });
            BEvent.gaEvent("homepage", "discover", "share", null);
            BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_share"));
        } else if (id == R.id.found_facebook) {

            String defaultLanguage = LanguageUtil.getSavedLanguage();
            // Indonesian app language opens the Instagram page in the browser; every other
            // language goes through SocialLinks.
            if (defaultLanguage.startsWith("in-")) { //印尼使用Instragam
                APP.openUrl("https://www.instagram.com/example_books/");
            } else {
                SocialLinks.openFanPage(getActivity(), false);
            }
            BEvent.gaEvent("homepage", "discover", "fb", null);
            BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_fb"));
        } else if (id == R.id.found_sign) {
            ActivitySign.start((Context) getActivity());
            BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_sign"));
            BEvent.gaEvent("homepage", "discover", "sign", null);
        } else if (id == R.id.found_task) {
            // The task page address is passed through URL.decorateUrl before Online opens it, with
            // -1 for the animation and an empty string.
            String url = URL.decorateUrl("https://portal.example/app/app.php?ca=Task.Index");
            Online.startOnlineActivity(url, -1, "");
            BEvent.gaEvent("homepage", "discover", "task", null);
            BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_task"));
            BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "discover_task_page"));
        } else if (id == R.id.found_plugin) {
            FontDownloadLauncher.launch(APP.getCurrActivity(), null);
            BEvent.gaEvent("homepage", "discover", "plugins", null);
            BEvent.umEvent("discover_operation", UMengEvents.toParamMap("operation", "click_plug-in"));
        } else if (id == R.id.user_center_head_content) {
            // Same target as the avatar tap but sends no analytics events.
            if (checkLogin(false)) {
                pendingRefresh = true;
                ActivityUserEdit.start((Context) getActivity());
            }
        } else if (id == R.id.found_gift) {
            String url = URL.decorateUrl("https://portal.example/app/app.php?ca=User_GiftCenter.Index");
            final int defaultAnimation = -1;
            Online.startOnlineActivity(url, defaultAnimation, "");
            BEvent.gaEvent("homepage", "discover", "gift", null);
        } else if (id == R.id.found_welfare) {
            // A logged-out user is sent to login and the welfare screen is not opened.
            boolean checkLogin = checkLogin(true);
            if (!checkLogin) {
                return;
            }
            ActivityUserWelfare.start(getActivity(),0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 28672 with RESULT_OK (-1) redraws; a cancelled login or account screen
        // leaves the header as it is.
        if (requestCode == 28672 && resultCode == -1) {
            refreshUserInfo();
            updateRedDot();
        }
    }

    /**
     * 设置小红点
     */
    private void setupRedDot() {
        updateRedDot();
        //设置监听
        RedPointManager.getInstance().setCounter(ids -> {
            MessageCountInfo info = ids.get("open://message");
            if (info != null && info.show) {
                int redDotDisplay = info.countType == 0 ? 0 : info.count;
                notificationIcon.setRedDotDisplay(redDotDisplay);
                return info.countType == 0 ? 1 : info.count;
            }
            notificationIcon.hideRedDot();
            return -1;
        });
    }

    @Override
    public String getPageName() {
        return "me_home_page";
    }

    @Override
    public void onPersonalLoaded(PersionalBean persionalBean) {
        // Posted to the application handler, so the views are updated from that handler's queue,
        // not from the caller's context.
        IreaderApplication.getInstance().getHandler().post(() -> {
            // Checked inside the task because the fragment can be destroyed between posting and
            // running; a null bean leaves the old numbers shown.
            if(isFragmentDestroyed()) return;
            if (persionalBean == null) {
                return;
            }
            Paint.FontMetrics coinPaint = coinNumText.getPaint().getFontMetrics();
            float coin_baseline = coinPaint.bottom;
            float coinFontCenter = coinPaint.descent;
            // Coin and voucher amounts are shown as plain numbers converted with String.valueOf.
            coinNumText.setText(String.valueOf(persionalBean.getCoinAmount()));
            voucherNumText.setText(String.valueOf(persionalBean.getVouncherAmount()));
        });
    }
}
