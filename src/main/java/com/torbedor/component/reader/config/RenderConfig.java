/*
 * Holds the page layout and appearance values the reader renders with: font, colors, spacing,
 * margins, padding, info bars and background image. Most members are plain getters and setters
 * over fields with built-in defaults, such as font size 24, line space 0.2 and section space 0.5.
 * Two members add logic. isUseBgImgPath() also consults the shared read configuration from
 * ConfigMgr. setPaddingTop() raises the value to a minimum on screens that DiffScreenUtils reports
 * as different.
 */
package com.torbedor.component.reader.config;

import app.AppUtil;

import androidx.annotation.RestrictTo;

import com.torbedor.component.reader.core.TurnBookEffectMode;
import com.torbedor.component.reader.util.DiffScreenUtils;

/**
 * The androidx annotation limits use of this class to the same library group.
 */
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class RenderConfig {
    private String mBgImgPath;
    private int mDefFontSize;
    private String mFontEnFamily;
    private String mFontFamily;
    // Starts true, unlike the other boolean flags, which start false except mIsShowInfoBar.
    private boolean mIsRealBookMode = true;
    private boolean mIsShowBottomInfoBar;
    private boolean mIsShowLastLine;
    private boolean mIsShowTopInfoBar;
    // The class's own background-image flag; isUseBgImgPath() may still report true when this is
    // false.
    private boolean mIsUseBgImgPath = false;
    private int mMarginBottom;
    private int mMarginLeft;
    private int mMarginRight;
    private int mMarginTop;
    private int mPaddingBottom;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    // Default colors stay in effect until setBgColor or setFontColor replaces them.
    private int mBgColor = -1;
    private int mFontSize = 24;
    private int mFontColor = -16777216;
    private float mLineSpace = 0.2f;
    private float mSectSpace = 0.5f;
    // Default bar heights and infobar font size apply until their setters are called.
    private int mInfoBarHeight = 24;
    private int mInfoBarTopHeight = 24;
    private float mInfobarFontSize = 20.0f;
    private boolean mIsShowBlankLine = false;
    private boolean mIsShowInfoBar = true;

    public boolean IsRealBookMode() {
        return this.mIsRealBookMode;
    }

    // Shares its name with the getter above but takes a value, acting as the setter for
    // mIsRealBookMode.
    public void IsRealBookMode(boolean isRealBookMode) {
        this.mIsRealBookMode = isRealBookMode;
    }

    public boolean IsShowTopInfobar() {
        return this.mIsShowTopInfoBar;
    }

    public int getBgColor() {
        return this.mBgColor;
    }

    public String getBgImgPath() {
        return this.mBgImgPath;
    }

    public int getDefFontSize() {
        return this.mDefFontSize;
    }

    public int getFontColor() {
        return this.mFontColor;
    }

    public String getFontEnFamily() {
        return this.mFontEnFamily;
    }

    public String getFontFamily() {
        return this.mFontFamily;
    }

    public int getFontSize() {
        return this.mFontSize;
    }

    public int getInfoBarHeight() {
        return this.mInfoBarHeight;
    }

    public int getInfoBarTopHeight() {
        return this.mInfoBarTopHeight;
    }

    public float getInfobarFontSize() {
        return this.mInfobarFontSize;
    }

    public boolean getIsShowBlankLine() {
        return this.mIsShowBlankLine;
    }

    public boolean getIsShowInfoBar() {
        return this.mIsShowInfoBar;
    }

    public boolean getIsShowLastLine() {
        return this.mIsShowLastLine;
    }

    public float getLineSpace() {
        return this.mLineSpace;
    }

    public int getMarginBottom() {
        return this.mMarginBottom;
    }

    public int getMarginLeft() {
        return this.mMarginLeft;
    }

    public int getMarginRight() {
        return this.mMarginRight;
    }

    public int getMarginTop() {
        return this.mMarginTop;
    }

    public int getPaddingBottom() {
        return this.mPaddingBottom;
    }

    public int getPaddingLeft() {
        return this.mPaddingLeft;
    }

    public int getPaddingRight() {
        return this.mPaddingRight;
    }

    public int getPaddingTop() {
        return this.mPaddingTop;
    }

    public float getSectSpace() {
        return this.mSectSpace;
    }

    public boolean isShowBottomInfobar() {
        return this.mIsShowBottomInfoBar;
    }

    public boolean isUseBgImgPath() {
        // Any of these forces the background image: the own flag, real-book mode enabled in the
        // read config, or two-page mode enabled while the screen is not in portrait.
        if (this.mIsUseBgImgPath || ConfigMgr.getInstance().getReadConfig().mEnableRealBook || (!AppUtil.isScreenPortrait() && ConfigMgr.getInstance().getReadConfig().mEnableTwoPage)) {
            return true;
        }
        // Page-flip simulation also forces it; the stored mode value is compared with that enum
        // constant's mode value.
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == TurnBookEffectMode.PAGE_FLIP_SIMULATION.getBookEffectMode()) {
            return true;
        }
        // Reached only when the own flag is false, so this line always returns false.
        return this.mIsUseBgImgPath;
    }

    // Reports the own flag alone and skips every read-config check that isUseBgImgPath() makes.
    public boolean isUseBgImgPathForUnEngine() {
        return this.mIsUseBgImgPath;
    }

    public void setBgColor(int nColor) {
        this.mBgColor = nColor;
    }

    public void setBgImgPath(String nPath) {
        this.mBgImgPath = nPath;
    }

    public void setDefFontSize(int defFontSize) {
        this.mDefFontSize = defFontSize;
    }

    public void setEnableShowBottomInfoBar(boolean isEnableShowInfoBar) {
        this.mIsShowBottomInfoBar = isEnableShowInfoBar;
    }

    public void setEnableShowTopInfoBar(boolean isEnableShowTopInfoBar) {
        this.mIsShowTopInfoBar = isEnableShowTopInfoBar;
    }

    public void setFontColor(int nColor) {
        this.mFontColor = nColor;
    }

    public void setFontEnFamily(String fontPath) {
        this.mFontEnFamily = fontPath;
    }

    public void setFontFamily(String fontPath) {
        this.mFontFamily = fontPath;
    }

    public void setFontSize(int nFontSize) {
        this.mFontSize = nFontSize;
    }

    public void setInfoBarHeight(int infoBarHeight) {
        this.mInfoBarHeight = infoBarHeight;
    }

    public void setInfoBarTopHeight(int infoBarTopHeight) {
        this.mInfoBarTopHeight = infoBarTopHeight;
    }

    public void setInfobarFontSize(float infobarFontSize) {
        this.mInfobarFontSize = infobarFontSize;
    }

    public void setIsShowBlankLine(boolean isShowBlankLine) {
        this.mIsShowBlankLine = isShowBlankLine;
    }

    public void setIsShowInfoBar(boolean isShowInfoBar) {
        this.mIsShowInfoBar = isShowInfoBar;
    }

    public void setIsShowLastLine(boolean isShowLastLine) {
        this.mIsShowLastLine = isShowLastLine;
    }

    public void setLineSpace(float nSpace) {
        this.mLineSpace = nSpace;
    }

    public void setMarginBottom(int nMarginBottom) {
        this.mMarginBottom = nMarginBottom;
    }

    public void setMarginLeft(int nMarginLeft) {
        this.mMarginLeft = nMarginLeft;
    }

    public void setMarginRight(int nMarginRight) {
        this.mMarginRight = nMarginRight;
    }

    public void setMarginTop(int nMarginTop) {
        this.mMarginTop = nMarginTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.mPaddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int nPaddingLeft) {
        this.mPaddingLeft = nPaddingLeft;
    }

    public void setPaddingRight(int nPaddingRight) {
        this.mPaddingRight = nPaddingRight;
    }

    // On a device DiffScreenUtils reports as a different screen, the stored value is never below
    // the reported minimum. With a minimum of 40, passing 20 stores 40 and passing 60 stores 60;
    // other devices store the value unchanged.
    public void setPaddingTop(int paddingTop) {
        DiffScreenUtils diffScreenUtils = DiffScreenUtils.INSTANCE;
        if (!diffScreenUtils.isDiffScreen()) {
            this.mPaddingTop = paddingTop;
        } else {
            this.mPaddingTop = Math.max(diffScreenUtils.getMinPaddingTop(), paddingTop);
        }
    }

    // Setter for mSectSpace under this spelling; getSectSpace() reads the same field.
    public void setSectSapce(float nSapce) {
        this.mSectSpace = nSapce;
    }

    // Shares its name with the getter above but changes only the own flag, not the read-config
    // conditions that can also make the getter return true.
    public void isUseBgImgPath(boolean isUseBgImgPath) {
        this.mIsUseBgImgPath = isUseBgImgPath;
    }
}
