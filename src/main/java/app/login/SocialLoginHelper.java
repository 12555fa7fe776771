/*
 * Records which login method the user last used and shows it back to them. The method name is
 * written both to a file in the backup directory and to SPHelper under "login_save".
 * loadSavedLogin prefers the SPHelper value and reads the file only when that value is empty.
 * getLoginTypeName maps the raw stored name to a display constant, which setLoginIcon uses to pick
 * an icon and showRecentLogin uses to find the button tagged with that name. A type can be staged
 * in pendingLoginType and written out later by persistPendingLogin. showRecentLogin and
 * dismissPopup share the popupWindow field.
 */
package app.login;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;

import java.io.File;
import java.io.FileInputStream;

import util.StringUtil;

public class SocialLoginHelper
{
    /**
     * Display names. setLoginIcon switches on them, and showRecentLogin looks up the button whose
     * tag equals one of them.
     */
    public static final String FACEBOOK  = "Facebook";
    public static final String GOOGLE    = "Google";
    public static final String ZALO      = "Zalo";
    public static final String LINE      = "Line";
    public static final String WEIXIN    = "Weixin";
    public static final String PHONE     = "Phone";
    public static final String MAIL      = "Mail";
    public static final String INSTAGRAM = "Instagram";
    /**
     * Static and shared across instances; an empty value means nothing is staged.
     */
    public static       String pendingLoginType = "";

    public PopupWindow popupWindow;

    public static File getLoginFile()
    {
        // The name "login" is appended directly to the backup directory string on each call.
        return new File(PATH.getBackupDir() + "login");
    }


    public static void saveLogin(String content)
    {
        // Writes both stores so that either one can answer loadSavedLogin.
        StringUtil.writeFile(getLoginFile(), content);
        SPHelper.getInstance().setString("login_save", content);
    }

    public static String loadSavedLogin()
    {
        String account_save = SPHelper.getInstance().getString("login_save", "");
        // The file is read only when the prefs copy is empty.
        if (TextUtils.isEmpty(account_save))
        {
            try
            {
                return StringUtil.readAll(new FileInputStream(getLoginFile()));
            }
            catch (Exception e)
            {
            }
        }
        // This is reached with the prefs value, or with empty text when the file is missing or
        // cannot be read.
        return account_save;
    }

    public static String getLoginTypeName()
    {
        String loginType = loadSavedLogin();
        if (!StringUtil.isNullOrEmpty(loginType))
            loginType = loginType.toLowerCase();
        // unknown login types are returned as they are
        String loginTypeText = loginType;
        switch (loginType)
        {
            case "facebook":
                loginTypeText = FACEBOOK;
                break;
            // Example: a stored "google_plus" maps to GOOGLE, "Google".
            case "google_plus":
                loginTypeText = GOOGLE;
                break;
            case "zalo":
                loginTypeText = ZALO;
                break;
            case "line":
                loginTypeText = LINE;
                break;
            case "email":
                loginTypeText = MAIL;
                break;
            case "phone":
                loginTypeText = PHONE;
                break;
            case "instagram":
                loginTypeText = INSTAGRAM;
                break;
            case "weixin":
                loginTypeText = WEIXIN;
                break;
            default:
                break;
        }
        return loginTypeText;
    }

    public static void setPendingLoginType(String loginType)
    {
        // Kept in memory only; nothing is stored until persistPendingLogin runs.
        pendingLoginType = loginType;
    }

    public static void persistPendingLogin()
    {
        // An empty pending type writes nothing. The field is not cleared after writing, so
        // repeated calls write the same value again.
        if (!TextUtils.isEmpty(pendingLoginType))
        {
            StringUtil.writeFile(getLoginFile(), pendingLoginType);
            SPHelper.getInstance().setString("login_save", pendingLoginType);
        }
    }

    public static void setLoginIcon(ImageView iconLoginType)
    {
        // ZALO has no case here, so it falls to the default, like an empty record or any unknown
        // type.
        switch (getLoginTypeName())
        {
            case FACEBOOK:
                iconLoginType.setImageResource(R.drawable.login_recoder_facebook);
                break;
            case GOOGLE:
                iconLoginType.setImageResource(R.drawable.login_recoder_google);
                break;
            case LINE:
                iconLoginType.setImageResource(R.drawable.login_recoder_line);
                break;
            case MAIL:
                iconLoginType.setImageResource(R.drawable.login_recoder_mail);
                break;
            case WEIXIN:
                iconLoginType.setImageResource(R.drawable.login_recoder_wechat);
                break;
            case INSTAGRAM:
                iconLoginType.setImageResource(R.drawable.login_recoder_instagram);
                break;
            case PHONE:
                iconLoginType.setImageResource(R.drawable.login_recoder_phone);
                break;
            default:
                iconLoginType.setImageResource(R.drawable.user_info_edit);
                break;
        }
    }

    public void showRecentLogin(final Activity activity, final boolean is_other_login)
    {
        // Only the prefs copy is checked, so a record that exists only in the login file shows no
        // popup.
        final String account_save = SPHelper.getInstance().getString("login_save", "");
        // 可能有悬浮的
        if (popupWindow != null)
        {
            // Any earlier popup is dismissed before the early return, so a cleared record also
            // hides a popup already on screen.
            popupWindow.dismiss();
        }
        if (TextUtils.isEmpty(account_save))
            return;
        int popupWidth = Util.dipToPixel(APP.getAppContext(), 60);
        final int margin10 = Util.dipToPixel(APP.getAppContext(), 10);
        try
        {
            TextPaint paint = new TextPaint();
            paint.setTextSize(Util.sp2px(APP.getAppContext(), 12.0f));
            int textWidth = (int) paint.measureText(APP.getString(R.string.login_recoder)) + Util.dipToPixel(APP.getAppContext(), 12);
            // The width is at least 60 dp and is widened to the 12 sp label width plus 12 dp.
            // Example: at density 3, a 150 px label gives 186 px, which exceeds 180 px.
            if (textWidth > popupWidth)
                popupWidth = textWidth;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A final copy that the anonymous listeners below can capture.
        final int finalPopupWidth = popupWidth;
        try
        {
            if (!is_other_login)
            {
                final View mail_layout = activity.findViewById(R.id.mail_login_layout);
                // Finds the button tagged with the display name; if no tag matches, no popup is
                // shown.
                final View loginBtn = mail_layout.findViewWithTag(getLoginTypeName());
                if (loginBtn != null)
                {
                    // Waits for layout so that getGlobalVisibleRect returns real coordinates.
                    loginBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            // Removing the listener on its first call makes the popup be created
                            // only once.
                            loginBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            popupWindow = new BasePopupWindow(activity.getLayoutInflater().inflate(R.layout.login_recoder_layout, null),
                                    finalPopupWidth, Util.dipToPixel(APP.getAppContext(), 30));
                            Rect rect = new Rect();
                            loginBtn.getGlobalVisibleRect(rect);// 该坐标是按照 0起点
                            // 键盘相关
                            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                            // Right-aligned 10 dp in from the button's right edge, at 70% of its
                            // height. Example: right 1000, top 400, height 100, width 186 and
                            // margin 30 give x 784 and y 470.
                            popupWindow.showAtLocation(mail_layout, Gravity.NO_GRAVITY, rect.right - finalPopupWidth - margin10, rect.top + (int) (rect.height() * 0.7f));
                        }
                    });
                }
            }
            else
            {
                // The other-login layout places the popup centered below the button instead of
                // beside it.
                final View other_layout = activity.findViewById(R.id.other_login_layout);
                final View loginBtn = other_layout.findViewWithTag(getLoginTypeName());
                if (loginBtn != null)
                {
                    loginBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            loginBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            popupWindow = new BasePopupWindow(activity.getLayoutInflater().inflate(R.layout.login_recoder_layout, null),
                                    finalPopupWidth, Util.dipToPixel(APP.getAppContext(), 30));
                            // 键盘相关
                            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

                            Rect rect = new Rect();
                            loginBtn.getGlobalVisibleRect(rect);// 该坐标是按照 0起点
                            // Example: left 300, button width 120 and popup width 186 give x 267,
                            // and y is the button's bottom edge.
                            popupWindow.showAtLocation(other_layout,Gravity.NO_GRAVITY, rect.left - (finalPopupWidth - loginBtn.getWidth()) / 2, rect.bottom);
                        }
                    });
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void dismissPopup()
    {
        // 销毁窗口
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        // Dropping the reference means the next showRecentLogin has nothing to dismiss.
        popupWindow = null;
    }
}
