/*
 * Skin-list button that shows a download state as an outlined box, filled from the left in
 * proportion to progress over maxProgress, or as a grey outline with no fill once the skin is in
 * use. It drives a companion text view, bgText, giving it the same label and a status-based color.
 * setBgText must be called before setUse or setDownloadStatus, because both write to it. Setters
 * store values and onDraw reads them on the next pass; setProgress alone does not redraw.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class GuiSkinTextView extends AppCompatTextView {

    public Paint paint;
    public Context context;
    public double progress;
    public double maxProgress = 100D;
    public boolean inUse;
    public TextView bgText;
    //0未下载1正在下载2暂停中3等待中
    public int downloadStatus = 0;

    public GuiSkinTextView(Context context) {
        super(context);
        init(context);
    }

    public GuiSkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // This is the view's own text paint, so style and stroke width are set back to fill and
        // zero before super.onDraw draws the text with it.
        paint = getPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!inUse) {
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);

            // Status 0 (not downloaded) uses one accent color, and every other status uses a
            // second color.
            if (downloadStatus == 0)
                paint.setARGB(255, 0xe8, 0x55, 0x4d);
            else
                paint.setARGB(255, 0x8b, 0xb9, 0x00);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 0, 0, paint);
            // Example: width 200, progress 30 and max 100 clip to 60 px. The clip stays in force
            // for super.onDraw, so this view's text shows only over the filled part, and at
            // progress 0 neither fill nor text shows.
            canvas.clipRect(0, 0, (int) (getWidth() * progress / maxProgress), getHeight());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 0, 0, paint);
            paint.setStrokeWidth(0);
        } else {
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);
            paint.setARGB(255, 0x99, 0x99, 0x99);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 0, 0, paint);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setUse(boolean bool) {
        inUse = bool;
        // In use, it shows the in-use label and blanks bgText. Otherwise only the colors change,
        // and the label set by the status stays.
        if (bool) {
            setTextColor(APP.getResources().getColor(R.color.skin_list_usetext_color));
            setText(APP.getString(R.string.skin_list_useing));
            bgText.setText("");
        } else {
            setTextColor(APP.getResources().getColor(R.color.public_white));
            if (downloadStatus == 0)
                bgText.setTextColor(APP.getResources().getColor(R.color.skin_list_text_color2));
            else
                bgText.setTextColor(APP.getResources().getColor(R.color.skin_list_text_color));
        }
        invalidate();
    }

    /**
     * 关联的另外一个文字
     */
    public void setBgText(TextView textView) {
        bgText = textView;
    }

    /**
     * 0未下载1正在下载2暂停中3等待中4可使用
     */
    public void setDownloadStatus(int status) {
        this.downloadStatus = status;
        switch (status) {
            case 0:
                // Only status 1 sets bgText's color here; the other statuses leave the color that
                // setUse last set.
                setText(APP.getString(R.string.skin_list_free_download));
                bgText.setText(APP.getString(R.string.skin_list_free_download));
                break;
            case 1:
                setText(APP.getString(R.string.skin_list_pause));
                bgText.setText(APP.getString(R.string.skin_list_pause));
                bgText.setTextColor(APP.getResources().getColor(R.color.skin_list_text_color));
                break;
            case 2:
                setText(APP.getString(R.string.skin_list_resume));
                bgText.setText(APP.getString(R.string.skin_list_resume));
                break;
            case 3:
                setText(APP.getString(R.string.skin_list_waiting));
                bgText.setText(APP.getString(R.string.skin_list_waiting));
                break;
            case 4:
                // Resetting progress clips the fill to zero width, so the use label shows over an
                // empty box.
                progress = 0;
                setText(APP.getString(R.string.skin_list_use));
                bgText.setText(APP.getString(R.string.skin_list_use));
                break;
            default:
                break;

        }
        invalidate();
    }

}
