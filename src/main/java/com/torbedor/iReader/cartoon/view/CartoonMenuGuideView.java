/*
 * Full-screen tutorial overlay that dims the screen and draws divider lines plus menu,
 * previous-page and next-page icons to show the tap zones. onDraw picks the landscape layout when
 * the width is larger than the height, and the portrait layout otherwise. The three bitmaps and
 * the paint are created once in the constructor and reused on every draw. All positions come from
 * the current width and height, with an extra raw-pixel offset in portrait.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.read.R;

/**
 * 漫画目录提示
 */
public class CartoonMenuGuideView extends View {

	public Paint paint;

	public Bitmap prevPageBitmap, nextPageBitmap, menuBitmap;

	public CartoonMenuGuideView(Context context) {
		super(context);
		loadBitmaps(context);
	}

	public CartoonMenuGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmaps(context);
	}

	private void loadBitmaps(Context context) {
		prevPageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cartoon_guide_prepage);
		nextPageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cartoon_guide_nextpage);
		menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cartoon_guide_openmenu);
		// The bitmap filter flag smooths the icons if they are scaled.
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width > height) { // landscape
			drawLandscapeGuide(canvas);
		} else {
			drawPortraitGuide(canvas);
		}

	}

	private void drawLandscapeGuide(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// A translucent dark fill dims the content under the overlay.
		canvas.drawColor(Color.parseColor("#cc000000"));
		paint.setColor(Color.parseColor("#717171"));
		paint.setStrokeWidth(2);
		// The top third is one band, and the lower two-thirds are split into quarters by the two
		// vertical lines.
		int jump = height / 3;
		canvas.drawLine(0, jump, width, jump, paint); // horizontal1

		jump = width / 4;
		canvas.drawLine(jump, height / 3, jump, height, paint); // vertical1

		canvas.drawLine(jump * 3, height / 3, jump * 3, height, paint); // vertical2

		int prevX = (jump - prevPageBitmap.getWidth()) / 2;

		int top = (height / 3) * 2;
		// Vertically centers the icon in the lower two-thirds, e.g. with height 900 and a 100px
		// icon, y = 250 + 300 = 550, so its center is at 600, midway between 300 and 900.
		canvas.drawBitmap(menuBitmap, width / 2 - menuBitmap.getWidth() / 2, (top - menuBitmap.getHeight()) / 2 + (height / 3), paint);

		canvas.drawBitmap(nextPageBitmap, prevX, (top - nextPageBitmap.getHeight()) / 2 + (height / 3), paint);

		// The left and right quarters both show the next-page icon, offset by three quarters of
		// the width.
		canvas.drawBitmap(nextPageBitmap, prevX + (jump * 3), (top - nextPageBitmap.getHeight()) / 2 + (height / 3), paint);
		// The previous-page icon is centered in the top band.
		canvas.drawBitmap(prevPageBitmap, (width / 2) - (prevPageBitmap.getWidth() / 2), (height / 3 - prevPageBitmap.getHeight()) / 2, paint);
	}// 横屏

	private void drawPortraitGuide(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		canvas.drawColor(Color.parseColor("#cc000000"));

		paint.setColor(Color.parseColor("#717171"));
		paint.setStrokeWidth(2);
		// 竖屏
		int jump = width / 3;
		// 竖线
		canvas.drawLine(jump, height / 4, jump, height, paint); // vertical1
		// The verticals are staggered: the left one runs from a quarter of the height to the
		// bottom, the right one from the top to three quarters, and the two short horizontals
		// close off the middle cell.
		canvas.drawLine(jump * 2, 0, jump * 2, height / 4 * 3, paint); // vertical2
		// 横线
		canvas.drawLine(jump, height / 4, jump * 2, height / 4, paint); // horizontal1
		canvas.drawLine(jump, height / 4 * 3, jump * 2, height / 4 * 3, paint); // horizontal2

		// 页码及排版
		canvas.drawBitmap(menuBitmap, width / 2 - menuBitmap.getWidth() / 2, height / 2 - menuBitmap.getHeight() / 2, paint);
		int left = (jump - prevPageBitmap.getWidth()) / 2;
		// The side icons sit 50 raw pixels below the vertical center, which does not scale with
		// density.
		int top = (height / 2) + 50;
		canvas.drawBitmap(prevPageBitmap, left, top, paint);
		canvas.drawBitmap(nextPageBitmap, left + jump * 2, top, paint);
	}

}
