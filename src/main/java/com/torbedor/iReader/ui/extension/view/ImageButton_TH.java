/*
 * Image button whose foreground image and background follow the reader skin. When the configured
 * skin is not the default one, it asks APP.mITheme for a skinned drawable for each resource id. It
 * falls back to the plain resource when none comes back. Only the id-taking constructor and the
 * two setters apply theming; the inflation constructors leave everything to the platform. Both ids
 * stay in public fields so callers can read them back.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

public class ImageButton_TH extends AppCompatImageButton {

    public int imageResId;
    public int backgroundResId;

    public ImageButton_TH(Context context) {
        super(context);
    }

    public ImageButton_TH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButton_TH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The background is applied before the image, and each step is skipped when its id is 0.
     */
    public ImageButton_TH(Context context, int imageResId, int backgroundResId) {
        super(context);
        this.imageResId = imageResId;
        this.backgroundResId = backgroundResId;
        setBackgroundTheme(backgroundResId);
        applyImageTheme();
    }

    private void applyImageTheme() {
        try {
            // A zero id means no image, so nothing is set and the button keeps whatever image it
            // already has.
            if (imageResId == 0) return;
            if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                Drawable drawable = APP.mITheme.theme(imageResId);
                if (drawable == null) {
                    setImageResource(imageResId);
                } else {
                    setImageDrawable(drawable);
                }
            } else {
                setImageResource(imageResId);
            }
        } catch (Exception e) {
            // Failures from the config or theme lookup are logged and swallowed, leaving the
            // previous image in place.
            LOG.E("LOG", "themelinearLayout theme error:" + imageResId);
        }
    }

    private void setBackgroundTheme(int resourceId) {
        if (resourceId == 0) return;
        try {
            if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                Drawable drawable = APP.mITheme.theme(resourceId);
                if (drawable == null) {
                    setBackgroundResource(resourceId);
                } else {
                    setBackgroundDrawable(drawable);
                }
            } else {
                setBackgroundResource(resourceId);
            }
        } catch (Exception e) {
            LOG.E("LOG", "themelinearLayout theme error:" + imageResId);
        }
    }
    
    /**
     * Stores the id for later reads and resolves it through the skin lookup. Passing 0 stores 0
     * but leaves the current background untouched.
     */
    public void setBackgroundId(int resourceId){
    	this.backgroundResId = resourceId;
    	setBackgroundTheme(resourceId);
    }
    
    /**
     * Same pattern as setBackgroundId: the id is remembered first, then resolved against the
     * current skin.
     */
    public void setSrcImageId(int resourceId){
    	this.imageResId = resourceId;
    	applyImageTheme();
    }
}
