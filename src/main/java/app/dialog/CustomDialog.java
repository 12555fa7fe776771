/*
 * Builds and shows a bottom-anchored or centred dialog window from the options a
 * CustomDialogBuilder collected. The constructor reads every builder option once. It either
 * installs the caller's own root view or inflates a standard layout, styles that layout and
 * inserts the content view into its container. It then copies size, gravity, dim, offsets and
 * animation into the window attributes. Options still at the builder's -9527 default leave the
 * window's theme values in place. At show time the window is kept unfocusable while navigation
 * hiding is applied, and touches outside the decor view cancel the dialog only when outside-cancel
 * is enabled.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.utils.LOG;

import app.dialogres.DialogLayoutIds;
import app.dialogres.DialogViewIds;

public class CustomDialog extends Dialog {

    /**
     * Content built by the builder from an explicit view or a layout id. May be null, in which
     * case nothing is added to the container.
     */
    private final View contentView;
    private boolean isOutSideTouchable;// 是否点击边界外部消失
    private final Context context;
    private final Object extInfo;
    private boolean hideNavigationBar;
    /**
     * Either the builder's own root view or, after inflation, the dialogRoot view of the standard
     * layout; never null after construction.
     */
    private View rootView;

    /**
     * All builder values are read here once, so changing the builder afterwards does not affect
     * this dialog.
     */
    CustomDialog(CustomDialogBuilder builder) {
        super(builder.getContext(), builder.getTheme());
        this.context = builder.getContext();
        this.extInfo = builder.getExtInfo();
        this.rootView = builder.getRootView();
        contentView = builder.buildContentView();
        // The builder listeners may be null; the overridden setters below wrap them so a null
        // listener is simply skipped.
        setOnKeyListener(builder.getOnKeyListener());
        setOnCancelListener(builder.getOnCancelListener());
        setOnDismissListener(builder.getOnDismissListener());
        builder.getOnZYClickListener();
        builder.getOnZYItemClickListener();
        builder.getWindowAnimator();
        builder.getOnZYKeyCallbackListener();
        builder.getOnZYCommonListener();
        hideNavigationBar = builder.getHideNavigationBar();
        // Also set by the overridden setCanceledOnTouchOutside on the next line, which keeps the
        // field and the superclass flag in step.
        isOutSideTouchable = builder.isCanceledOnTouchOutside();
        setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside());
        setCancelable(builder.isCancelable());
        // A caller-supplied root replaces the whole layout, so background, margins, padding and
        // the content view are not applied to it.
        if (rootView != null) {
            setContentView(rootView);
        } else {
            setContentView(DialogLayoutIds.dialogLayout);
            rootView = findViewById(DialogViewIds.dialogRoot);
            // A failing background resource is logged and ignored so the dialog can still be
            // built.
            try {
                rootView.setBackgroundResource(builder.getBackgroundResource());
            }catch (Throwable e){
                LOG.E("log",e.getMessage());
            }
            if (builder.isUseMargins()) {
                // The cast assumes the root's layout params are FrameLayout params; missing params
                // fall back to MATCH_PARENT in both directions.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                int[] margins = builder.getMargins();
                // The margins array is ordered left, top, right, bottom.
                layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
                rootView.setLayoutParams(layoutParams);
            }
            if (builder.isUsePadding()) {
                int[] padding = builder.getPadding();
                // Padding uses the same left, top, right, bottom order, in pixels.
                rootView.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }

            // Content must be added after the layout is set, because it looks up the
            // contentContainer inside rootView.
            addContent(builder.getContentLayoutParams());
        }

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.gravity = builder.getGravity();

        // An unset width depends on exact gravity: Gravity.CENTER gives WRAP_CONTENT, while the
        // default bottom gravity or any other value gives MATCH_PARENT. CENTER combined with
        // another flag is not equal to CENTER, so it also gets MATCH_PARENT.
        if (builder.getWindowWidth() == -9527) {
            if (builder.getGravity() == Gravity.CENTER) {
                attrs.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            attrs.width = builder.getWindowWidth();
        }

        if (builder.getWindowHeight() == -9527) {
            attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            attrs.height = builder.getWindowHeight();
        }

        // Format, soft input mode, dim amount and offsets are only overwritten when set, leaving
        // theme values otherwise.
        if (builder.getWindowFormat() != -9527) {
            attrs.format = builder.getWindowFormat();
        }

        if (builder.getSoftInputMode() != -9527) {
            attrs.softInputMode = builder.getSoftInputMode();
        }

        // The animation style comes from the builder: an explicit id or one derived from gravity.
        if (builder.isUseAnimation()) {
            attrs.windowAnimations = builder.getWindowAnimations();
        }

        if (builder.isTranslucentStatus()) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        if (builder.getDimAmount() != -9527) {
            attrs.dimAmount = builder.getDimAmount();
        }

        if (builder.getOffsetX() != -9527) {
            attrs.x = builder.getOffsetX();
        }

        if (builder.getOffsetY() != -9527) {
            attrs.y = builder.getOffsetY();
        }

        // getAttributes hands back the params object, but changes only take effect once written
        // back here.
        getWindow().setAttributes(attrs);
    }

    private void addContent(FrameLayout.LayoutParams contentLayoutParams) {
        if (contentView == null) {
            return;
        }
        // contentContainer must exist in the inflated layout; it is only looked up on the
        // standard-layout path.
        ViewGroup container = rootView.findViewById(DialogViewIds.contentContainer);
        if (contentLayoutParams != null) {
            contentView.setLayoutParams(contentLayoutParams);
        }
        // Tags are processed before the view joins the container.
        processViewTree(this.contentView);
        container.addView(this.contentView);
    }

    private void processViewTree(View view) {
        if (view == null) {
            return;
        }

        // Traversal is depth-first with children before their parent. List views are treated as
        // leaves, so their rows are not visited.
        if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are visited from the last index down to the first.
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                processViewTree(viewGroup.getChildAt(i));
            }
        }

        handleViewTag(view);
    }

    private void hideSystemUi(final Window window) {
        if (window == null) {
            return;
        }
        // The first call only hides the navigation bar. The listener below restores the full
        // immersive set whenever visibility changes, e.g. after a swipe reveals the bars.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                // IMMERSIVE_STICKY lets revealed bars hide again on their own instead of staying
                // until the next change.
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                window.getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
    }

    /**
     * A tag that is not an Integer throws a ClassCastException, which is caught and printed.
     */
    private void handleViewTag(View view) {
        // Views whose id equals -9527 are skipped entirely.
        if (view.getId() == -9527) {
            return;
        }

        if (view.getTag(DialogViewIds.clickTypeTag) != null) {
            try {
                // the click type tag is read but not acted on
                ((Integer) view.getTag(DialogViewIds.clickTypeTag)).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Coordinates are relative to the given view, so a touch at x = -5 or at x = width + 1 counts
     * as outside; exactly 0 or exactly width counts as inside.
     */
    private boolean isOutsideTouch(MotionEvent event, View view) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        return x < 0 || y < 0 || x > view.getWidth() || y > view.getHeight();
    }

    /**
     * Entry point for callers, since the builder constructor is protected.
     */
    public static CustomDialogBuilder newDialog(Context context) {
        return new CustomDialogBuilder(context);
    }

    /**
     * Marks a view with click type 1 under clickTypeTag; a null view is ignored.
     */
    public static void setTagOnZYClick(View view) {
        if (view == null) {
            return;
        }
        view.setTag(DialogViewIds.clickTypeTag, 1);
    }

    /**
     * Marks a view with click type 2 under clickTypeTag; a null view is ignored.
     */
    public static void setTagOnZYItemClick(View view) {
        if (view == null) {
            return;
        }
        view.setTag(DialogViewIds.clickTypeTag, 2);
    }

    /**
     * Any exception from the platform dismiss is logged and swallowed rather than propagated.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        }catch (Throwable e){
            LOG.E("log",e.getMessage());
        }
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public View getContentView() {
        return contentView;
    }

    public Object getExtInfo() {
        return extInfo;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only cancels when the dialog is showing, the touch falls outside the decor view and
     * outside-cancel is enabled; every other touch returns false without calling the superclass.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        Window window = getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        if (decorView != null && isShowing() && isOutsideTouch(event, decorView)) {
            if (isOutSideTouchable) {
                cancel();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Overridden so the local flag used by onTouchEvent always matches the platform setting.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        isOutSideTouchable = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Read only in show, so a change affects the next show call, not a dialog already visible.
     */
    public void setHideNavigationBar(boolean hideNavigationBar) {
        this.hideNavigationBar = hideNavigationBar;
    }

    /**
     * The wrapper is always installed, so passing null clears any earlier listener rather than
     * crashing.
     */
    @Override
    public void setOnCancelListener(@Nullable final OnCancelListener onCancelListener) {
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(dialog);
                }
            }
        });
    }

    @Override
    public void setOnDismissListener(@Nullable final OnDismissListener onDismissListener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
    }

    @Override
    public void show() {
        // The builder's context must be an Activity, otherwise this cast throws
        // ClassCastException; a finishing activity makes show a no-op.
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // The window stays unfocusable while it appears and the navigation bar is hidden, and is
        // made focusable again right after.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


        // Failures during show are logged and swallowed. The status-bar flag below is still
        // applied afterwards.
        try {
            super.show();

            if (hideNavigationBar) {
                hideSystemUi(getWindow());
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }catch (Throwable e){
            LOG.E("log",e.getMessage());
        }

        int status = getWindow().getDecorView().getSystemUiVisibility();
        // The light-status-bar flag is ORed into the existing visibility bits so the flags set by
        // hideSystemUi are kept.
        getWindow().getDecorView().setSystemUiVisibility(status | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
