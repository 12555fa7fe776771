package app.stats;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;


/**
 * 主题颜色解析/混合工具类
 */
public class ThemeUtil {

    /**
     * One TypedValue is reused by every resolveThemeColor() call to avoid allocation. It is
     * created lazily without locking, and each call overwrites its contents.
     */
    public static TypedValue sharedTypedValue;

    /**
     * Return a color resolved from a theme attribute.
     *
     * @param context      the context to resolve the theme attribute for
     * @param attrResId    the attribute to resolve the color from
     * @param defaultColor the default color to return if the attribute is not valid or null.
     *                     To not return a default, you can pass {@link Color#TRANSPARENT}
     * @return the resolved color, or {@code defaultColor}
     */
    public static int resolveThemeColor(Context context, int attrResId, int defaultColor) {
        if (sharedTypedValue == null) {
            sharedTypedValue = new TypedValue();
        }

        // Any exception, such as a missing resource, falls through to defaultColor.
        try {
            Resources.Theme theme = context.getTheme();
            if (theme != null && theme.resolveAttribute(attrResId, sharedTypedValue, true)) {
                // We got a hit, use the resolved value
                if (sharedTypedValue.type >= TypedValue.TYPE_FIRST_INT
                    && sharedTypedValue.type <= TypedValue.TYPE_LAST_INT) {
                    // Integer-typed values, color literals included, carry the ARGB value directly
                    // in data.
                    return sharedTypedValue.data;
                } else if (sharedTypedValue.type == TypedValue.TYPE_STRING) {
                    // A string-typed value points at a resource file, so its resourceId is loaded
                    // through getColor().
                    return context.getResources().getColor(sharedTypedValue.resourceId);
                }
            }
        } catch (Exception e) {
        }

        // If we reach here then we failed to resolve the theme attribute, so return
        // the default
        return defaultColor;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getControlNormalColor(Context context, int defaultColor) {
        // From API 21 the framework attribute is used; earlier versions resolve the app's own
        // attribute of the same name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resolveThemeColor(context, android.R.attr.colorControlNormal, defaultColor);
        }
        return resolveThemeColor(context, androidx.appcompat.R.attr.colorControlNormal, defaultColor);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getControlActivatedColor(Context context, int defaultColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resolveThemeColor(context, android.R.attr.colorControlActivated, defaultColor);
        }
        return resolveThemeColor(context, androidx.appcompat.R.attr.colorControlActivated, defaultColor);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getControlHighlightColor(Context context, int defaultColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resolveThemeColor(context, android.R.attr.colorControlHighlight, defaultColor);
        }
        return resolveThemeColor(context, androidx.appcompat.R.attr.colorControlHighlight, defaultColor);
    }

    /**
     * Scales the existing alpha instead of replacing it. Example: 0x80FF0000 with 0.5 gives
     * round(128 * 0.5) = 64, so 0x40FF0000. Keep alphaMod within 0..1, because an alpha above 255
     * does not fit the top byte.
     */
    public static int withAlpha(int baseColor, float alphaMod) {
        final int baseAlpha = Color.alpha(baseColor);
        final int alpha = Math.round(baseAlpha * alphaMod);
        final int rgb = baseColor & 0x00FFFFFF;
        return rgb | (alpha << 24);
    }

    public static int lerpColorChannel(int startValue, int endValue, float fraction) {
        // Example: 0 to 255 at fraction 0.5 gives round(127.5) = 128.
        return Math.round(startValue + (fraction * (endValue - startValue)));
    }

    /**
     * Returns the type of the value at the given index of the typed array.
     */
    public static int getAttrType(TypedArray array, int i) {
        // Below API 21 the type comes from peekValue(); 0 is returned when no value is present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return array.getType(i);
        }

        final TypedValue tv = array.peekValue(i);
        if (tv == null) {
            return TypedValue.TYPE_NULL;
        }
        return tv.type;
    }

    public static int blendColors(int color1, int color2, float fraction) {
        // These early returns compare fraction exactly and skip the per-channel interpolation.
        if (color1 == color2) {
            return color2;
        } else if (fraction == 0f) {
            return color1;
        } else if (fraction == 1f) {
            return color2;
        }

        final int a = lerpColorChannel(Color.alpha(color1), Color.alpha(color2), fraction);
        final int r = lerpColorChannel(Color.red(color1), Color.red(color2), fraction);
        final int g = lerpColorChannel(Color.green(color1), Color.green(color2), fraction);
        final int b = lerpColorChannel(Color.blue(color1), Color.blue(color2), fraction);
        return Color.argb(a, r, g, b);
    }

    public static void setBackgroundCompat(View v, Drawable drawable) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The frame interval for updates at 60fps.
     */
    public static final long FRAME_INTERVAL_MS = 1000 / 60;

}
