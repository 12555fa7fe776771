/*
 * Holds page padding, margins, bar visibility and info-bar height for one layout mode, loaded from
 * SharedPreferences and saved to a stream with per-mode key suffixes ("One", "Two", "Scroll").
 * Each constructor call rewrites the shared static defaults from DeviceInfor.getScreenGroup().
 * load builds its instance before reading any key, so the defaults it falls back on already match
 * the current screen. Name, thumb, bar flags and info-bar height are read by load but never
 * written by save, which writes only the per-mode keys.
 */
package reader.settings;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.component.reader.config.Config_Read_Layout;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.utils.Util;

import java.io.IOException;
import java.io.OutputStream;

public class PageLayoutSettings
{
    public String layoutName;
    public String layoutThumb;
    public int layoutType;

    public boolean realBookScroll;
    public boolean showSysBar;
    public boolean showInfoBar;
    public float paddingLeft;
    public float paddingRight;
    public float paddingTop;
    public float paddingBottom;
    public float marginLeft;
    public float marginRight;
    public float marginTop;
    public float marginBottom;
    public float infoBarHeight;

    /**
     * Ratios that feed the per-screen defaults; several names share a value, e.g. PAD_RATIO_LARGE,
     * PAD_RATIO_XL and PAD_RATIO_MAX are all 0.2f.
     */
    public static final float PAD_RATIO_LARGE = 0.2f;
    public static final float MARGIN_RATIO_TINY = 0.03f;
    public static final float INFO_RATIO = 0.15f;
    public static final float PAD_RATIO_XL = 0.2f;
    public static final float SPACING_SMALL = 0.04f;
    public static final float PAD_RATIO_XXL = 0.2f;
    public static final float PAD_RATIO_XXXL = 0.2f;
    public static final float MARGIN_RATIO_SMALL = 0.03f;
    public static final float PAD_RATIO_HUGE = 0.2f;
    public static final float PAD_RATIO_MAX = 0.2f;
    /**
     * Mutable shared defaults that every constructor call reassigns. The initial values here match
     * the constructor's default branch and hold only until the first instance is built.
     */
    public static float defaultPadX = 0.1f;
    public static float defaultPadY = 0.1f;
    public static float defaultSpaceA = 0.04f;
    public static float defaultInfoRatio = 0.15f;
    public static float defaultSpaceB = 0.04f;
    public static float defaultInfoRatioB = 0.15f;
    /** The largest left/right and top/bottom padding offered, as the read layout sets them for this screen. */
    public static float maxPaddingLeft = Config_Read_Layout.mMaxPaddingLR;
    public static float maxPaddingTop = Config_Read_Layout.mMaxPaddingTB;

    /**
     * Layout kinds that load and save accept. No constant has the value 2, so type 2, like any
     * other unlisted value, takes the default branch and touches no per-mode keys.
     */
    public static final int MODE_ONE = 0;
    public static final int MODE_TWO = 1;
    public static final int MODE_SCROLL = 3;

    /**
     * SPACING_B (0.1f) is the fallback for every padding and side margin in the MODE_TWO and
     * MODE_SCROLL branches, and for the side margins in MODE_ONE.
     */
    public static final float SPACING_A = 0.04f;
    public static final float SPACING_B = 0.1f;
    public static final float SPACING_C = 0.15f;
    public static final float SPACING_D = 0.04f;
    public static final float SPACING_E = 0.1f;
    public static final float SPACING_F = 0.15f;
    public static final float SPACING_G = 0.04f;
    public static final float SPACING_H = 0.15f;

    /**
     * The FOUR, FIVE and THREE groups and the default branch all set padding 0.1, spacing 0.04 and
     * info ratio 0.15. SEVEN raises padding to 0.15, sets the info ratios to 0.2 and defaultSpaceB
     * to 0.03. TEN uses 0.2 for padding and both info ratios, with defaultSpaceB at 0.03.
     */
    public PageLayoutSettings()
    {
        switch (DeviceInfor.getScreenGroup())
        {
        case FOUR:
        case FIVE:
        case THREE:
            defaultPadX = SPACING_B;
            defaultPadY = SPACING_B;
            defaultSpaceA = SPACING_SMALL;
            defaultInfoRatio = INFO_RATIO;
            defaultSpaceB = SPACING_D;
            defaultInfoRatioB = INFO_RATIO;
            break;
        case SEVEN:
            defaultPadX = SPACING_C;
            defaultPadY = SPACING_C;
            defaultSpaceA = 0.04f;
            defaultInfoRatio = PAD_RATIO_LARGE;
            defaultSpaceB = MARGIN_RATIO_TINY;
            defaultInfoRatioB = PAD_RATIO_LARGE;
            break;
        case TEN:
            defaultPadX = PAD_RATIO_MAX;
            defaultPadY = PAD_RATIO_MAX;
            defaultSpaceA = 0.04f;
            defaultInfoRatio = PAD_RATIO_MAX;
            defaultSpaceB = 0.03f;
            defaultInfoRatioB = PAD_RATIO_MAX;
            break;
        default:
            defaultPadX = SPACING_B;
            defaultPadY = SPACING_B;
            defaultSpaceA = SPACING_SMALL;
            defaultInfoRatio = INFO_RATIO;
            defaultSpaceB = SPACING_D;
            defaultInfoRatioB = INFO_RATIO;
            break;
        }
    }

    /**
     * Only MODE_ONE falls back on the screen-dependent defaultPadX and defaultPadY. On a SEVEN
     * screen with nothing stored, MODE_ONE gives paddingLeft 0.15, while MODE_TWO gives 0.1.
     */
    public static PageLayoutSettings load(String ns, int type)
    {
        PageLayoutSettings s = new PageLayoutSettings();
        SharedPreferences sp = APP.getAppContext().getSharedPreferences(ns, APP.getMultiProcessMode());
        String name = sp.getString("LayoutName", "@string/custom");
        s.layoutName = APP.resolveString(name, name);
        s.layoutThumb = sp.getString("LayoutThumb", null);
        s.showSysBar = sp.getBoolean("ShowSysBar", false);
        s.showInfoBar = sp.getBoolean("ShowInfoBar", true);
        // This default is the fixed INFO_RATIO 0.15, not the per-screen defaultInfoRatio.
        s.infoBarHeight = sp.getFloat("InfoBarHEIGHT", INFO_RATIO);
        // The type picks which suffixed keys are read; fields the chosen branch does not set keep
        // Java's defaults of 0 and false.
        switch (type)
        {
        case MODE_ONE:
            s.realBookScroll = sp.getBoolean("RealBookOne", true);
            s.paddingLeft = sp.getFloat("PaddingLOne", defaultPadX);
            s.paddingRight = sp.getFloat("PaddingROne", defaultPadX);
            s.paddingTop = sp.getFloat("PaddingTOne", defaultPadY);
            s.paddingBottom = sp.getFloat("PaddingBOne", defaultPadY);
            s.marginLeft = sp.getFloat("MarginLOne", SPACING_B);
            s.marginRight = sp.getFloat("MarginROne", SPACING_B);
            // Top and bottom margins default to 0 in every mode, while the side margins default to
            // 0.1.
            s.marginTop = sp.getFloat("MarginTOne", 0);
            s.marginBottom = sp.getFloat("MarginBOne", 0);
            break;
        case MODE_TWO:
            s.realBookScroll = sp.getBoolean("RealBookTwo", true);
            s.paddingLeft = sp.getFloat("PaddingLTwo", SPACING_B);
            s.paddingRight = sp.getFloat("PaddingRTwo", SPACING_B);
            s.paddingTop = sp.getFloat("PaddingTTwo", SPACING_B);
            s.paddingBottom = sp.getFloat("PaddingBTwo", SPACING_B);
            s.marginLeft = sp.getFloat("MarginLTwo", SPACING_B);
            s.marginRight = sp.getFloat("MarginRTwo", SPACING_B);
            s.marginTop = sp.getFloat("MarginTTwo", 0);
            s.marginBottom = sp.getFloat("MarginBTwo", 0);
            break;
        case MODE_SCROLL:
            // Scroll mode is the only one whose realBookScroll defaults to false.
            s.realBookScroll = sp.getBoolean("RealBookScroll", false);
            s.paddingLeft = sp.getFloat("PaddingLScroll", SPACING_B);
            s.paddingRight = sp.getFloat("PaddingRScroll", SPACING_B);
            s.paddingTop = sp.getFloat("PaddingTScroll", SPACING_B);
            s.paddingBottom = sp.getFloat("PaddingBScroll", SPACING_B);
            s.marginLeft = sp.getFloat("MarginLScroll", SPACING_B);
            s.marginRight = sp.getFloat("MarginRScroll", SPACING_B);
            s.marginTop = sp.getFloat("MarginTScroll", 0);
            s.marginBottom = sp.getFloat("MarginBScroll", 0);
            break;
        // An unlisted type leaves realBookScroll false and all paddings and margins at 0.
        default:
            break;
        }
        return s;
    }

    /**
     * Writes only the keys of the given mode, so saving one mode leaves the other modes' keys in
     * the stream as the caller supplies them; an unlisted type writes nothing.
     */
    public final void save(OutputStream os, int type) throws IOException
    {
        switch (type)
        {
        case MODE_ONE:
            Util.saveSetting(os, "RealBookOne", realBookScroll);
            Util.saveSetting(os, "PaddingLOne", paddingLeft);
            Util.saveSetting(os, "PaddingROne", paddingRight);
            Util.saveSetting(os, "PaddingTOne", paddingTop);
            Util.saveSetting(os, "PaddingBOne", paddingBottom);
            Util.saveSetting(os, "MarginLOne", marginLeft);
            Util.saveSetting(os, "MarginROne", marginRight);
            Util.saveSetting(os, "MarginTOne", marginTop);
            Util.saveSetting(os, "MarginBOne", marginBottom);
            break;
        case MODE_TWO:
            Util.saveSetting(os, "RealBookTwo", realBookScroll);
            Util.saveSetting(os, "PaddingLTwo", paddingLeft);
            Util.saveSetting(os, "PaddingRTwo", paddingRight);
            Util.saveSetting(os, "PaddingTTwo", paddingTop);
            Util.saveSetting(os, "PaddingBTwo", paddingBottom);
            Util.saveSetting(os, "MarginLTwo", marginLeft);
            Util.saveSetting(os, "MarginRTwo", marginRight);
            Util.saveSetting(os, "MarginTTwo", marginTop);
            Util.saveSetting(os, "MarginBTwo", marginBottom);
            break;
        case MODE_SCROLL:
            Util.saveSetting(os, "RealBookScroll", realBookScroll);
            Util.saveSetting(os, "PaddingLScroll", paddingLeft);
            Util.saveSetting(os, "PaddingRScroll", paddingRight);
            Util.saveSetting(os, "PaddingTScroll", paddingTop);
            Util.saveSetting(os, "PaddingBScroll", paddingBottom);
            Util.saveSetting(os, "MarginLScroll", marginLeft);
            Util.saveSetting(os, "MarginRScroll", marginRight);
            Util.saveSetting(os, "MarginTScroll", marginTop);
            Util.saveSetting(os, "MarginBScroll", marginBottom);
            break;
        default:
            break;
        }
    }
}
