/*
 * Holds the display style of a push: a style code string, title, content and background color
 * strings, and a list of per-item entries. parseStyle fills these from a style code and a JSON
 * object whose keys tfc, cfc and bc hold the colors and whose info array holds the items. The
 * color getters then turn those strings into Android color ints, giving 0 for an empty string.
 */
package app.push;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtil;

/**
 * Style data of a push message: colors and content items.
 */
public class PushAd implements Serializable {

    public static final long serialVersionUID = 8856256153642669334L;

    // Creative type constants
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_BUTTON = 4;
    public static final int TYPE_CLOSE = 5;

    // Layout style constants — only value 5 (TYPE_CLOSE) shows as image-style
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_ALT = 1;
    public static final int STYLE_HIGHLIGHT = 2;
    public static final int STYLE_PLAIN = 3;
    public static final int STYLE_FULL = 4;

    // Defaults to STYLE_FULL
    public String style = String.valueOf(STYLE_FULL);
    public String titleFontColor;
    public String contentFontColor;
    public String bgColor;

    public List<PushAdItem> items;

    /**
     * One of these is built per element of the info array. index and type are required there,
     * while each string field is read with optString and becomes an empty string when its key is
     * missing.
     */
    public class PushAdItem implements Serializable {
        public String imageUrl;
        public String contentColor;
        public String titleColor;
        public String bgColor;
        public String skipUrl;
        public String leftButtonText;
        public String rightButtonText;
        public String leftButtonLink;
        public String rightButtonLink;
        public int index;
        public int type;
    }

    /** Returns the background color, or 0 when unset */
    public int getBgColor() {
        // A string that StringUtil.isEmpty accepts gives 0; any other goes to Color.parseColor,
        // which throws IllegalArgumentException if it cannot parse it. For example, "#FF0000"
        // gives 0xFFFF0000.
        return StringUtil.isEmpty(bgColor) ? 0 : Color.parseColor(bgColor);
    }

    public int getTitleColor() {
        return StringUtil.isEmpty(titleFontColor) ? 0 : Color.parseColor(titleFontColor);
    }

    public int getContentColor() {
        return StringUtil.isEmpty(contentFontColor) ? 0 : Color.parseColor(contentFontColor);
    }

    /** Whether all three style colors are present */
    public boolean hasAllColors() {
        return (!StringUtil.isEmpty(titleFontColor)
                && !StringUtil.isEmpty(contentFontColor)
                && !StringUtil.isEmpty(bgColor));
    }

    /** Whether this push uses image-only layout */
    public boolean isImageStyle() {
        // This is an exact text comparison with "5", so an empty style is never image style, and
        // values such as "05" or " 5" do not match.
        return StringUtil.isEmpty(style) ? false : style.equals(String.valueOf(TYPE_CLOSE));
    }

    public void parseStyle(String styleStr, JSONObject styleObj) {
        this.style = styleStr;
        // TextUtils.isEmpty is true for null as well as "", so either input falls back to
        // STYLE_FULL.
        if (TextUtils.isEmpty(styleStr)) {
            this.style = String.valueOf(STYLE_FULL);
        }
        // With no style object, the colors and items keep whatever values they already had.
        if (styleObj == null) {
            return;
        }
        titleFontColor = styleObj.optString("tfc", "");
        contentFontColor = styleObj.optString("cfc", "");
        bgColor = styleObj.optString("bc", "");

        JSONArray jsonArray = styleObj.optJSONArray("info");
        // A missing or empty info array leaves items as it was, possibly null, so readers must
        // allow a null list.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }

        items = new ArrayList<PushAdItem>();
        int size = jsonArray.length();

        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                PushAdItem pushAdItem = new PushAdItem();
                // getInt throws JSONException when index or type is missing or not numeric; the
                // catch then skips only this element and parsing continues.
                pushAdItem.index = jsonObject.getInt("index");
                pushAdItem.type = jsonObject.getInt("type");
                pushAdItem.skipUrl = jsonObject.optString("skipUrl");
                pushAdItem.bgColor = jsonObject.optString("bc");
                pushAdItem.contentColor = jsonObject.optString("cfc");
                pushAdItem.titleColor = jsonObject.optString("tfc");
                pushAdItem.imageUrl = jsonObject.optString("img");
                pushAdItem.leftButtonText = jsonObject.optString("leftButtonText");
                pushAdItem.leftButtonLink = jsonObject.optString("leftButtonLink");
                pushAdItem.rightButtonText = jsonObject.optString("rightButtonText");
                pushAdItem.rightButtonLink = jsonObject.optString("rightButtonLink");
                items.add(pushAdItem);
            } catch (JSONException e) {
                continue;
            }
        }
    }
}
