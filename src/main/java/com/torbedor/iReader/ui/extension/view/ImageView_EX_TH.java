/*
 * Image view whose image and background resources follow the reader skin. At inflation the ids
 * come from the themeBackGround styleable, index 3 for the background and index 2 for the image.
 * Every later setImageResource or setBackgroundResource passes through overrides that remember the
 * id. When the current skin is not the default, those overrides substitute a skinned drawable from
 * APP.mITheme. applyResources re-runs both overrides with the remembered ids, refreshing the view
 * against the current skin.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

/**
 * 在ImageView基础上增加换肤功能
 */
public class ImageView_EX_TH extends AppCompatImageView {

    public int backgroundResId;
    public int imageResId;

    public ImageView_EX_TH(Context context) {
        super(context);
        init(context, null);
    }

    public ImageView_EX_TH(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageView_EX_TH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attrs is null for the code-only constructor; any attribute that is absent leaves its
        // field at 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.themeBackGround);

        if (typedArray.hasValue(3)) {
            backgroundResId = typedArray.getResourceId(3, 0);
        }
        if (typedArray.hasValue(2)) {
            imageResId = typedArray.getResourceId(2, 0);
        }
        typedArray.recycle();
        // Both calls go through the overrides below, which ignore 0, so a view without these
        // attributes keeps the platform defaults.
        setImageResource(imageResId);
        setBackgroundResource(backgroundResId);
    }

    public void applyResources() {
        setBackgroundResource(backgroundResId);
        setImageResource(imageResId);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Zero is ignored rather than clearing the background, and backgroundResId keeps its
        // previous value.
        if (resid == 0)
            return;
        this.backgroundResId = resid;
        try {
            if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                Drawable drawable = APP.mITheme.theme(resid);
                if (drawable != null) {
                    super.setBackgroundDrawable(drawable);
                    return;
                }
            }
        } catch (Exception e) {
        }
        // Reached on the default skin, when the theme has no drawable for this id, or when the
        // lookup throws; those exceptions are dropped silently.
        super.setBackgroundResource(resid);
    }

    @Override
    public void setImageResource(int resId) {
        // As with the background, 0 is ignored and imageResId keeps its previous value.
        if (resId == 0)
            return;
        this.imageResId = resId;
        try {
            if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                Drawable drawable = APP.mITheme.theme(resId);
                if (drawable != null) {
                    super.setImageDrawable(drawable);
                    return;
                }
            }
        } catch (Exception e) {
        }
        super.setImageResource(resId);
    }
}
