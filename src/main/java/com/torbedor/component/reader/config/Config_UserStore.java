/*
 * Keeps the user's last reading style and theme in the "theme_user_last" SharedPreferences. load()
 * reads every key into a new instance, using each field's starting value (-1, false or null) as
 * the default, so a missing key leaves that sentinel in place. The hasStore checks compare against
 * those sentinels to tell whether anything was saved. Each setter updates its field and writes the
 * same key back, so memory and storage stay in step.
 */
package com.torbedor.component.reader.config;

import app.AppUtil;

import android.content.SharedPreferences;

import com.torbedor.utils.Util;

public class Config_UserStore {
    private static final float FLOAT_INIT = -1.0f;
    private static final int INTEGER_INIT = -1;
    public String mBgImagePath;
    public int mBgColor = INTEGER_INIT;
    public int mFontColor = INTEGER_INIT;
    public float mLineSpace = FLOAT_INIT;
    public float mPaddingBottom = FLOAT_INIT;
    public float mPaddingLeft = FLOAT_INIT;
    public float mPaddingTop = FLOAT_INIT;
    /**
     * Opened at construction, so setters on any instance write to the same preference file that
     * load() reads.
     */
    private SharedPreferences mSpCustom = AppUtil.getAppContext()
            .getSharedPreferences("theme_user_last", AppUtil.getPreferenceMode());
    public float mSectSpace = FLOAT_INIT;
    public boolean mUseBgImg = false;

    private Config_UserStore() {
    }

    /**
     * The constructor is private, so instances come only from here. Each key falls back to the
     * sentinel already in the field.
     */
    public static Config_UserStore load() {
        Config_UserStore userStore = new Config_UserStore();
        SharedPreferences mySharedPreferences = AppUtil.getAppContext()
                .getSharedPreferences("theme_user_last", AppUtil.getPreferenceMode());
        userStore.mPaddingTop = mySharedPreferences.getFloat("PaddingTop", userStore.mPaddingTop);
        userStore.mPaddingBottom = mySharedPreferences.getFloat("PaddingBottom", userStore.mPaddingBottom);
        userStore.mPaddingLeft = mySharedPreferences.getFloat("PaddingLeft", userStore.mPaddingLeft);
        userStore.mLineSpace = mySharedPreferences.getFloat("LineSpace", userStore.mLineSpace);
        userStore.mSectSpace = mySharedPreferences.getFloat("SectSpace", userStore.mSectSpace);
        userStore.mFontColor = mySharedPreferences.getInt("FontColor", userStore.mFontColor);
        userStore.mBgColor = mySharedPreferences.getInt("DayBgColor", userStore.mBgColor);
        userStore.mUseBgImg = mySharedPreferences.getBoolean("DayUseBgImg", userStore.mUseBgImg);
        userStore.mBgImagePath = mySharedPreferences.getString("DayBgImgPath", userStore.mBgImagePath);
        return userStore;
    }

    /**
     * Only PaddingTop is checked, so saved line or section spacing alone does not count as a
     * stored style.
     */
    public boolean hasStoreStyle() {
        if (this.mPaddingTop != FLOAT_INIT) {
            return true;
        }
        return false;
    }

    /**
     * A color saved as -1 equals the sentinel and reads as not stored; a true background-image
     * flag alone is enough.
     */
    public boolean hasStoreTheme() {
        if (this.mFontColor != INTEGER_INIT || this.mBgColor != INTEGER_INIT || this.mUseBgImg) {
            return true;
        }
        return false;
    }

    public void setBgColor(int nColor) {
        this.mBgColor = nColor;
        // Persists under "DayBgColor", the key load() reads back into mBgColor.
        Util.setSetting(this.mSpCustom, "DayBgColor", nColor);
    }

    public void setBgImgPath(String mBgImgPath) {
        this.mBgImagePath = mBgImgPath;
        Util.setSetting(this.mSpCustom, "DayBgImgPath", mBgImgPath);
    }

    public void setFontColor(int nColor) {
        this.mFontColor = nColor;
        Util.setSetting(this.mSpCustom, "FontColor", nColor);
    }

    public void setLineSpace(float fFontPadding) {
        this.mLineSpace = fFontPadding;
        Util.setSetting(this.mSpCustom, "LineSpace", fFontPadding);
    }

    public void setPaddingBottom(float fPaddingBottom) {
        this.mPaddingBottom = fPaddingBottom;
        Util.setSetting(this.mSpCustom, "PaddingBottom", fPaddingBottom);
    }

    public void setPaddingLeft(float fPaddingLeft) {
        this.mPaddingLeft = fPaddingLeft;
        Util.setSetting(this.mSpCustom, "PaddingLeft", fPaddingLeft);
    }

    public void setPaddingTop(float fPaddingTop) {
        this.mPaddingTop = fPaddingTop;
        Util.setSetting(this.mSpCustom, "PaddingTop", fPaddingTop);
    }

    /**
     * Writes under the "SectSpace" key, which load() reads back into mSectSpace.
     */
    public void setSectSapce(float fSectSapce) {
        this.mSectSpace = fSectSapce;
        Util.setSetting(this.mSpCustom, "SectSpace", fSectSapce);
    }

    public void setUseBgImg(boolean isUseBgImg) {
        this.mUseBgImg = isUseBgImg;
        Util.setSetting(this.mSpCustom, "DayUseBgImg", isUseBgImg);
    }
}
