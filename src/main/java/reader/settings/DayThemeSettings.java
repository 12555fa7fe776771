/*
 * Holds the daytime theme's colors, fonts and background-image choice: load reads them from a
 * named SharedPreferences file and save writes them as key/value settings to a stream. Both use
 * the same "Day..." keys, except that load also reads "NightMode", which save does not write. The
 * stored theme name goes through APP.resolveString with itself as the second argument, so either a
 * "@string/custom" reference or a literal name can be stored. For the custom theme, load turns the
 * background image off when its file is missing or empty.
 */
package reader.settings;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class DayThemeSettings
{
    public String themeName;
    public String themeThumb;
    public int fontColor;
    public int bgColor;
    public boolean useBgImage;
    public String bgImagePath;
    public boolean nightMode;
    public int infoFontColor;
    public int infoBgColor;
    public int themeType;
    public String themeTag;
    public String fontFamily;
    public String infoFontFamily;

    /**
     * Builds a fresh instance from the preferences file named ns, opened with
     * APP.getMultiProcessMode(). Each missing key falls back to a literal default, such as font
     * color 0xff333333 or info background 0x00000000, an ARGB color with zero alpha.
     */
    public static DayThemeSettings load(String ns)
    {
        DayThemeSettings s = new DayThemeSettings();
        SharedPreferences sp = APP.getAppContext().getSharedPreferences(ns, APP.getMultiProcessMode());
        String name = sp.getString("DayThemeName", "@string/custom");
        s.themeName = APP.resolveString(name, name);
        s.themeThumb = sp.getString("DayThumb", null);
        s.fontColor = sp.getInt("DayFontColor", 0xff333333);
        s.bgColor = sp.getInt("DayBgColor", 0xfffffafa);
        s.useBgImage = sp.getBoolean("DayUseBgImg", false);
        s.nightMode  = sp.getBoolean("NightMode", false);
        s.bgImagePath = sp.getString("DayBgImgPath", null);
        s.fontFamily = sp.getString("DayFontFamily", null);
        s.infoFontColor = sp.getInt("DayInfoFontColor", 0xff000000);
        s.infoBgColor = sp.getInt("DayInfoBgColor", 0x00000000);
        s.infoFontFamily = sp.getString("DayInfoFontFamily", null);
        // 初始化时检查图片文件是否存在
        if (s.useBgImage && s.themeName.equals(APP.getString(R.string.custom)))
        {
            File f = new File(s.bgImagePath);
            // A missing file or one of length 0 clears both the flag and the path, so callers see
            // no image rather than a path that cannot be drawn.
            if (!f.exists() || f.length() <= 0)
            {
                s.useBgImage = false;
                s.bgImagePath = null;
            }
        }
        return s;
    }

    /**
     * Writes the fields with Util.saveSetting under the keys load reads; themeType, themeTag and
     * nightMode are not written.
     */
    public void save(OutputStream os) throws IOException
    {
        Util.saveSetting(os, "DayThemeName", themeName);
        Util.saveSetting(os, "DayThumb", themeThumb);
        Util.saveSetting(os, "DayFontColor", fontColor);
        Util.saveSetting(os, "DayBgColor", bgColor);
        Util.saveSetting(os, "DayUseBgImg", useBgImage);
        Util.saveSetting(os, "DayBgImgPath", bgImagePath);
        Util.saveSetting(os, "DayFontFamily", fontFamily);
        Util.saveSetting(os, "DayInfoFontColor", infoFontColor);
        Util.saveSetting(os, "DayInfoBgColor", infoBgColor);
        Util.saveSetting(os, "DayInfoFontFamily", infoFontFamily);
    }
}
