/*
 * Draws a pre-sale book row on a canvas. It draws the cover first; then, if any of name, author or
 * description is set, it draws the name 8dp lower than the parent places it, the author, an
 * activity-time line and the description layout. It draws the edge last.
 */
package com.torbedor.iReader.active.welfare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextUtils;

import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.CommonItemView;
import com.torbedor.utils.Util;

public class PreSaleItemView extends CommonItemView {

    /**
     * The adapter sets this through setActiveTime before drawing, and it is drawn with the author
     * paint.
     */
    public String activeTime;

    @Override
    public int getBookNameY() {
        return super.getBookNameY() + Util.dipToPixel(getContext(), 8);
    }

    public void setActiveTime(String time) {
        activeTime = time;
    }

    public PreSaleItemView(Context context) {
        super(context);
    }

    @Override
    public void setViewDraw(Canvas canvas) {
        drawCover(canvas);

        if (TextUtils.isEmpty(bookName) && TextUtils.isEmpty(authorName) && TextUtils.isEmpty(bookDescription)) {

        } else {
            canvas.save();

            CommonItemBean item = getOrCreateBean(bookId);


            canvas.drawText(item.getBookNameEllipsize(), item.getTextX(),
                    getBookNameY(), this.bookNamePaint);

            canvas.drawText(item.getAuthorEllipsize(), item.getTextX(),
                    getAutherY(), this.authorPaint);

            // active time line goes below the author, description below it
            int y = getAutherY() + Util.dipToPixel(getContext(), 25);
            // Example: at a density of 2, an author baseline of 100px puts this line at 150px and
            // the description top at 174px.
            canvas.drawText(activeTime, item.getTextX(),
                    y, this.authorPaint);

            canvas.translate(item.getTextX(), y + Util.dipToPixel(getContext(), 12));
            Layout layout = item.getLayout();
            layout.draw(canvas);

            // Restoring undoes the translate, so drawEdge works in the view's own coordinates.
            canvas.restore();
        }
        drawEdge(canvas);
    }

    @Override
    public int getLineCount() {
        return 2;
    }
}
