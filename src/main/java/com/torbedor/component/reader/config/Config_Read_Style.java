/*
 * Resolves the reader's line spacing and paragraph (section) spacing from a StyleBean, using
 * defaults and limits that depend on screen size. The private constructor runs on every load()
 * call and rewrites the shared static defaults and min/max bounds from Device.getScreenInch(), so
 * the bounds other code reads reflect the last load(). load() then fills the instance's own
 * spacing, replacing the -1 sentinel with the matching default. The setters later overwrite those
 * values.
 */
package com.torbedor.component.reader.config;

import com.torbedor.component.reader.browser.control.bean.StyleBean;
import com.torbedor.read.api.util.Device;

public class Config_Read_Style {
    private static final float LINESPACE_DEF_PAD_100 = 0.4f;
    private static final float LINESPACE_DEF_PAD_70 = 0.22f;
    private static final float LINESPACE_DEF_PHONE_35 = 0.22f;
    private static final float LINESPACE_MAX_PAD_100 = 1.0f;
    private static final float LINESPACE_MAX_PAD_70 = 0.8f;
    private static final float LINESPACE_MAX_PHONE_35 = 1.0f;
    private static final float LINESPACE_MIN_PAD_100 = 0.1f;
    private static final float LINESPACE_MIN_PAD_70 = 0.1f;
    private static final float LINESPACE_MIN_PHONE_35 = 0.1f;
    private static final float SECTSPACE_DEF_PAD_100 = 1.0f;
    private static final float SECTSPACE_DEF_PAD_70 = 0.5f;
    private static final float SECTSPACE_DEF_PHONE_35 = 0.5f;
    private static final float SECTSPACE_MAX_PAD_100 = 1.2f;
    private static final float SECTSPACE_MAX_PAD_70 = 1.2f;
    private static final float SECTSPACE_MAX_PHONE_35 = 1.2f;
    private static final float SECTSPACE_MIN_PAD_100 = 0.3f;
    private static final float SECTSPACE_MIN_PAD_70 = 0.3f;
    private static final float SECTSPACE_MIN_PHONE_35 = 0.3f;
    /**
     * Static, so every instance shares it; it holds the phone value until the first load() runs
     * the constructor.
     */
    private static float mDefaultLineSpace = LINESPACE_DEF_PHONE_35;
    private static float mDefaultSectSpace = SECTSPACE_DEF_PHONE_35;
    /**
     * These public limits are for callers to read; this class never applies them to mLineSpace or
     * mSectSpace.
     */
    public static float mMaxLineSpace = LINESPACE_MAX_PHONE_35;
    public static float mMaxSectSpace = SECTSPACE_MAX_PHONE_35;
    public static float mMinLineSpace = LINESPACE_MIN_PHONE_35;
    public static float mMinSectSpace = SECTSPACE_MIN_PHONE_35;
    public float mLineSpace;
    public float mSectSpace;
    /** The same values under the names the reading screen reads them by; kept equal to the two above. */
    public float lineSpace;
    public float sectSpace;

    private Config_Read_Style() {
        // Spacing defaults and limits depend on the screen size
        switch (Device.getScreenInch()) {
            case SEVEN:
                mDefaultLineSpace = LINESPACE_DEF_PAD_70;
                mDefaultSectSpace = SECTSPACE_DEF_PAD_70;
                mMinLineSpace = LINESPACE_MIN_PAD_70;
                mMaxLineSpace = LINESPACE_MAX_PAD_70;
                mMinSectSpace = SECTSPACE_MIN_PAD_70;
                mMaxSectSpace = SECTSPACE_MAX_PAD_70;
                break;
            case TEN:
                mDefaultLineSpace = LINESPACE_DEF_PAD_100;
                mDefaultSectSpace = SECTSPACE_DEF_PAD_100;
                mMinLineSpace = LINESPACE_MIN_PAD_100;
                mMaxLineSpace = LINESPACE_MAX_PAD_100;
                mMinSectSpace = SECTSPACE_MIN_PAD_100;
                mMaxSectSpace = SECTSPACE_MAX_PAD_100;
                break;
            default:
                mDefaultLineSpace = LINESPACE_DEF_PHONE_35;
                mDefaultSectSpace = SECTSPACE_DEF_PHONE_35;
                mMinLineSpace = LINESPACE_MIN_PHONE_35;
                mMaxLineSpace = LINESPACE_MAX_PHONE_35;
                mMinSectSpace = SECTSPACE_MIN_PHONE_35;
                mMaxSectSpace = SECTSPACE_MAX_PHONE_35;
                break;
        }
    }

    public static Config_Read_Style load(StyleBean bean) {
        Config_Read_Style currStyle = new Config_Read_Style();
        // An exact match on -1.0f marks an unset value. On a TEN device, a bean returning -1 gives
        // 0.4, while a bean returning 0.3 keeps 0.3 as given.
        currStyle.mLineSpace = bean.getLineSpace() == -1.0f ? mDefaultLineSpace : bean.getLineSpace();
        currStyle.mSectSpace = bean.getSectSpace() == -1.0f ? mDefaultSectSpace : bean.getSectSpace();
        currStyle.lineSpace = currStyle.mLineSpace;
        currStyle.sectSpace = currStyle.mSectSpace;
        return currStyle;
    }

    /**
     * Stores the value as given, with no check against mMinLineSpace or mMaxLineSpace.
     */
    public void setLineSpace(float lineSpace) {
        this.mLineSpace = lineSpace;
        this.lineSpace = lineSpace;
    }

    public void setSectSpace(float sectSpace) {
        this.mSectSpace = sectSpace;
        this.sectSpace = sectSpace;
    }
}
