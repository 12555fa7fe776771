/*
 * Loads one fixed layout with a title bar, a center area and a bottom button area, and keeps
 * references to those parts for subclasses and callers. Each constructor stores its arguments and
 * then calls init. init loads the layout, finds the parts, installs cancelListener and last calls
 * the onInitViews hook. Window size, gravity and animations are kept in fields and written to the
 * window only by show() or showFullScreen(), and only while the dialog is not yet showing. Input
 * to the dialog is also reported to an owning Activity, and cancel and dismiss are reported to the
 * reader Activity when that is the context.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.read.R;

/**
 * 自定义的dialog 布局为上下结构
 *   顶部标题栏
 *  中间内容自定义
 *  底部按钮
 */

public class CustomDialog  extends BaseDialog {
    /**
     * These layout fields stay null when init returns early or the layout lacks an id, which is
     * why the methods below check them before use.
     */
    public LinearLayout titleBar;// 标题栏布局
    public CancelListener actionListener;// 返回键监听
    public LinearLayout bottomLayout;// 底部按钮布局
    public LinearLayout centerLayout;// 中间区域布局
    public LinearLayout rootLayout;// 根布局
    /** 自定义dialog data对象 用于传递数据 */
    public Object data;
    public int gravity;// 对应window 的gravity 应该在显示前调用
    /**
     * Zero means the theme's animations are kept. show and showFullScreen apply this value only
     * when it is non-zero.
     */
    public int windowAnimations;
    public OutsideTouchListener outsideTouchListener;
    /**
     * Null after reset, and then show, notifyUserInteraction and the listeners installed by show
     * skip their Activity checks.
     */
    public Context context;
    private View centerWrapper;// Wrapper of the center area, kept after centerLayout is detached
    /**
     * Zero means no fixed size. show() then picks the width from gravity (WRAP_CONTENT or
     * MATCH_PARENT) and uses WRAP_CONTENT for the height.
     */
    public int width;
    public int height;
    /**
     * windowAnimations is stored before init, so a subclass's onInitViews already sees it.
     */
    public CustomDialog(Context context, int theme, int windowAnimations) {
        super(context, theme);
        this.windowAnimations = windowAnimations;
        init(context);
    }
    
    /**
     * Pixel sizes used by the next show(); they do not change a dialog that is already showing.
     */
    public void setSize(int wid,int heg){
        width=wid;
        height=heg;
    }
    
    /**
     * 用view替换centerLayout所在容器中的内容
     */
    public void setCenterView2(View view) {
        if (centerLayout == null) {
            return;
        }
        // The wrapper is emptied rather than centerLayout. This detaches centerLayout itself, and
        // later calls still reach the same wrapper through the cached centerWrapper.
        ViewGroup vp = (ViewGroup) findCenterWrapper();
        vp.removeAllViews();
        vp.addView(view,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * Returns the current parent of centerLayout and caches it, so the wrapper can still be found
     * after centerLayout is detached. It returns null if centerLayout never had a parent and
     * nothing was cached.
     */
    private View findCenterWrapper() {
        if (centerLayout.getParent() != null) {
            centerWrapper = (View) centerLayout.getParent();
        }
        return centerWrapper;
    }
    
    /**
     * 用view替换centerLayout所在容器中的内容 使用指定的布局参数
     */
    public void setCenterView2WithParams(View view, LinearLayout.LayoutParams lp) {
        if (centerLayout == null) {
            return;
        }
        ViewGroup vp = (ViewGroup) findCenterWrapper();
        vp.removeAllViews();
        vp.addView(view, lp);
    }
    
    /**
     * 用布局文件替换centerLayout所在容器中的内容
     */
    public void setCenterLayoutRes(int id) {
        if (centerLayout == null) {
            return;
        }
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own layout_ attributes are dropped and
        // addView gives it default parameters.
        View view = factory.inflate(id, null);
        ViewGroup vp = (ViewGroup) findCenterWrapper();
        vp.removeAllViews();
        vp.addView(view);
    }
    
    /**
     * 填充布局到centerLayout中
     * */
    public void fillCenterLayout(int rid) {
        if (centerLayout == null) {
            return;
        }
        // Unlike setCenterLayoutRes, this keeps centerLayout in the tree and only swaps its
        // children.
        centerLayout.removeAllViews();
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(rid, null);
        centerLayout.addView(view);
    }
    
    /**
     * Installed by init, unless the constructor was handed a cancel listener to use instead. show()
     * replaces it with a listener that also notifies the reader Activity and then calls it.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (actionListener != null) {
                // data is whatever setData last stored, or null.
                actionListener.onCancel(data);
            }
        }
    };
    
    /**
     * 通知Activity用户交互
     * */
    private void notifyUserInteraction() {
        // Events sent to a dialog window do not reach the Activity's own dispatch methods. This
        // call keeps the Activity's onUserInteraction informed of keys, touches and trackball
        // input in the dialog.
        if (context instanceof Activity) {
            ((Activity) context).onUserInteraction();
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }
    
    public void setGravity2(int gravity) {
        this.gravity = gravity;
    }
    
    public void setWidth(int w)
    {
        width=w;
    }
    
    /** 设置标题栏背景颜色 */
    public void setTitleBarColor(int color) {
        if (titleBar == null) {
            return;
        }
        // The colour goes on the parent of titleBar, so the bar's container shows it rather than
        // the bar itself.
        View parent = (View) titleBar.getParent();
        parent.setBackgroundColor(color);
    }
    
    /*** 全屏显示 会使用window animations */
    public void showFullScreen() {
    	// Window size and animations are set only when the dialog is not already showing. The
    	// width, height and gravity fields are ignored here, and the cancel and dismiss listeners
    	// that show() installs are not set.
    	if(!isShowing()){
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
        	if(windowAnimations!=0){
        		getWindow().setWindowAnimations(windowAnimations);
        	}
    	}
    	super.show();
    }
    
    /** 设置顶部标题栏文字颜色*/
    public void setTitleColor(int color) {
        if (titleBar == null) {
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
        // The first child of titleBar is taken to be the title TextView; a layout with any other
        // first child makes this cast fail.
        TextView tv_title = (TextView) titleBar.getChildAt(0);
        tv_title.setTextColor(color);
    }
    
    public void init(Context context) {
        // Reset on every init, so a gravity meant to outlast construction must be set after init
        // has run.
        gravity = Gravity.CENTER;// default
        this.context = context;
        // With no context nothing is loaded and onInitViews is never called, so every layout field
        // stays null.
        if (context == null) {
        	return ;
        }
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // A finishing Activity makes init return before the content view is set, which
                // again skips onInitViews.
                if (activity.isFinishing()) {
                    return;
                }
            }
            // Any failure while loading the layout is swallowed. The lookups below then give null
            // for views that are missing.
            this.setCanceledOnTouchOutside(true);
            this.setContentView(R.layout.zy_dialog_base);
        } catch (Throwable e) {
        }
        titleBar = (LinearLayout) findViewById(R.id.zy_dialog_bar_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.zy_dialog_buttom_layout);
        centerLayout = (LinearLayout) findViewById(R.id.zy_dialog_center_layout);
        rootLayout = (LinearLayout) findViewById(R.id.zy_dialog_root_layout);
        this.setOnCancelListener(cancelListener);
        // Runs last, so subclass overrides can already use titleBar, centerLayout and the other
        // parts found above.
        onInitViews(context);
    }
    
    /***
     * 子类在此初始化视图 必要时实现
     */
    public void onInitViews(Context context) {
    }
    
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only the release of a touch is tested, and only when both an outside listener and
        // rootLayout exist.
        if(event.getAction() == MotionEvent.ACTION_UP){
            try{
                //绑定了点击rootView外边框消失的，需手动判断点击区域是否属于dialog内容区域，且属于dialog内容区域，要屏蔽点击消息
                if ((outsideTouchListener!=null) && (rootLayout != null)){
                    float x = event.getX();
                    float y = event.getY();
                    // A release outside the bounds of rootLayout calls the listener and returns
                    // false without reaching super.onTouchEvent. The Dialog's own cancel on an
                    // outside touch therefore does not run for that event.
                    if(x < rootLayout.getLeft() || x > rootLayout.getRight()
                            || y < rootLayout.getTop() || y > rootLayout.getBottom()){
                        //点击区域不属于dialog内容区域
                        outsideTouchListener.onOutsideTouch();
                        return false;
                    }
                }
            }
            catch (Exception e){
                // A failure in the listener is printed, and the event falls through to super.
                e.printStackTrace();
            }
        }
        
        return super.onTouchEvent(event);
    }
    
    @Override
    public void setTitle(int titleId) {
        if (titleBar == null) {
            return;
        }
        // The bar is made visible before its first child gets the text, so setting a title also
        // reveals a hidden bar.
        titleBar.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) titleBar.getChildAt(0);
        tv_title.setText(titleId);
    }
    
    public void setTitleText(String text) {
        if (titleBar == null) {
            return;
        }
        titleBar.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) titleBar.getChildAt(0);
        tv_title.setText(text);
    }
    
    public View getCenterLayout() {
        return centerLayout;
    }
    
    /** 用view替换中间区域的外层容器 */
    public void setCenterView(View view) {
           // The whole wrapper is replaced, giving the new view MATCH_PARENT width and
           // WRAP_CONTENT height. centerLayout leaves the tree here, so methods that work inside
           // centerLayout no longer change what is shown.
           replaceWrapperView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    /** 替换中间内容栏中的view */
    public void replaceCenterView(View view) {
        if (centerLayout == null) {
            return;
        }
        centerLayout.removeAllViews();
        centerLayout.addView(view);
    }
    
    /** 替换中间区域的外层容器 新view插入在其原父布局的第二个位置 */
    public void replaceWrapperView(View view, ViewGroup.LayoutParams lp) {
        if (centerLayout == null) {
            return;
        }
        // When centerLayout is already detached, oldWrapper comes from the cache, so a second call
        // replaces the view set by the first.
        View oldWrapper = findCenterWrapper();
        ViewGroup pContainer = (ViewGroup) oldWrapper.getParent();
        if (oldWrapper instanceof ViewGroup) {
            ((ViewGroup) oldWrapper).removeAllViews();
        }
        pContainer.removeView(oldWrapper);
        // Index 1 needs at least one child left in the container after oldWrapper is removed; if
        // oldWrapper was its only child, addView throws IndexOutOfBoundsException.
        pContainer.addView(view, 1, lp);
        // Cached so later wrapper replacements find this view.
        centerWrapper = view;
    }
    
    /** 获取dialog的标题栏 */
    @Nullable
    public LinearLayout getTitleBar() {
        return titleBar;
    }
    
    /** 获取dialog根布局 */
    @Nullable
    public LinearLayout getRootLayout() {
        return rootLayout;
    }
    
    /**
     * 替换centerLayout中的view
     */
    public void setCenterViewWithParams(View view, LinearLayout.LayoutParams lp) {
        if (centerLayout == null) {
            return;
        }
        centerLayout.removeAllViews();
        centerLayout.addView(view, lp);
    }
    
    public CustomDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener, int theme) {
        super(context, theme);
        setCancelable(cancelable);
        // Stored before init, so init installs this listener in place of the default one. A null
        // here leaves only the reader-Activity notice that show() adds.
        this.cancelListener = cancelListener;
        init(context);
    }
    
    public void setWindowAnimations2(int windowAnimations) {
        this.windowAnimations=windowAnimations;
    }
    
    public CustomDialog (Context context, int theme)
    {
        super(context, theme);
        init(context);
    }
    
    public CustomDialog (Context context, int theme, int windowAnimations, int gravity)
    {
        super(context, theme);
        this.windowAnimations = windowAnimations;
        init(context);
        // Assigned after init because init resets gravity to CENTER.
        this.gravity = gravity;
    }
    
    /** 不能被取消 */
    public void disableCancel() {
        this.setCancelable(false);
    }
    
    /** 中间tip 类似确认删除本书等提示 */
    public void setConfirmTipRes(int id) {
        if (centerLayout == null) {
            return;
        }
        // The tip is found only while a layout containing alert_simple_confirm_tip sits inside
        // centerLayout; otherwise the call does nothing.
        TextView msgView = (TextView) centerLayout.findViewById(R.id.alert_simple_confirm_tip);
        if (msgView == null) {
            return;
        }
        msgView.setText(id);
    }
    
    /** 中间tip 类似确认删除本书等提示 */
    public void setConfirmTipText(String title) {
        if (centerLayout == null) {
            return;
        }
        TextView msgView = (TextView) centerLayout.findViewById(R.id.alert_simple_confirm_tip);
        if (msgView == null) {
            return;
        }
        msgView.setText(title);
    }
    
    /** 中间tip 类似确认删除本书等提示 */
    @Nullable
    public TextView getConfirmTip() {
        // Returns null both when centerLayout is missing and when it holds no tip view.
        if (centerLayout == null) {
            return null;
        }
        TextView msgView = (TextView) centerLayout.findViewById(R.id.alert_simple_confirm_tip);
        return msgView;
    }
    
    public void setBottomVisibility(int visibility) {
        if (bottomLayout == null) {
            return;
        }
        bottomLayout.setVisibility(visibility);
    }
    
    /** 设置自定义的Data */
    public void setData(Object data) {
        this.data = data;
    }
    
    /** 获得自定义的data */
    public Object getData() {
        return data;
    }
    
    public void setActionListener(CancelListener listener) {
        this.actionListener = listener;
    }
    
    public void setOutsideTouchListener(OutsideTouchListener listener) {
        this.outsideTouchListener = listener;
    }
    
    @Override
    public void show() {
        // A finishing Activity is never given a new window; the call returns without showing
        // anything.
        if(context!=null && (context instanceof Activity) && ((Activity)context).isFinishing()){
            return;
        }
    	// Size, gravity and animations are applied only when the dialog is not yet showing.
    	// Changes made while it is visible wait until it is hidden and shown again.
    	if(!isShowing()){
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if(width!=0){
                params.width = width;
            }else{
                // With no fixed width, a centred dialog wraps its content and any other gravity
                // spans the screen. For example, gravity BOTTOM with width 0 gives MATCH_PARENT.
                params.width = gravity == Gravity.CENTER ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            }

            if(height!=0){
                params.height = height;
            }else{
                params.height =  ViewGroup.LayoutParams.WRAP_CONTENT ;
            }

         
            params.gravity = gravity;
            this.getWindow().setAttributes(params);
            try {
				if(windowAnimations!=0)
                this.getWindow().setWindowAnimations(windowAnimations);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	try {
            // This replaces any cancel or dismiss listener set before show(), except cancelListener,
            // which it calls; callers should use setActionListener instead. A cancel also
            // dismisses, so the reader Activity can be notified twice.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(context != null && context instanceof Activity_BookBrowser_TXT) {
                        ((Activity_BookBrowser_TXT)context).onDialogDismiss();
                    }
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                }
            });

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(context != null && context instanceof Activity_BookBrowser_TXT) {
                        ((Activity_BookBrowser_TXT)context).onDialogDismiss();
                    }
                }
            });
            super.show();
        } catch (Exception e) {
            // Exceptions from showing are printed rather than thrown.
            e.printStackTrace();
        }
    }
    
    /**
     * Drops the references to the context, listeners and data without dismissing the dialog. The
     * cancel and dismiss listeners that show() installed then skip the reader Activity.
     */
    public void reset() {
        context = null;
        setActionListener(null);
        setOutsideTouchListener(null);
        data = null;
    }
    
    /**
     * Called from onTouchEvent when a touch is released outside rootLayout.
     */
    public interface OutsideTouchListener {
        void onOutsideTouch();
    }
}
