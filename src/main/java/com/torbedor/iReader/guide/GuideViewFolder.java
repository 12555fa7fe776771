/*
 * Draws a guide overlay on a book cover. Everything but the cover is dimmed, and a dark bubble
 * with an upward arrow sits below a red dot that pulses at the cover's horizontal centre. Three
 * text segments in red and white fill the bubble, and a drawable icon is drawn near its right end.
 * Geometry comes from setters that depend on each other: setBookLeft must come before setDrawText,
 * setPaddingTop fixes every vertical position, and setImageDrawable supplies the icon that onDraw
 * draws. startPulse runs FolderPulse, which feeds progress to onDraw each frame.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.utils.Util;

/**
 * 创建文件夹	引导
 */
public class GuideViewFolder extends AppCompatImageView {

	/**
	 * Vertical origin set by setPaddingTop; the pulse dot is drawn on this y, and the icon, arrow
	 * and text are placed below it.
	 */
	public int topOffset;
	public int bookLeft;
	public int bookTop;

	public Paint shadePaint;
	public Paint overlayPaint;
	public Paint strokePaint;
	public Path arrowPath;
	public int arrowSize;
	public int strokeWidth;

	public Paint textPaint;
	public int spacing;
	public float bubbleWidth;
	public int textLeft;
	public int arrowBaseY;
	public int textBaselineY;
	public int textBaselineX;
	public float longPressWidth;
	public float hintWidth;

	public int iconX;
	public int iconY;
	public Drawable icon;
	public int iconWidth;

	public Context hostContext;
	public String text;
	public float progress = 0.0f;

	public int iconHeight;

	public FolderPulse pulseAnimation = new FolderPulse();

	public int textHeight;
	public int textAscent;

	public GuideViewFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GuideViewFolder(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		arrowSize = Util.dipToPixel2(getContext(), 10);
		strokeWidth = Util.dipToPixel2(getContext(), 1);
		this.hostContext = context;
		overlayPaint = new Paint();
		arrowPath = new Path();

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffffffff);
		textPaint.setTextSize(APP.getResources().getDimension(com.torbedor.read.R.dimen.guide_view_text_size));

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(0xffffffff);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);

		shadePaint = new Paint();
		shadePaint.setARGB(200, 0, 0, 0);

		iconWidth = Util.dipToPixel2(getContext(), 55);
		iconHeight = Util.dipToPixel2(getContext(), 87);
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		textHeight = (fm.bottom - fm.top);
		textAscent = fm.ascent;
		// These widths position the drawn segments: the second starts after the width of the
		// first, and the third after the measured width of the first two together.
		longPressWidth = textPaint.measureText("长按");
		hintWidth = textPaint.measureText("长按，两本书叠加可");
	}

	public void startPulse() {
		pulseAnimation.setDuration(1000);
		startAnimation(pulseAnimation);
	}

	public static float setProgress(GuideViewFolder view, float progress) {
		view.progress = progress;
		return progress;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();

		// The inner save scopes the DIFFERENCE clip, so the shade covers the whole view except the
		// cover rectangle at bookLeft and bookTop.
		canvas.save();
		canvas.clipRect(bookLeft, bookTop, bookLeft + BookImageView.coverImageWidth, bookTop + BookImageView.coverImageHeight, Region.Op.DIFFERENCE);
		canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), shadePaint);
		canvas.restore();

		overlayPaint.setAntiAlias(true);
		overlayPaint.setARGB(200, 0, 0, 0);

		// Half the cover width; the arrow and the dot are both centred horizontally on the cover.
		int offsetX = BookImageView.coverImageWidth >> 1;
		arrowPath.reset();
		// The arrow tip points up by arrowSize from arrowBaseY, which is also the bubble's top
		// edge.
		arrowPath.moveTo(bookLeft + offsetX, arrowBaseY - arrowSize);
		arrowPath.lineTo(bookLeft + offsetX - arrowSize, arrowBaseY);
		arrowPath.lineTo(bookLeft + offsetX + arrowSize, arrowBaseY);
		canvas.drawPath(arrowPath, overlayPaint);
		arrowPath.close();

		//箭头外框
		canvas.drawLine(bookLeft + offsetX - arrowSize,
				arrowBaseY, bookLeft + offsetX, arrowBaseY - arrowSize,
				strokePaint);
		canvas.drawLine(bookLeft + offsetX + arrowSize,
				arrowBaseY, bookLeft + offsetX, arrowBaseY - arrowSize,
				strokePaint);

		//背景
		canvas.drawRoundRect(new RectF(textLeft, arrowBaseY, textLeft + bubbleWidth, arrowBaseY + spacing * 2 + textHeight),
				20, 20, overlayPaint);

		//外框
		RectF outerFrame = new RectF(textLeft, arrowBaseY, textLeft + bubbleWidth, arrowBaseY + spacing * 2 + textHeight);
		// Cuts a thin strip along the arrow base so the frame's stroke does not cross the arrow's
		// opening; the outer restore removes it.
		canvas.clipRect(bookLeft + offsetX - arrowSize, arrowBaseY - strokeWidth,
				bookLeft + offsetX + arrowSize, arrowBaseY + strokeWidth, Region.Op.DIFFERENCE);
		canvas.drawRoundRect(outerFrame, 20, 20, strokePaint);

		// textPaint is shared, so its colour is switched for each segment: red, white, red.
		textPaint.setColor(Color.rgb(232, 85, 77));
		canvas.drawText("长按", textBaselineX, textBaselineY, textPaint);
		textPaint.setColor(0xffffffff);
		canvas.drawText("，两本书叠加可", textBaselineX + longPressWidth, textBaselineY, textPaint);
		textPaint.setColor(Color.rgb(232, 85, 77));
		canvas.drawText("创建文件夹", textBaselineX + hintWidth, textBaselineY, textPaint);
		canvas.save();
		// The icon is drawn here at 55 by 87dp from iconX and iconY rather than by ImageView
		// itself.
		canvas.translate(iconX, iconY);
		icon.setBounds(0, 0, iconWidth, iconHeight);
		icon.draw(canvas);

		canvas.restore();
		canvas.restore();

		canvas.save();
		// Moves the origin to the cover's left edge at topOffset, so the rings centre at half the
		// cover width on that line.
		canvas.translate(bookLeft, topOffset);

		// Each block caps progressPercent further and draws a radius of 12dp plus a fifth of it;
		// progress 0.6 gives rings of 24, 22 and 17dp.
		float progressPercent = progress * 100;
		if (progress > 0.5f) {
			if (progressPercent > 75) {
				progressPercent = 75;
			}
			overlayPaint.setARGB(76, 232, 85, 77);
			canvas.drawCircle(BookImageView.coverImageWidth >> 1, 0, dpToPx(hostContext, 12 + (int) progressPercent / 5), overlayPaint);
		}
		if (progress > 0.25f) {
			if (progressPercent > 50) {
				progressPercent = 50;
			}
			overlayPaint.setARGB(76, 232, 85, 77);
			canvas.drawCircle(BookImageView.coverImageWidth >> 1, 0, dpToPx(hostContext, 12 + (int) progressPercent / 5), overlayPaint);
		}
		if (progress > 0.0f) {
			if (progressPercent > 25) {
				progressPercent = 25;
			}
			overlayPaint.setARGB(127, 232, 85, 77);
			canvas.drawCircle(BookImageView.coverImageWidth >> 1, 0, dpToPx(hostContext, 12 + (int) progressPercent / 5), overlayPaint);
		}
		overlayPaint.setARGB(255, 232, 85, 77);
		canvas.drawCircle(BookImageView.coverImageWidth >> 1, 0, dpToPx(hostContext, 12), overlayPaint);
		canvas.restore();
	}

	/**
	 * Call this before setDrawText, whose horizontal layout reads it; bookLeft also places the
	 * shade cutout and the pulse.
	 */
	public void setBookLeft(int bookLeft) {
		this.bookLeft = bookLeft;
	}

	/**
	 * Used only for the top edge of the shade cutout.
	 */
	public void setBookTop(int bookTop) {
		this.bookTop = bookTop;
	}

	/**
	 * Needs bookLeft already set, because the bubble is centred on the cover: bookLeft 200, cover
	 * width 160 and bubble width 320 give textLeft 120. The icon starts 25dp before the bubble's
	 * right edge, and the text starts 15dp inside its left edge.
	 */
	public void setDrawText(String drawText) {
		text = drawText;
		bubbleWidth = textPaint.measureText(drawText) + Util.dipToPixel2(getContext(), 40);
		textLeft = (int) (bookLeft + (BookImageView.coverImageWidth >> 1) - (bubbleWidth / 2));
		iconX = (int) (textLeft + bubbleWidth - Util.dipToPixel2(getContext(), 25));
		textBaselineX = textLeft + Util.dipToPixel2(getContext(), 15);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		this.icon = drawable;
	}

	/**
	 * Derives every vertical position from top: the icon sits 20dp below it, and the arrow base
	 * and bubble top sit a third of the icon height below the icon top. The baseline falls one
	 * spacing plus the ascent below that; with top 300 at density 2, iconY is 340 and arrowBaseY
	 * is 398.
	 */
	public void setPaddingTop(int top) {
		topOffset = top;
		iconY = topOffset + Util.dipToPixel2(getContext(), 20);
		arrowBaseY = iconY + iconHeight / 3;
		spacing = Util.dipToPixel2(getContext(), 10);
		textBaselineY = arrowBaseY - textAscent + spacing;
	}


	/**
	 * Each frame copies the interpolated time into progress and redraws; with infinite RESTART
	 * repeats and the 1000 ms set in startPulse, the rings regrow every second.
	 */
	public class FolderPulse extends Animation {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			setProgress(GuideViewFolder.this, interpolatedTime);
			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setFillAfter(true);
			setRepeatMode(Animation.RESTART);
			setRepeatCount(Animation.INFINITE);
		}
	}

	/**
	 * Adds one before truncating, so 12dp at density 2 gives 25 px.
	 */
	public final int dpToPx(Context context, int dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 1);
	}
}
