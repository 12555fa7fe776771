/*
 * Text view that paints a status icon stretched over its whole area after its normal drawing.
 * setStatus picks the icon and a status color from iconMap by status code and, when the current
 * activity is ActivityPluginMain, sets a content description on the row found two parents up.
 * initPaints fills iconMap with small icons; loadBigIcons swaps in a map of large ones, which only
 * later setStatus calls use.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.HashMap;
import java.util.Map;

public class UIDownloadStatuTextView extends AppCompatTextView {

    /**
     * Key of the fallback icon setStatus uses for status codes its switch does not list.
     */
    public static final int OTHER_STATUS_KEY = 10000;
    public Paint strokePaint;

    public Bitmap icon;
    public TextPaint textPaint;
    public int status;
    public double progress;
    public boolean pressed;
    public int statusColor;
    /**
     * Status code to bitmap; a missing key and key 5 in the default map both give a null icon, and
     * draw then paints none.
     */
    public Map<Integer, Bitmap> iconMap;
    public boolean selected;

    public UIDownloadStatuTextView(Context context) {
        super(context);
        initPaints();
    }


    public UIDownloadStatuTextView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public UIDownloadStatuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);

        final Context context = getContext();
        iconMap = new HashMap<Integer, Bitmap>();
        // The default map has no entry for 4, so status 4 shows no icon until loadBigIcons adds
        // one.
        iconMap.put(2, VolleyLoader.getInstance().get(context, R.drawable.download_icon_pause_up));
        iconMap.put(1, VolleyLoader.getInstance().get(context, R.drawable.download_icon_run_up));
        iconMap.put(6, VolleyLoader.getInstance().get(context, R.drawable.download_icon_ok_up));
        iconMap.put(7, VolleyLoader.getInstance().get(context, R.drawable.download_icon_update));
        iconMap.put(5, null);
        iconMap.put(OTHER_STATUS_KEY, VolleyLoader.getInstance().get(context, R.drawable.download_icon_other_up));

    }

    /**
     * Replaces the map rather than extending it; icons already chosen stay until setStatus runs
     * again.
     */
    public void loadBigIcons() {
        final Context context = getContext();
        iconMap = new HashMap<Integer, Bitmap>();
        iconMap.put(4, VolleyLoader.getInstance().get(context, R.drawable.download_icon_finish_big));
        iconMap.put(2, VolleyLoader.getInstance().get(context, R.drawable.download_icon_pause_big));
        iconMap.put(1, VolleyLoader.getInstance().get(context, R.drawable.download_icon_run_big));
        iconMap.put(6, VolleyLoader.getInstance().get(context, R.drawable.download_icon_finish_big));
        iconMap.put(7, VolleyLoader.getInstance().get(context, R.drawable.download_icon_complete_new_big));
        iconMap.put(5, VolleyLoader.getInstance().get(context, R.drawable.download_icon_run_big));
        iconMap.put(OTHER_STATUS_KEY, VolleyLoader.getInstance().get(context, R.drawable.download_icon_pause_big));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);


        final TextPaint paint = getPaint();
        canvas.getClipBounds();

        textPaint.setTextSize(paint.getTextSize());
        strokePaint.setColor(getResources().getColor(R.color.bookshelf_top_bg));


        // A null or recycled bitmap is skipped; otherwise it is scaled to the view's full width
        // and height over the text.
        if (icon != null && !icon.isRecycled()) {
            strokePaint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.drawBitmap(icon, null, new Rect(0, 0, getWidth(), getHeight()), null);
            canvas.restore();
        }


    }


    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        postInvalidate();
    }

    /**
     * statusColor starts as the finish color, becomes the selected color for 6 and the load color
     * for unknown codes; selected true then forces the ok icon and the selected color for any
     * status. status and progress are stored as given.
     */
    public void setStatus(int status, double progress, boolean selected) {
        this.selected = selected;
        final Context context = getContext();
        Resources res = context.getResources();
        statusColor = res.getColor(R.color.color_download_status_finish);
        switch (status) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 7:
                icon = iconMap.get(status);
                break;
            case 6:
                icon = iconMap.get(status);
                statusColor = res.getColor(R.color.color_download_status_selected);
                break;
            default:
                icon = iconMap.get(OTHER_STATUS_KEY);
                statusColor = res.getColor(R.color.color_download_status_load);
                break;
        }
        if (selected) {
            icon = VolleyLoader.getInstance().get(context, R.drawable.download_icon_ok_up);
            statusColor = res.getColor(R.color.color_download_status_selected);
        }
        this.status = status;
        this.progress = progress;

        // The view two levels above this one must carry a DownloadItemHolder tag with a non-null
        // pluginId for a description to be set.
        if (APP.getCurrActivity() instanceof ActivityPluginMain) {

            View parent = (View) getParent();
            String txt_desc = null;
            if (parent != null) {
                parent = (View) parent.getParent();
                if (parent != null) {

                    Object tag = parent.getTag();
                    if (tag instanceof ActivityPluginMain.DownloadItemHolder) {
                        ActivityPluginMain.DownloadItemHolder holder = (ActivityPluginMain.DownloadItemHolder) tag;
                        txt_desc = holder.pluginInfo.pluginId;

                        if (txt_desc != null) {
                            applyContentDesc(parent, txt_desc, status);
                        }
                    }
                }
            }
        }
        // invalidate, unlike the postInvalidate in setPressed, must be called on the UI thread.
        invalidate();
    }

    /**
     * Three plugin ids, matched ignoring case, get a prefix plus a status word: 0 start_download,
     * 1 downloading, 4 or 6 installed, 2 paused, anything else downloading; e.g. plugin_tts with
     * status 2 gives tts_plugin/paused, and any other id leaves the description unchanged.
     */
    private void applyContentDesc(View v, String txt_desc, int status) {
        if (txt_desc != null) {
            if (txt_desc.equalsIgnoreCase("pluginwebdiff_pdf")) {
                String desc = "installed";
                switch (status) {
                    case 0:
                        desc = "start_download";
                        break;
                    case 1:
                        desc = "downloading";
                        break;
                    case 4:
                        desc = "installed";
                        break;
                    case 6:
                        desc = "installed";
                        break;
                    case 2:
                        desc = "paused";
                        break;
                    default:
                        desc = "downloading";
                        break;
                }
                desc = "PDF_plugin/" + desc;

                Util.setContentDesc(v, desc);

            } else if (txt_desc.equalsIgnoreCase("plugin_tts")) {
                String desc = "installed";
                switch (status) {
                    case 0:
                        desc = "start_download";
                        break;
                    case 1:
                        desc = "downloading";
                        break;
                    case 4:
                        desc = "installed";
                        break;
                    case 6:
                        desc = "installed";
                        break;
                    case 2:
                        desc = "paused";
                        break;
                    default:
                        desc = "downloading";
                        break;
                }
                desc = "tts_plugin/" + desc;

                Util.setContentDesc(v, desc);

            } else if (txt_desc.equalsIgnoreCase("plugin_office")) {
                String desc = "installed";
                switch (status) {
                    case 0:
                        desc = "start_download";
                        break;
                    case 1:
                        desc = "downloading";
                        break;
                    case 4:
                        desc = "installed";
                        break;
                    case 6:
                        desc = "installed";
                        break;
                    case 2:
                        desc = "paused";
                        break;
                    default:
                        desc = "downloading";
                        break;
                }
                desc = "office_plugin/" + desc;
                Util.setContentDesc(v, desc);
            }

        }
    }
}
