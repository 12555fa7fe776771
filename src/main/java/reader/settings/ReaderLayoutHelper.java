/*
 * Static helpers that move reader content clear of a screen notch by IMenu.MENU_HEAD_HEI. rOffset
 * picks the edge: 0 means the top, any other value the left. Every helper first checks
 * ScreenTypeUtil.hasNotch() and changes nothing, or returns 0, when there is no notch; some also
 * read ConfigMgr's read config to see whether the top info bar or the system bar is shown.
 * applyConfigPadding pushes padding into the render core, while the other appliers change Android
 * views in place.
 */
package reader.settings;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;

import app.stats.ScreenTypeUtil;

/**
 * 阅读器布局与刘海屏工具类。
 */
public class ReaderLayoutHelper
{

    /**
     * 把 RenderConfig 的 Padding 设置到 core；刘海屏下，
     * rOffset 为 0 且不显示顶部信息栏时 paddingTop 取 IMenu.MENU_HEAD_HEI，
     * rOffset 非 0 时 paddingLeft 取 IMenu.MENU_HEAD_HEI。
     */
    public static void applyConfigPadding(core renderCore, RenderConfig cfg, int rOffset)
    {
        int pT = cfg.getPaddingTop();
        int pL = cfg.getPaddingLeft();
        int pB = cfg.getPaddingBottom();
        int pR = cfg.getPaddingRight();
        // With rOffset 0 and the top info bar shown, cfg's padding passes through unchanged. For
        // example, with a notch, rOffset 0, the info bar off and a cfg top of 20, pT becomes
        // MENU_HEAD_HEI and the other three sides keep cfg's values.
        if (ScreenTypeUtil.hasNotch()
                && (!ConfigMgr.getInstance().getReadConfig().mEnableShowTopInfobar || rOffset != 0))
        {
            if (rOffset == 0)
            {
                pT = IMenu.MENU_HEAD_HEI;
            }
            else
            {
                pL = IMenu.MENU_HEAD_HEI;
            }
        }
        // Argument order is left, top, right, bottom, as in View.setPadding.
        renderCore.setConfigPadding(pL, pT, pR, pB);
    }

    /**
     * 刘海屏下按 rOffset 设置 View 的左 Padding（0 时清零，否则为 IMenu.MENU_HEAD_HEI）。
     */
    public static void applyViewPadding(View view, int rOffset)
    {
        // Only the left padding changes, and the early returns skip setPadding when the left
        // padding already equals its target.
        if (ScreenTypeUtil.hasNotch())
        {
            if (rOffset == 0)
            {
                if (view.getPaddingLeft() == 0)
                    return;
                view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }
            else
            {
                if (view.getPaddingLeft() == IMenu.MENU_HEAD_HEI)
                    return;
                view.setPadding(IMenu.MENU_HEAD_HEI, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }

    /**
     * 应用刘海屏偏移到 View 的 topMargin（用于系统状态栏隐藏时）。
     */
    public static void applyTopMargin(View view, int rOffset)
    {
        // topMargin is set only when the system bar is also hidden; nothing here resets it, so a
        // margin set earlier stays when these conditions later fail.
        if (ScreenTypeUtil.hasNotch() && rOffset == 0)
        {
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar)
            {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Views whose LayoutParams are not MarginLayoutParams are left untouched.
                if (lp instanceof ViewGroup.MarginLayoutParams)
                {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.topMargin = IMenu.MENU_HEAD_HEI;
                    // The mutated params are set back on the view so that it takes up the new
                    // margin.
                    view.setLayoutParams(mlp);
                }
            }
        }
    }

    /**
     * 应用刘海屏偏移到 View 的 leftMargin。
     */
    public static void applyLeftMargin(View view, int rOffset)
    {
        // Mirrors applyTopMargin for the left edge, without the system-bar check; a leftMargin set
        // earlier is likewise never cleared here.
        if (ScreenTypeUtil.hasNotch() && rOffset != 0)
        {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams)
            {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = IMenu.MENU_HEAD_HEI;
                view.setLayoutParams(mlp);
            }
        }
    }

    /** 获取当前屏幕方向设置值。 */
    public static int getScreenDirection()
    {
        return ConfigMgr.getInstance().getReadConfig().mScreenDirection;
    }

    /** 刘海屏且 rOffset 为 0 时返回顶部偏移量，否则返回 0。 */
    public static int headOffsetFor(int rOffset)
    {
        // With a notch, headOffsetFor(0) returns MENU_HEAD_HEI and headOffsetFor(1) returns 0;
        // without a notch it always returns 0.
        if (ScreenTypeUtil.hasNotch() && rOffset == 0)
        {
            return IMenu.MENU_HEAD_HEI;
        }
        return 0;
    }

    /** 漫画竖屏时返回 0，否则返回 1。 */
    public static int cartoonFlag()
    {
        return CartoonHelper.isScreenPortrait(0) ? 0 : 1;
    }
}
