/*
 * Draws a small tag such as free, sale or original over the top-left corner of a cover image on a
 * canvas. The background drawables are loaded on first use and kept in static fields, and the
 * measured text bounds are cached per tag string. The label's width is the text width plus padding
 * on both sides, and its height is fixed. The label is shifted by the offsets, its background is
 * drawn, and the text is drawn vertically centred inside it. All sizes are converted from dp or sp
 * once, when the class loads.
 */
package app.store2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.HashMap;
import java.util.Map;

public class LabelDrawer {


    /**
     * Keyed by the tag text; entries are valid only while textPaint keeps the text size set in the
     * static block, since bounds are measured with it once.
     */
    public static Map<String, Rect> textBoundsCache = new HashMap<>();
    public static TextPaint textPaint;

    public static Drawable originalLabelBg;
    public static Drawable discountLabelBg;
    public static Drawable freeLabelBg;
    public static Drawable vipLabelBg;


    /**
     * These run during class initialisation, so APP.getAppContext() must already return a context,
     * and later density changes are not picked up.
     */
    public static float offsetX = Util.dipToPixel(APP.getAppContext(), 5);
    public static float offsetY = Util.dipToPixel(APP.getAppContext(), 3);
    public static float paddingX = Util.dipToPixel(APP.getAppContext(), 5);
    public static float labelSpacing = Util.dipToPixel(APP.getAppContext(), 2);
    public static float labelHeight = Util.dipToPixel(APP.getAppContext(), 20.0F);

    static {
        textPaint = new TextPaint();
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 12.0F));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
    }


    /**
     * @param rect     图片区域
     * @param tagType  0、1:不展示标签    2:free    3: 优惠   4:原创
     */
    public static void drawLabel(Canvas canvas, Rect rect, int tagType) {
        // Types 0 and 1 return here, before any drawable is loaded or anything is drawn.
        if (tagType == 0 || tagType == 1) {
            return;
        }



        RectF rectF = new RectF();
        // The label starts 10dp right of the image's left edge and at its top edge, before the
        // offset applied further down.
        rectF.left = rect.left + Util.dipToPixel(APP.getAppContext(), 10.0F);
        rectF.top = rect.top;


        String tag = null;

        switch (tagType) {
            case 1:
                if(vipLabelBg == null){
                    vipLabelBg = APP.getAppContext().getResources().getDrawable(R.drawable.vip_label_bg);
                }
                tag = APP.getString(R.string.store_item_corner_vip);
                break;
            case 2:
                if(freeLabelBg == null){
                    freeLabelBg = APP.getAppContext().getResources().getDrawable(R.drawable.free_label_bg);
                }
                tag = APP.getString(R.string.store_item_corner_free);
                break;
            case 3:
                if(discountLabelBg == null){
                    discountLabelBg = APP.getAppContext().getResources().getDrawable(R.drawable.discount_label_bg);
                }
                tag = APP.getString(R.string.store_item_corner_sale);
                break;
            case 4:
                if(originalLabelBg == null){
                    originalLabelBg = APP.getAppContext().getResources().getDrawable(R.drawable.original_label_bg);
                }
                tag = APP.getString(R.string.store_item_corner_original);
                break;
            default:
                break;
        }
        // Any type other than 2, 3 or 4 leaves tag null and draws nothing; an empty string
        // resource does the same.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        Rect textBounds = textBoundsCache.get(tag);
        if (textBounds == null) {
            textBounds = new Rect();
            textPaint.getTextBounds(tag, 0, tag.length(), textBounds);
            textBoundsCache.put(tag, textBounds);
        }
        // With a density of 2, paddingX is 10px, so a tag 40px wide gives a label 60px wide.
        float labelWidth = paddingX * 2 + textBounds.width();


        //画label背景
        rectF.right = rectF.left + labelWidth;
        rectF.bottom = rectF.top + labelHeight;

        // Moves the box left by offsetX and down by offsetY, so the net left inset is 10dp − 5dp =
        // 5dp.
        rectF.offset(-offsetX, offsetY);

        if(tagType == 1){
            vipLabelBg.setBounds(new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));
            vipLabelBg.draw(canvas);

        }else if(tagType == 2){
            freeLabelBg.setBounds(new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));
            freeLabelBg.draw(canvas);

        }else if(tagType == 3){
            discountLabelBg.setBounds(new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));
            discountLabelBg.draw(canvas);
        }
        else if(tagType == 4){
            originalLabelBg.setBounds(new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));
            originalLabelBg.draw(canvas);
        }

        //center the text vertically
        float textY = (rectF.top + rectF.bottom - textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) / 2;
        canvas.drawText(tag, rectF.left + paddingX, textY, textPaint);


    }


    /**
     * Height is descent minus ascent, so ascent −28 and descent 7 give 35.
     */
    public static float getTextHeight(TextPaint textPaint) {
        // Get the font metrics of the text paint
        Paint.FontMetrics metrics = textPaint.getFontMetrics();

        // Calculate the height of the text
        float textHeight = metrics.descent - metrics.ascent;
        return textHeight;
    }

    /**
     * Accepts only ASCII A–Z and a–z, so "é" or a digit returns false, and an empty string returns
     * true because the loop never runs.
     */
    public static boolean isAlphabetic(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!((text.charAt(i) >= 'A' && text.charAt(i) <= 'Z')
                    || (text.charAt(i) >= 'a' && text.charAt(i) <= 'z'))) {
                return false;
            }
        }
        return true;
    }
}
