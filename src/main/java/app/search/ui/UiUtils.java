/*
 * Static helpers for the search screens: converting dp and sp to pixels, reading the default
 * display size, hiding the soft keyboard, building a pressed-state background, filtering repeated
 * clicks and highlighting a query inside text. The click filter keeps its last click time in one
 * static field shared by every caller, so calls made from different views affect each other. The
 * other helpers keep no state.
 */
package app.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiUtils
{

    /**
     * 把dp转换为像素
     */
    public static final int dpToPx(Context context, int dp)
    {
        // Adds 1 before truncating, so 10 dp at density 2.0 gives 21 pixels, one more than
        // dpToPxByDensity returns for the same input.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()) + 1);
    }

    // 获取屏幕宽度
    @SuppressWarnings("deprecation")
    public static final int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        return display.getWidth();
    }

    /**
     * 把sp转换为像素
     */
    public static final int spToPx(Context context, int sp)
    {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp,
                context.getResources().getDisplayMetrics()) + 1);
    }

    /**
     * 把dp转换为像素
     */
    public static final int dpToPxFloat(Context context, float dp)
    {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()) + 1);
    }

    /**
     * 把dp转换为像素
     */
    public static final int dpToPxByDensity(Context context, int dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel instead of adding 1, so 10 dp at density 2.0 gives 20.
        return (int)(dp * density + 0.5f);
    }

    /**
     * 把dp转换为像素
     */
    public static final int dpToPxByResources(Resources resources, int dp)
    {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources.getDisplayMetrics()) + 1);
    }

    // 获取屏幕高度
    @SuppressWarnings("deprecation")
    public static final int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * 上次点击的时间
     */
    public static long lastClickTime;
    /** 两次点击的时间间隔 */
    public static final long DOUBLE_CLICK_INTERVAL = 500;

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity)
    {
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null)
        {
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboardFromView(Context context, View view)
    {
        if(context == null || view == null)
        {
            return;
        }
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only while the input method is active; HIDE_NOT_ALWAYS leaves alone a keyboard
        // that was shown by force.
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏键盘。并且清除editText的焦点
     */
    public static void hideKeyboardAndClearFocus(Activity activity,
            EditText editText)
    {
        if (activity != null && editText != null)
        {
            hideKeyboard(activity);
            editText.clearFocus();
            // Leaves the field non-focusable, so callers must make it focusable again before it
            // can take input.
            editText.setFocusable(false);
        }
    }

    public static Drawable createPressedDrawable(Drawable normal,
            Drawable pressed)
    {
        StateListDrawable bg = new StateListDrawable();
        Drawable normalDrawable = normal;
        Drawable pressedDrawable = pressed;
        // The pressed entry must be added first: StateListDrawable uses the first matching entry,
        // and the empty state set added next matches every state.
        bg.addState(new int[] { android.R.attr.state_pressed },
                pressedDrawable);
        bg.addState(new int[] {}, normalDrawable);
        return bg;
    }

    public static boolean isFastClick(long timeout)
    {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // A timeout of 0 selects the default 500 ms.
        if (timeout == 0)
        {
            timeout = DOUBLE_CLICK_INTERVAL;
        }
        if ((curClickTime - lastClickTime) <= timeout)
        {
            flag = true;
        }
        Log.e("doubleClickFilter", "timeout : " + timeout
                + "time - mLastClickTime :" + (curClickTime - lastClickTime));
        // The time is stored even for a rejected click, so with a 1000 ms timeout, taps 800 ms
        // apart are all rejected after the first.
        lastClickTime = curClickTime;
        return flag;
    }
    /**
     * Returns str parsed as HTML, with matches of the keyword wrapped in a colored font tag; an
     * empty keyword only parses str.
     */
    public static Spanned highlightKeyword(String str, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return Html.fromHtml(str);
        }
        // An exact match colors every occurrence. Otherwise it retries with the keyword's first
        // letter upper-cased and a different color, so keyword harry marks Harry in Harry Potter.
        // If neither form matches, the text comes back only parsed as HTML.
        if (str.contains(keyword)) {
            str = str.replace(keyword,
                "<font color=#2196f3>" + TextUtils.htmlEncode(keyword) + "</font>");
            return Html.fromHtml(str);
        } else {
            // 首字母大写后再匹配
            String tmp = Character.toUpperCase(keyword.charAt(0)) + keyword.substring(1);
            str = str.replace(tmp,
                "<font color=#333333>" + TextUtils.htmlEncode(tmp) + "</font>");
            return Html.fromHtml(str);
        }
        
    }
}
