/*
 * Image view with a single resource id, resId, that serves both image and background. Each setter
 * overwrites that field and then resolves it against the current skin. A themed drawable from
 * APP.mITheme is used unless the default skin is active or no themed drawable exists. At inflation
 * the id is read from index 3 of themeBackGround, the scale type is forced to FIT_XY and the id is
 * applied as the image.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

/**
 * 图片换肤imageview
 */
public class ImageView_TH extends AppCompatImageView {
    /**
     * The code-only constructor reads no attributes, so resId stays 0 until a setter runs.
     */
    public ImageView_TH(Context context) {
        super(context);
    }

    /**
     * Shared by both setters: setting a background replaces the id later used by applyImageTheme,
     * and the reverse.
     */
    public int resId;

    public ImageView_TH(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageView_TH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Index 3 is read with a default of 0, so a missing attribute applies id 0 as the image.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.themeBackGround, 0, 0);
        resId = a.getResourceId(3, 0);
        setScaleType(ImageView.ScaleType.FIT_XY);
        applyImageTheme();
        a.recycle();
    }

    private void applyBackgroundTheme() {
        try {
            if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                Drawable drawable = APP.mITheme.theme(resId);
                if (drawable == null) {
                    // Calls the platform method directly, because calling the override would
                    // reassign resId and recurse back into this method.
                    super.setBackgroundResource(resId);
                } else {
                    setBackgroundDrawable(drawable);
                }
            } else {
                super.setBackgroundResource(resId);
            }
        } catch (Exception e) {
            // Config or theme lookup failures are logged with the id and otherwise ignored.
            LOG.E("LOG", "theme compoundButton theme error:" + resId);
        }
    }

    /**
     * Public, so the stored id can be re-resolved against the current skin from outside.
     */
    public void applyImageTheme() {
        try {
            if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                Drawable drawable = APP.mITheme.theme(resId);
                if (drawable == null) {
                    // Bypasses the override for the same reason as the background path, avoiding
                    // endless recursion through setImageResource.
                    super.setImageResource(resId);
                } else {
                    setImageDrawable(drawable);
                }
            } else {
                super.setImageResource(resId);
            }
        } catch (Exception e) {
            LOG.E("LOG", "theme compoundButton theme error:" + resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        this.resId = resId;
        applyBackgroundTheme();
    }

    @Override
    public void setImageResource(int resId) {
        this.resId = resId;
        applyImageTheme();
    }
}
