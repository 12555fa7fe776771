package webwindow;

import org.json.JSONObject;

/**
 * How a store page wants its web window shown (the JSON of its modal_dialog call): a title, a
 * close button, the mask and whether touching it closes the window or reaches the page below, the
 * size (see CommonWindow.setSize), and the html or url to show.
 */
public class CommonWindowConfig {
    public String title;
    public boolean showCloseBtn;
    public boolean showMask = true;
    public boolean dismissByTouchMask = true;
    public boolean penetrateMask;
    public int size;
    public String html;
    public String url;

    public void parse(String args) {
        try {
            JSONObject json = new JSONObject(args);
            title = json.optString("title", "");
            showCloseBtn = json.optBoolean("show_close_btn", false);
            showMask = json.optBoolean("show_mask", true);
            dismissByTouchMask = json.optBoolean("dismiss_by_touch_mask", true);
            penetrateMask = json.optBoolean("penetrate_mask", false);
            size = json.optInt("size", 0);
            html = json.optString("html", "");
            url = json.optString("url", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
