/*
 * Collects dialog options through chained setters and hands itself to CustomDialog via create,
 * whose constructor reads every value through the protected getters. Most numeric fields start at
 * -9527, which the getters and the dialog treat as "not set" and replace with a default: the
 * default theme, a gravity-derived animation, or the window's own attributes. Content comes from
 * an explicit view, which wins, or from an inflated layout id. Padding and margins are fixed
 * four-element arrays in left, top, right, bottom order, with flags that decide whether they are
 * applied. Instances are obtained through CustomDialog.newDialog because the constructor is
 * protected.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;

import app.dialogres.DialogThemeIds;

public class CustomDialogBuilder {

    private int theme = -9527;//the style from styles.xml
    private Context context;
    private Object extInfo;
    private int reservedSize = -9527;

    private int windowFormat = -9527;
    private float dimAmount = -9527f;
    private int softInputMode = -9527;
    private int windowWidth = -9527;
    private int windowHeight = -9527;
    private DialogInterface.OnKeyListener onKeyListener;
    /**
     * Four entries in left, top, right, bottom order, all unset by default; applied only when
     * useMargins is true.
     */
    private final int[] margins = new int[]{-9527, -9527, -9527, -9527};//mainContent margins
    private boolean useMargins = false;
    /**
     * Left, top, right, bottom in pixels; applied only once setPadding has turned on usePadding.
     */
    private final int[] padding = new int[]{0, 0, 0, 0};
    private boolean usePadding = false;
    /**
     * Dialogs anchor to the bottom unless setGravity is called.
     */
    private int gravity = Gravity.BOTTOM;
    private boolean canceledOnTouchOutside = true;
    private boolean cancelable = true;
    /**
     * When true, the dialog copies getWindowAnimations into the window; when false, the theme's
     * animation is left as is.
     */
    private boolean useAnimation = true;
    private int animationId = -9527;
    private boolean transparent = false;

    // mainContent background of Dialog
    private int backgroundResource = android.R.color.white;
    // offset horizontally to the Gravity
    private int offsetX = -9527;
    // offset vertically to the Gravity
    private int offsetY = -9527;
    private boolean translucentStatus;
    private float radius = 0f;
    private float cornerRadiusAlt = 0f;
    private boolean hideNavigationBar;
    private View contentView;
    private View rootView;
    private FrameLayout.LayoutParams contentLayoutParams = null;
    private int layoutResId = -9527;
    private DialogInterface.OnCancelListener onCancelListener;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * A null context is rejected at once, since inflation, the theme and show all depend on it.
     */
    protected CustomDialogBuilder(Context context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        // Resets every margin entry to the unset value.
        Arrays.fill(margins, -9527);
    }

    /**
     * Bits are tested in order TOP, BOTTOM, CENTER, so the first full match wins. Gravity.BOTTOM
     * (0x50) fails the TOP test because 0x50 & 0x30 is 0x10, then matches BOTTOM. Gravity.CENTER
     * (0x11) matches only the last test. A value such as CENTER_VERTICAL alone (0x10) matches none
     * and yields 0.
     */
    private int gravityToStyle(int gravity) {
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            return DialogThemeIds.topAnimation;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            return DialogThemeIds.bottomAnimation;
        } else if ((gravity & Gravity.CENTER) == Gravity.CENTER) {
            return DialogThemeIds.centerAnimation;
        }

        return 0;
    }

    /**
     * An explicit view takes priority over a layout id; with neither set the result is null and
     * the dialog adds no content.
     */
    private View inflateContent(Context context, int layoutResId, View contentView) {
        if (contentView != null) {
            return contentView;
        }

        if (layoutResId != -9527) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent drops the XML root's layout_ attributes, so sizing
            // comes from setContentHeight or the container defaults.
            contentView = inflater.inflate(layoutResId, null);
        }

        return contentView;
    }

    protected int getSoftInputMode() {
        return softInputMode;
    }

    protected int getWindowWidth() {
        return windowWidth;
    }

    protected boolean isCancelable() {
        return cancelable;
    }

    protected boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    protected boolean isTranslucentStatus() {
        return translucentStatus;
    }

    protected boolean isUseMargins() {
        return useMargins;
    }

    protected boolean isUsePadding() {
        return usePadding;
    }

    protected int getWindowAnimations() {
        // An explicit animation id always wins; otherwise the style follows gravity, e.g. the
        // default bottom gravity picks bottomAnimation.
        return animationId == -9527 ? gravityToStyle(gravity) : animationId;
    }

    protected int getBackgroundResource() {
        // Transparency overrides any background set with setBackgroundResource.
        return isTransparent() ? android.R.color.transparent : backgroundResource;
    }

    /**
     * Each call builds a new dialog from the builder's current state.
     */
    public CustomDialog create() {
        return new CustomDialog(this);
    }

    protected FrameLayout.LayoutParams getContentLayoutParams() {
        return contentLayoutParams;
    }

    protected View buildContentView() {
        // Called once by the dialog constructor, even when a root view is set, so the content
        // exists but is not attached in that case.
        return inflateContent(context, layoutResId, contentView);
    }

    protected Context getContext() {
        return context;
    }

    protected float getDimAmount() {
        return dimAmount;
    }

    public boolean getHideNavigationBar() {
        return hideNavigationBar;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    protected Object getExtInfo() {
        return extInfo;
    }

    protected int getGravity() {
        return gravity;
    }

    protected boolean isTransparent() {
        return transparent;
    }

    /**
     * Returns the live array, not a copy.
     */
    protected int[] getMargins() {
        return margins;
    }

    protected DialogInterface.OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }

    protected DialogInterface.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    protected DialogInterface.OnKeyListener getOnKeyListener() {
        return onKeyListener;
    }

    protected DialogClickListener getOnZYClickListener() {
        return null;
    }

    protected DialogCommonListener getOnZYCommonListener() {
        return null;
    }

    protected DialogItemClickListener getOnZYItemClickListener() {
        return null;
    }

    protected DialogKeyCallbackListener getOnZYKeyCallbackListener() {
        return null;
    }

    protected DialogWindowAnimator getWindowAnimator() {
        return null;
    }

    public CustomDialogBuilder setAnimationId(int animationId) {
        this.animationId = animationId;
        return this;
    }

    public CustomDialogBuilder setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
        return this;
    }

    public CustomDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CustomDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public CustomDialogBuilder setContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * 设置内容高度
     *
     * @param height px
     */
    public CustomDialogBuilder setContentHeight(int height) {
        // The first call creates full-width params anchored to the bottom of the container. Later
        // calls only change the height, so setContentHeight(600) after setContentHeight(400)
        // leaves 600 px with the same width and gravity.
        if (contentLayoutParams == null) {
            contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        } else {
            contentLayoutParams.height = height;
        }

        return this;
    }

    /**
     * A value is applied to the window only when it differs from -9527, so any real amount such as
     * 0.5f takes effect.
     */
    public CustomDialogBuilder setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public CustomDialogBuilder setExtInfo(Object extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    /**
     * Gravity drives the default width (CENTER gives wrap-content, others full width) and the
     * default animation style.
     */
    public CustomDialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public CustomDialogBuilder setHideNavigationBar(boolean hideNavigationBar) {
        this.hideNavigationBar = hideNavigationBar;
        return this;
    }

    public CustomDialogBuilder setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public CustomDialogBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public CustomDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public CustomDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public CustomDialogBuilder setOnZYClickListener(DialogClickListener clickListener) {
        return this;
    }

    public CustomDialogBuilder setOnZYCommonListener(DialogCommonListener commonListener) {
        return this;
    }

    public CustomDialogBuilder setOnZYItemClickListener(DialogItemClickListener itemClickListener) {
        return this;
    }

    public CustomDialogBuilder setOnZYKeyCallbackListener(DialogKeyCallbackListener keyCallbackListener) {
        return this;
    }

    /**
     * Values are pixels; calling this also turns on usePadding, so even all zeros overwrite the
     * layout's own padding.
     */
    public CustomDialogBuilder setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;

        usePadding = true;
        return this;
    }

    public CustomDialogBuilder setRadius(float radius) {
        this.radius = radius;
        this.cornerRadiusAlt = radius;
        return this;
    }

    /**
     * The given view becomes the whole dialog layout, bypassing background, margins, padding and
     * content insertion.
     */
    public CustomDialogBuilder setRootView(View contentView) {
        this.rootView = contentView;
        return this;
    }

    public CustomDialogBuilder setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    /**
     * Takes precedence over backgroundResource when the dialog asks for its background.
     */
    public CustomDialogBuilder setTransparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    public CustomDialogBuilder setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
        return this;
    }

    public CustomDialogBuilder setWindowFormat(int windowFormat) {
        this.windowFormat = windowFormat;
        return this;
    }

    /**
     * Raw window width in pixels or a LayoutParams constant such as MATCH_PARENT; leaving it unset
     * lets gravity choose.
     */
    public CustomDialogBuilder setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        return this;
    }

    protected int[] getPadding() {
        // Returns the live array, not a copy.
        return padding;
    }

    protected View getRootView() {
        return rootView;
    }

    protected int getTheme() {
        // Falls back to DialogThemeIds.defaultTheme when no theme was set.
        return theme == -9527 ? DialogThemeIds.defaultTheme : theme;
    }

    protected boolean isUseAnimation() {
        return useAnimation;
    }

    protected int getWindowFormat() {
        return windowFormat;
    }

    protected int getWindowHeight() {
        return windowHeight;
    }
}
