/*
 * Holds a text style (name, thumb, line spacing, section spacing and indent), loaded from
 * SharedPreferences and saved to a stream under the same keys. Each constructor call rewrites the
 * shared static defaults from DeviceInfor.getScreenGroup(). load builds its instance before
 * reading, so the line and section spacing fallbacks match the current screen.
 */
package reader.settings;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.component.reader.config.Config_Read_Style;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.utils.Util;

import java.io.IOException;
import java.io.OutputStream;

public class StyleSettings {
    
    public String styleName;
    public String styleThumb;
    public float lineSpace;
    public float sectSpace;
    public float indentChar;

    /**
     * Mutable shared defaults that every constructor call reassigns; load reads only
     * defaultLineSpace and defaultSectSpace.
     */
    public static float defaultLineSpace = 0.22f;
    public static float defaultSectSpace = 0.5f;
    public static float defaultIndent = 0.1f;
    public static float defaultScaleA = 1f;
    public static float defaultScaleB = 0.3f;
    public static float defaultScaleC = 1.2f;
    /** The largest line and section spacing offered, as the read style sets them for this screen. */
    public static float maxLineSpace = Config_Read_Style.mMaxLineSpace;
    public static float maxSectSpace = Config_Read_Style.mMaxSectSpace;

    public StyleSettings()
    {
        switch (DeviceInfor.getScreenGroup())
        {
        case FOUR:
        case FIVE:
        case THREE:
            defaultLineSpace = LINE_SPACE_SMALL;
            defaultSectSpace = SECT_SPACE_MID;
            defaultIndent = PAD_SMALL;
            defaultScaleA = SCALE_ONE;
            defaultScaleB = SCALE_LOW;
            defaultScaleC = INDENT_B;
            break;
        // SEVEN differs from the default branch only in defaultScaleA, which drops to 0.8.
        case SEVEN:
            defaultLineSpace = LINE_SPACE_ALT;
            defaultSectSpace = SECT_SPACE_ALT;
            defaultIndent = PAD_SMALL;
            defaultScaleA = SCALE_HIGH;
            defaultScaleB = SCALE_LOW;
            defaultScaleC = INDENT_B;
            break;
        case TEN:
            defaultLineSpace = SCALE_TINY;
            defaultSectSpace = SCALE_ONE_ALT;
            defaultIndent = PAD_SMALL;
            defaultScaleA = SCALE_ONE_ALT;
            defaultScaleB = SCALE_LOW;
            defaultScaleC = INDENT_B;
            break;
        default:
            defaultLineSpace = LINE_SPACE_SMALL;
            defaultSectSpace = SECT_SPACE_MID;
            defaultIndent = PAD_SMALL;
            defaultScaleA = SCALE_ONE;
            defaultScaleB = SCALE_LOW;
            defaultScaleC = INDENT_B;
            break;
        }
    }

    /**
     * With nothing stored, a TEN screen loads lineSpace 0.4 and sectSpace 1.0, while other groups
     * load 0.22 and 0.5.
     */
    public static StyleSettings load(String ns)
    {
        StyleSettings s = new StyleSettings();
        SharedPreferences sp = APP.getAppContext().getSharedPreferences(ns, APP.getMultiProcessMode());
        String name = sp.getString("StyleName", "@string/custom");
        s.styleName = APP.resolveString(name, name);
        s.styleThumb = sp.getString("StyleThumb", null);
        s.lineSpace = sp.getFloat("LineSpace", defaultLineSpace);
        s.sectSpace = sp.getFloat("SectSpace", defaultSectSpace);
        // The indent falls back to a fixed 2.0f, not to the per-screen defaultIndent.
        s.indentChar = sp.getFloat("IndentChar", 2.0f);
        return s;
    }

    /**
     * Writes all five fields under the keys load reads, so a saved style loads back unchanged.
     */
    public void save(OutputStream os) throws IOException
    {
        Util.saveSetting(os, "StyleName", styleName);
        Util.saveSetting(os, "StyleThumb", styleThumb);
        Util.saveSetting(os, "LineSpace", lineSpace);
        Util.saveSetting(os, "SectSpace", sectSpace);
        Util.saveSetting(os, "IndentChar", indentChar);
    }
    /**
     * Constants the constructor uses. Many repeat a value: MIN_PAD, MIN_PAD_ALT and PAD_SMALL are
     * all 0.1f, and INDENT_WIDE, INDENT_ALT and INDENT_B are all 1.2f.
     */
    public static final float MIN_PAD = 0.1f;
    public static final float LINE_SPACE_SMALL = 0.22f;
    public static final float SCALE_ONE = 1f;
    public static final float SCALE_LOW = 0.3f;
    public static final float SECT_SPACE_MID = 0.5f;
    public static final float INDENT_WIDE = 1.2f;
    public static final float MIN_PAD_ALT = 0.1f;
    public static final float LINE_SPACE_ALT = 0.22f;
    public static final float SCALE_HIGH = 0.8f;
    public static final float SCALE_LOW_ALT = 0.3f;
    public static final float SECT_SPACE_ALT = 0.5f;
    public static final float INDENT_ALT = 1.2f;
    public static final float PAD_SMALL = 0.1f;
    public static final float SCALE_TINY = 0.4f;
    public static final float SCALE_ONE_ALT = 1f;
    public static final float SCALE_LOW_B = 0.3f;
    public static final float SCALE_ONE_B = 1f;
    public static final float INDENT_B = 1.2f;
}
