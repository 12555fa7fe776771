/*
 * Draws a search result's title, author and description as three stacked lines of text straight
 * onto the canvas. The constructors create one TextPaint per line and set default 8dp gaps. The
 * setters store the strings. onDraw measures each line, spreads the spare height into the gaps,
 * and draws from the top padding downward through the BaseMarkTextView helpers, with the
 * description drawn last.
 */
package com.torbedor.iReader.search.ui;

import app.search.ui.UiUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.torbedor.iReader.search.R;

public class SearchContentMarkTextView extends BaseMarkTextView {
    public String                title;
    public TextPaint             titlePaint;
    public String                author;
    public TextPaint             authorPaint;
    public String                description;
    public TextPaint             descriptionPaint;

    public SearchContentMarkTextView(Context context) {
        super(context);
        initPaints();
        initMargins();
    }

    public SearchContentMarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        initMargins();
    }

    /**
     * The title uses 15dp text in the deep color; author and description use 12dp, and the
     * description is gray to set it apart.
     */
    private void initPaints() {
        titlePaint = new TextPaint();
        titlePaint.setTextSize(UiUtils.dpToPx(getContext(), 15));
        titlePaint.setColor(getContext().getResources()
                                        .getColor(R.color.common_deep_text_color));
        titlePaint.setAntiAlias(true);

        authorPaint = new TextPaint();
        authorPaint.setTextSize(UiUtils.dpToPx(getContext(), 12));
        authorPaint.setColor(getContext().getResources()
                                         .getColor(R.color.common_deep_text_color));
        authorPaint.setAntiAlias(true);

        descriptionPaint = new TextPaint();
        descriptionPaint.setTextSize(UiUtils.dpToPx(getContext(), 12));
        descriptionPaint.setColor(getContext().getResources()
                                              .getColor(R.color.common_gray_text_color));
        descriptionPaint.setAntiAlias(true);
    }

    /**
     * These gaps apply until onDraw finds positive spare height, which then overwrites both of
     * them.
     */
    private void initMargins() {
        gapBelow = UiUtils.dpToPx(getContext(), 8);
        gapAbove = UiUtils.dpToPx(getContext(), 8);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int titleHeight = measureHeight(titlePaint, title);
        int authorHeight = measureHeight(authorPaint, author);
        int descriptionHeight = measureHeight(descriptionPaint, description);
        // Spare height is the content height minus the three line heights, with the description
        // height counted twice.
        int availableVerticalMargin = getHeightNoPadding() - titleHeight - authorHeight - 2 * descriptionHeight;
        // Spread the remaining height over the gaps between the lines
        int verticalMargin = (int) (availableVerticalMargin / 3.25);

        // Example: 200px of content with a title of 20, an author of 16 and a description of 16
        // leaves 132; 132 / 3.25 truncates to 40, which becomes both gaps. When the result is zero
        // or negative, the gaps keep their last values, which are 8dp on the first draw.
        if (verticalMargin > 0) {
            gapBelow = verticalMargin;
            gapAbove = verticalMargin;
        }

        // A one-element array lets every draw call read and move the same vertical position.
        int[] currentY = new int[] { getPaddingTop() };

        drawText(canvas, title, titlePaint, currentY, titleHeight);
        drawText(canvas, author, authorPaint, currentY, authorHeight);
        drawLastText(canvas, description, descriptionPaint, currentY, descriptionHeight);
    }

    /**
     * The setters only store the value; nothing here requests a redraw.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
