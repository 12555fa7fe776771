/*
 * Draws one story cover: a center-cropped cover bitmap that fades in over a default cover, a shade
 * layer, and the ellipsized book name and author line near the bottom. setBitmapUrl shows a
 * memory-cached bitmap at once, or requests it and fades it in if the response still matches the
 * URL tag. The fade progress mInterpolatedTime drives both alphas in onDraw, so the cover and
 * default image cross-fade.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.ChatStoryConstant;
import com.torbedor.read.R;

import java.util.HashMap;

import app.store2.StoreLayoutCache;

import util.BitmapUtil;

public class StoryCoverItemView extends CustomAnimationView {
    public BitmapDrawable defaultCover;
    public BitmapDrawable coverDrawable;
    public Drawable shadeDrawable;
    public String bookName;
    public String authorName;
    public Rect drawRect = new Rect();
    public int paddingLeft;
    public int paddingBottom;
    public int paddingText;
    /**
     * Shared by every instance, so changing size or color here affects all covers.
     */
    public static TextPaint bookNamePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.FAKE_BOLD_TEXT_FLAG);
    public static TextPaint authorPaint = new TextPaint();
    public BaseStoryCoverView.StoryCoverClickListener clickListener;

    static {
        bookNamePaint.setColor(APP.getResources().getColor(R.color.story_book_name_color));
        bookNamePaint.setTextSize(APP.getResources().getDimension(R.dimen.story_cover_item_book_name_size_text));
        bookNamePaint.setAntiAlias(true);
        authorPaint.setTextSize(APP.getResources().getDimension(R.dimen.story_cover_item_author_name_size_text));
        authorPaint.setColor(APP.getResources().getColor(R.color.story_author_name_color));
        authorPaint.setAntiAlias(true);
    }

    public StoryCoverItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (mCoverAnimation != null) {
            mCoverAnimation.onCallDraw(this);
        }
        // With a cover and no running animation, the cover is shown fully, as after
        // setCoverNoAnimation or once the fade has ended.
        if (coverDrawable != null && (mCoverAnimation == null || mCoverAnimation.hasEnded())) {
            mInterpolatedTime = 1.0f;
        }

        if (mInterpolatedTime > 0) {
            // 默认图不显示，显示封面（封底有背景色）
            if (coverDrawable != null && !coverDrawable.getBitmap().isRecycled()) {
                // 设置透明度，做渐变效果
                coverDrawable.setAlpha((int) (mInterpolatedTime * 255));
                shadeDrawable.setAlpha((int) (mInterpolatedTime * 255));
                Bitmap bitmap = coverDrawable.getBitmap();
                float scaleX = Float.valueOf(getWidth()).floatValue() / Float.valueOf(bitmap.getWidth()).floatValue();
                float scaleY = Float.valueOf(getHeight()).floatValue() / Float.valueOf(bitmap.getHeight()).floatValue();
                // Taking the larger ratio makes the bitmap fill the whole view, with the overflow
                // on one axis cut evenly. For example, a 300x400 view and a 600x600 bitmap give
                // scales 0.5 and 0.667, so the bitmap becomes 400x400.
                float scale = Math.max(scaleX, scaleY);
                int bitmapHeight = (int) (bitmap.getHeight() * scale);
                int bitmapWidth = (int) (bitmap.getWidth() * scale);
                if (bitmapWidth > getWidth()) {
                    // 水平
                    int offsetLeft = -(bitmapWidth - getWidth()) / 2;
                    // Continuing the example: 400 > 300, so the offset is -50 and the rect becomes
                    // (-50, 0, 350, 400).
                    drawRect.set(0, 0, bitmapWidth, bitmapHeight);
                    drawRect.offset(offsetLeft, 0);
                } else {
                    // 垂直
                    int offsetTop = -(bitmapHeight - getHeight()) / 2;
                    // Here the height overflows or fits exactly, so the image is centered
                    // vertically by a negative or zero top offset.
                    drawRect.set(0, 0, bitmapWidth, bitmapHeight);
                    drawRect.offset(0, offsetTop);
                }
                // 设置显示边界
                coverDrawable.setBounds(drawRect);
                // The shade covers the full view regardless of the crop.
                shadeDrawable.setBounds(0, 0, getWidth(), getHeight());


                // 存放scale之后的 Bitmap 的位置和大小
                setTag(R.id.book_detail_tag_offset_left, drawRect.left);
                setTag(R.id.book_detail_tag_offset_top, drawRect.top);
                setTag(R.id.book_detail_tag_width, drawRect.width());
                setTag(R.id.book_detail_tag_height, drawRect.height());

                coverDrawable.draw(canvas);
                shadeDrawable.draw(canvas);
            }
        }
        // 默认封面显示
        if (mInterpolatedTime < 1f) {
            // The default cover fades out as the cover fades in: at progress 0.25 it is drawn at
            // alpha 191 and the cover at alpha 63.
            defaultCover.setAlpha((int) ((1.0f - mInterpolatedTime) * 255));
            defaultCover.draw(canvas);
        }

        //绘制文字
        canvas.save();
        // Shifts text right by paddingLeft and up by paddingBottom, so baselines given as
        // getHeight() sit paddingBottom above the bottom edge.
        canvas.translate(paddingLeft, -paddingBottom);
        StoreLayoutCache.ItemMeasure nameMeasure = getItemMeasure(bookName, bookNamePaint, StoreLayoutCache.titleMeasures);
        StoreLayoutCache.ItemMeasure authorMeasure = getItemMeasure(authorName, authorPaint, StoreLayoutCache.authorMeasures);
        if (!TextUtils.isEmpty(authorMeasure.text)) {
            canvas.drawText(authorMeasure.text, 0, authorMeasure.text.length(), 0, getHeight(), authorPaint);
        }
        if (!TextUtils.isEmpty(nameMeasure.text)) {
            // The name baseline sits above the author baseline by paddingText plus the author's
            // line height, which ItemMeasure carries in its width field.
            canvas.drawText(nameMeasure.text, 0, nameMeasure.text.length(), 0, getHeight() - paddingText - authorMeasure.width, bookNamePaint);
        }
        canvas.restore();
    }

    public void setBitmapUrl(String bitmapUrl) {
        // The URL is tagged before any request, so a late response for an older URL can be
        // recognized and dropped.
        setTag(R.id.store_volley_image_tag, bitmapUrl);
        if (TextUtils.isEmpty(bitmapUrl)) {
            resetAnimation();
            coverDrawable = null;
        } else {
            String coverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(bitmapUrl);
            Bitmap cachedBitmap = VolleyLoader.getInstance().getCachedBitmap(coverPath, ChatStoryConstant.IMAGE_WIDTH, ChatStoryConstant.IMAGE_HEIGHT);
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                // On a memory-cache hit, the cover is shown at once without a fade.
                setCoverNoAnimation(cachedBitmap);
            } else {
                coverDrawable = null;
                resetAnimation();
                // On a miss, the default cover shows until the response arrives; an error response
                // leaves it in place.
                VolleyLoader.getInstance().get(bitmapUrl, coverPath, new ImageListener() {

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (!BitmapUtil.isInvalid(response.bitmap)) {
                            // Drops the result if the view now carries another URL or none, as
                            // happens when it has been rebound to a different item.
                            if (getTag(R.id.store_volley_image_tag) == null || !getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
                                return;
                            }
                            setBitmapDrawable(response.getBitmap());
                        }
                    }

                }, ChatStoryConstant.IMAGE_WIDTH, ChatStoryConstant.IMAGE_HEIGHT);
            }
        }
    }


    /**
     * Same steps as setCover: restarts the fade from the beginning with the new bitmap.
     */
    public void setBitmapDrawable(Bitmap bitmap) {
        resetAnimation();
        coverDrawable = new BitmapDrawable(bitmap);
        startAnimation();
    }

    public void setBookName(String name) {
        bookName = name;
    }

    public void setAuthorName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Prefixes the story_author string. Empty or null input gives null, and onDraw then
            // skips the author line.
            authorName = getContext().getResources().getString(R.string.story_author) + name;
        } else {
            authorName = null;
        }
    }

    public void setCover(Bitmap bitmap) {
        resetAnimation();
        coverDrawable = new BitmapDrawable(bitmap);
        startAnimation();
    }

    /**
     * Sets the progress to 1, so onDraw draws the cover fully opaque and skips the default cover.
     */
    public void setCoverNoAnimation(Bitmap bitmap) {
        resetAnimation();
        mInterpolatedTime = 1f;
        coverDrawable = new BitmapDrawable(bitmap);
        invalidate();
    }


    public void setClickLis(BaseStoryCoverView.StoryCoverClickListener lis) {
        clickListener = lis;
    }


    public StoryCoverItemView(Context context) {
        super(context);
        initResources();
    }

    private void initResources() {
        defaultCover = new BitmapDrawable(VolleyLoader.getInstance().get(getContext(), R.drawable.chat_story_cover_def));
        shadeDrawable = getContext().getResources().getDrawable(R.drawable.chat_story_shade_cover);
        paddingLeft = (int) getContext().getResources().getDimension(R.dimen.story_cover_item_padding_left);
        paddingBottom = (int) getContext().getResources().getDimension(R.dimen.story_cover_item_padding_bottom);
        paddingText = (int) getContext().getResources().getDimension(R.dimen.story_cover_item_padding_text);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the default cover gets fixed bounds here; the cover bounds are recomputed on each
        // draw.
        defaultCover.setBounds(0, 0, w, h);
    }

    /**
     * Returns a fresh ItemMeasure, unchanged for empty text. Otherwise its text is cut with an
     * ellipsis to fit the width less paddingLeft on both sides, and its width field holds the
     * paint's line height, not the text width.
     */
    public StoreLayoutCache.ItemMeasure getItemMeasure(String text, TextPaint paint, HashMap<String, StoreLayoutCache.ItemMeasure> map) {
        StoreLayoutCache.ItemMeasure itemMeasure = new StoreLayoutCache.ItemMeasure();
        if (TextUtils.isEmpty(text)) {
            return itemMeasure;
        }
        text = TextUtils.ellipsize(text, paint, getWidth() - paddingLeft * 2, TextUtils.TruncateAt.END).toString();
        itemMeasure.text = text;
        itemMeasure.width = getTextHeight(paint);
        return itemMeasure;
    }

    public float getTextHeight(TextPaint paint) {
        // Full line height from ascent, which is negative, to descent; e.g. ascent -30 and descent
        // 8 give 38.
        return paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
    }
}
