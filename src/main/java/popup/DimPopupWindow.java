/*
 * PopupWindow base that fills the screen with a dimmed backdrop behind its content. It refuses to
 * show when the app's current activity is missing or finishing. Every constructor runs initPopup,
 * which replaces any width, height and focusable arguments with match-parent size, non-focusable
 * and not outside-touchable. The shown flag is plain state kept for subclasses, and inflateView
 * builds content views without a parent.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.theme.NightThemeManager;

public class DimPopupWindow extends PopupWindow {

    public DimPopupWindow(View view) {
        super(view);
        initPopup(view);
    }

    @Override
    public void setTouchInterceptor(View.OnTouchListener l) {
        super.setTouchInterceptor(l);
    }


    /*
    * 防止弹窗在activity已经finish情况弹出
    * */
    @Override
    public void showAsDropDown(View anchor ,int xoff ,int yoff ,int gravity) {
        if(APP.getCurrActivity() == null || APP.getCurrActivity().isFinishing())return;
        super.showAsDropDown(anchor ,xoff ,yoff ,gravity);
    }

    /*
     * 防止弹窗在activity已经finish情况弹出
     * */
    @Override
    public void showAtLocation(View parent ,int gravity ,int x ,int y) {
        if(APP.getCurrActivity() == null || APP.getCurrActivity().isFinishing())return;
        super.showAtLocation(parent ,gravity ,x ,y);
        // Night theme styling is applied to the content after the window is shown, so it runs
        // again on every call that gets past the activity check.
        NightThemeManager.applyNightTheme(getContentView());
    }

    /*
     * 为true时，子类在弹出后播放动画
     * */
    public boolean shown;

    /*
     * 构造函数，通过initPopup添加一层透明黑色层，使popwindow背景变暗
     * */
    public DimPopupWindow(View view, int width, int height) {
        super(view, width, height);
        initPopup(view);
    }

    /*
     * 初始化
     * */
    public void initPopup(View view) {
        setContentView(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Keeps the window from being attached within the decor; this call exists only from
            // API 22 on.
            setAttachedInDecor(false);
        }
        setFocusable(false);
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 半透明黑色背景，使popwindow背景变暗
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8c000000")));
    }

    public DimPopupWindow(View view, int width, int height, boolean focusable) {
        super(view, width, height, focusable);
        initPopup(view);
    }

    public DimPopupWindow(int width, int height) {
        // Below API 14 an empty View on the application context is passed as content. From API 14
        // on, the content is null, and initPopup receives that same null until setContentView is
        // called with a real view.
        super(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new View(IreaderApplication.getInstance()) : null, width, height);
        initPopup(getContentView());
    }

    public boolean getShown() {
        return this.shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public static View inflateView(Context context, int res) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout's root is not attached and its own layout params are not
        // applied.
        return inflater.inflate(res, null);
    }
}
