/*
 * Holds one reading page layout: the sys bar and info bar switches, the info bar height, the real
 * book flag, four paddings and four margins. load builds an instance from a LayoutBean and
 * replaces -1 entries with defaults. The defaults and the public min/max padding bounds are static
 * and are reset from the device's screen size by the private constructor, which only load calls.
 * They therefore reflect the screen size seen at the last load.
 */
package com.torbedor.component.reader.config;

import com.torbedor.component.reader.browser.control.bean.LayoutBean;
import com.torbedor.component.reader.util.DiffScreenUtils;
import com.torbedor.read.api.util.Device;

public class Config_Read_Layout {
    private Config_Read_Layout() {
        // SEVEN and TEN screens get their own values; every other size falls back to the phone
        // values, which are also the static starting values before the first load.
        switch (Device.getScreenInch()) {
            case SEVEN:
                mDefaultPaddingLR = Config_Read_Layout.PDLR_DEF_PAD_70;
                mDefaultPaddingTB = Config_Read_Layout.PDTB_DEF_PAD_70;
                mMinPaddingLR = Config_Read_Layout.PDLR_MIN_PAD_70;
                mMaxPaddingLR = Config_Read_Layout.PDLR_MAX_PAD_70;
                mMinPaddingTB = Config_Read_Layout.PDTB_MIN_PAD_70;
                mMaxPaddingTB = Config_Read_Layout.PDTB_MAX_PAD_70;
                break;
            case TEN:
                mDefaultPaddingLR = Config_Read_Layout.PDLR_DEF_PAD_100;
                mDefaultPaddingTB = Config_Read_Layout.PDTB_DEF_PAD_100;
                mMinPaddingLR = Config_Read_Layout.PDLR_MIN_PAD_100;
                mMaxPaddingLR = Config_Read_Layout.PDLR_MAX_PAD_100;
                mMinPaddingTB = Config_Read_Layout.PDTB_MIN_PAD_100;
                mMaxPaddingTB = Config_Read_Layout.PDTB_MAX_PAD_100;
                break;
            default:
                mDefaultPaddingLR = Config_Read_Layout.PDLR_DEF_PHONE_35;
                mDefaultPaddingTB = Config_Read_Layout.PDTB_DEF_PHONE_35;
                mMinPaddingLR = Config_Read_Layout.PDLR_MIN_PHONE_35;
                mMaxPaddingLR = Config_Read_Layout.PDLR_MAX_PHONE_35;
                mMinPaddingTB = Config_Read_Layout.PDTB_MIN_PHONE_35;
                mMaxPaddingTB = Config_Read_Layout.PDTB_MAX_PHONE_35;
        }
    }

    /**
     * Each group gives the maximum, default and minimum for left/right and top/bottom padding of
     * one screen class.
     */
    public static final float PDLR_MAX_PHONE_35 = 0.15f;
    public static final float PDTB_MAX_PHONE_35 = 0.15f;

    public static final float PDLR_DEF_PHONE_35 = 0.10f;
    public static final float PDTB_DEF_PHONE_35 = 0.10f;

    public static final float PDLR_MIN_PHONE_35 = 0.04f;
    public static final float PDTB_MIN_PHONE_35 = 0.04f;

    public static final float PDLR_MAX_PAD_100 = 0.20f;
    public static final float PDTB_MAX_PAD_100 = 0.20f;

    public static final float PDLR_DEF_PAD_100 = 0.20f;
    public static final float PDTB_DEF_PAD_100 = 0.20f;

    public static final float PDLR_MIN_PAD_100 = 0.04f;
    public static final float PDTB_MIN_PAD_100 = 0.03f;

    public static final float PDLR_MAX_PAD_70 = 0.2f;
    public static final float PDTB_MAX_PAD_70 = 0.2f;

    public static final float PDLR_DEF_PAD_70 = 0.15f;
    public static final float PDTB_DEF_PAD_70 = 0.15f;

    public static final float PDLR_MIN_PAD_70 = 0.04f;
    public static final float PDTB_MIN_PAD_70 = 0.03f;

    /**
     * Public and overwritten by every constructor call, so they hold the bounds for the last
     * screen class seen.
     */
    public static float mMinPaddingTB = PDTB_MIN_PHONE_35;         // 默认为35尺寸
    public static float mMaxPaddingTB = PDTB_MAX_PHONE_35;
    private static float mDefaultPaddingTB = PDTB_DEF_PHONE_35;


    public static float mMinPaddingLR = PDLR_MIN_PHONE_35;         // 默认为35尺寸
    public static float mMaxPaddingLR = PDLR_MAX_PHONE_35;
    private static float mDefaultPaddingLR = PDLR_DEF_PHONE_35;

    /**
     * A -1 in the bean means unset and selects the default.
     */
    public static Config_Read_Layout load(LayoutBean layout) {
        Config_Read_Layout config_read_layout = new Config_Read_Layout();
        config_read_layout.mShowSysBar = layout.getShowSysBar();
        config_read_layout.mShowInfoBar = layout.getShowInfoBar();
        // Example: an info bar height of -1 yields 0.2.
        config_read_layout.infobar_Height = (layout.getInfoBarHeight() == -1) ? 0.2f : layout.getInfoBarHeight();
        config_read_layout.enableRealBook = layout.getEnableRealBook();

        config_read_layout.padding_Left = (layout.getPaddingLeft() == -1) ? mDefaultPaddingLR : layout.getPaddingLeft();
        config_read_layout.padding_Right = (layout.getPaddingRight() == -1) ? mDefaultPaddingLR : layout.getPaddingRight();
        float defaultPaddingTB = (layout.getPaddingTop() == -1) ? mDefaultPaddingTB : layout.getPaddingTop();

        // On diff screens the top padding grows by a third, whether it came from the bean or the
        // default, e.g. the phone default 0.10 becomes about 0.1333. Bottom padding is never
        // scaled.
        if (DiffScreenUtils.INSTANCE.isDiffScreen()) {
            defaultPaddingTB = defaultPaddingTB * 4f / 3f;
        }
        config_read_layout.padding_Top = defaultPaddingTB;
        config_read_layout.padding_Bottom = (layout.getPaddingBottom() == -1) ? mDefaultPaddingTB : layout.getPaddingBottom();

        // Side margins default to 0.1 when -1. Top and bottom margins are copied as given, with no
        // -1 handling.
        config_read_layout.margin_Left = (layout.getMarginLeft() == -1) ? 0.1f : layout.getMarginLeft();
        config_read_layout.margin_Right = (layout.getMarginRight() == -1) ? 0.1f : layout.getMarginRight();
        config_read_layout.margin_Top = layout.getMarginTop();
        config_read_layout.margin_Bottom = layout.getMarginBottom();
        return config_read_layout;
    }

    public boolean mShowSysBar;
    public boolean mShowInfoBar;
    public float infobar_Height;
    public boolean enableRealBook;

    public float padding_Left, padding_Right;
    public float padding_Top;
    public float padding_Bottom;
    public float margin_Left;
    public float margin_Right;
    public float margin_Top;
    public float margin_Bottom;

    public void setPaddingBottom(float bottom) {
        padding_Bottom = bottom;
    }

    /**
     * One value is written to both left and right.
     */
    public void setPaddingLeftRight(float lr) {
        padding_Left = lr;
        padding_Right = lr;
    }

    public void setPaddingTop(float top) {
        padding_Top = top;
    }
}
