/*
 * Draws one chapter cell of the cartoon download catalog straight onto the canvas, with no child
 * views. onDraw reads the current size, then either paints the "currently reading" look or picks a
 * per-state routine from state. Each routine paints the background, then text or an icon beside
 * text, then a border whose color depends on isDownloaded, isEnabled and selected. All helpers
 * share one Paint, so each starts with resetPaint to clear the style, stroke width and text size
 * left by the helper before it. setState only stores values, while setProgress, setPressed and
 * setSelected also request a redraw.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

/**
 * 漫画阅读界面目录下载的自定义View
 */
public class CartoonDownloadView extends View {

	/**
	 * Shared by every draw helper, each of which changes its color and style, so a helper must
	 * reset it before use.
	 */
	public Paint paint;

	/**
	 * Refreshed from getWidth/getHeight at the start of each onDraw, and read by all the helpers
	 * for that pass.
	 */
	public int viewWidth, viewHeight;

	public boolean isVisible = true;

	public boolean isEnabled = true;

	public boolean isDownloaded;

	/**
	 * When true, onDraw skips the per-state routines and uses a single highlighted look.
	 */
	public boolean isReading; // 当前界面是否处于最后一次阅读界面

	public boolean selected;

	/**
	 * onDraw handles -1 through 4, and any other value is drawn like 0.
	 */
	public int state;

	public static final int STATE_NORMAL = 0;

	public static final int STATE_DOWNLOADING = 1;

	public static final int STATE_FINISHED = 2;

	/**
	 * Fraction of the width covered by the filled rectangle in drawProgressBar, e.g. 0.35 on a
	 * 200px cell fills 70px.
	 */
	public double progressRatio = 0.35;

	public String text;

	public int smallTextSize, smallTextBaseline;

	public int labelTextSize, labelTextBaseline;

	public int circleRadius, padding;

	public int colorFinished;

	public int colorProcess;

	public int colorWait;

	public int colorCurRead;

	public int colorRectProcess;

	public int colorBgNormal;

	public int colorBgPressed;

	public int colorBgCurRead;

	public int colorBgCurReadPress;

	public int colorFrameGray;

	public Bitmap downloadingIcon;

	public int iconSize25, iconSize13;

	public CartoonDownloadView(Context context) {
		super(context);
		initResources();
	}

	public CartoonDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	private void initResources() {
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		smallTextSize = getResources().getDimensionPixelOffset(R.dimen.font_size_small);
		paint.setTextSize(smallTextSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Offset from the vertical center to the baseline that centers the glyph box, e.g. ascent
		// -30 and descent 8 give 30 - 19 = 11, so the glyphs span h/2-19 to h/2+19.
		smallTextBaseline = (int) (-fm.ascent - (fm.descent - fm.ascent) / 2);

		labelTextSize = getResources().getDimensionPixelOffset(R.dimen.cartoon_download_chapter_free_label);
		paint.setTextSize(labelTextSize);
		Paint.FontMetrics fm2 = paint.getFontMetrics();
		labelTextBaseline = (int) (-fm2.ascent - (fm2.descent - fm2.ascent) / 2);

		colorFinished = APP.getResources().getColor(R.color.cartoon_download_text_finished);
		colorProcess = APP.getResources().getColor(R.color.cartoon_download_text_process);
		colorWait = APP.getResources().getColor(R.color.cartoon_download_text_wait);
		colorCurRead = APP.getResources().getColor(R.color.cartoon_download_text_curread);
		colorRectProcess = APP.getResources().getColor(R.color.cartoon_download_rect_process);
		colorBgNormal = APP.getResources().getColor(R.color.cartoon_download_bg_normal);
		colorBgPressed = APP.getResources().getColor(R.color.cartoon_download_bg_pressed);
		colorBgCurRead = APP.getResources().getColor(R.color.cartoon_download_bg_curread);
		colorBgCurReadPress = APP.getResources().getColor(R.color.cartoon_download_bg_curread_press);
		colorFrameGray = APP.getResources().getColor(R.color.cartoon_download_frame_gray);

		// Drawn flush with the bottom-right corner by drawIconBottomRight.
		downloadingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cartoon_down_downloading_icon);
		iconSize25 = Util.dipToPixel2(getContext(), 25);
		iconSize13 = Util.dipToPixel2(getContext(), 13);
		circleRadius = Util.dipToPixel2(getContext(), 10);
		padding = Util.dipToPixel2(getContext(), 7);
	}

	/**
	 * Color is not reset here, so every caller sets its own color after calling this.
	 */
	private void resetPaint() {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(smallTextSize);
	}

	/**
	 * Has the same effect as resetPaint.
	 */
	private void resetPaintForDraw(Canvas canvas) {
		resetPaint();
	}

	/**
	 * The 2px stroke is centered on the view's edges, so part of it falls outside the drawable
	 * area.
	 */
	private void drawBorder(Canvas canvas, int color) {
		resetPaint();
		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
	}

	private void drawIconBottomRight(Canvas canvas, Bitmap icon) {
		// decodeResource can return null, and the icon is then skipped.
		if (icon != null) {
			canvas.drawBitmap(icon, viewWidth - icon.getWidth(), viewHeight - icon.getHeight(), paint);
		}
	}

	/**
	 * Picks one of four fill colors from isReading and the View's pressed state.
	 */
	private void drawBackground(Canvas canvas) {
		resetPaint();
		if (isReading) {
			if (isPressed()) {
				paint.setColor(colorBgCurReadPress);
			} else {
				paint.setColor(colorBgCurRead);
			}
		} else {
			if (isPressed()) {
				paint.setColor(colorBgPressed);
			} else {
				paint.setColor(colorBgNormal);
			}
		}
		canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
	}

	private void drawCenteredText(Canvas canvas, int color) {
		resetPaint();
		paint.setColor(color);
		paint.setTextSize(smallTextSize);
		// Text is truncated to the width minus padding on each side, then centered horizontally.
		String text1 = ellipsize(paint, text, viewWidth - 2 * padding);
		float textLength = paint.measureText(text1);
		canvas.drawText(text1, (viewWidth - textLength) / 2, viewHeight / 2 + smallTextBaseline, paint);
	}

	private void drawCheckIcon(Canvas canvas, int color) {
		resetPaint();
		paint.setColor(color);

		// Width left for text once both paddings, the circle and the gap after it are taken out.
		int viewW = viewWidth - 2 * padding - 2 * circleRadius - padding;
		String text1 = ellipsize(paint, text, viewW);
		float textLength = paint.measureText(text1);
		// Centers circle, gap and text as one group: with W=200, r=20, p=14 and text 60, the group
		// is 114 wide, starts at 43, so cx=63 and the text starts at 97.
		int cx = (int) (circleRadius + (viewWidth - 2 * circleRadius - padding - textLength) / 2);
		int cy = viewHeight >> 1;

		canvas.drawText(text1, cx + circleRadius + padding, viewHeight / 2 + smallTextBaseline, paint);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawCircle(cx, cy, circleRadius, paint);
		// Three strokes form a right-pointing triangle inside the circle, using raw pixel offsets
		// that do not scale with density.
		canvas.drawLine(cx - 4, cy - circleRadius / 2, cx - 4, cy + circleRadius / 2 + 0, paint);
		canvas.drawLine(cx - 4, cy - circleRadius / 2 + 1, cx + 8 - 0, cy + 0.8f, paint);
		canvas.drawLine(cx - 4, cy + circleRadius / 2 - 1, cx + 8 - 0, cy - 0.8f, paint);
	}

	private void drawPauseIcon(Canvas canvas, int color) {
		resetPaint();
		paint.setColor(color);

		int viewW = viewWidth - 2 * padding - 2 * circleRadius - padding;
		String text1 = ellipsize(paint, text, viewW);
		float textLength = paint.measureText(text1);
		int cx = (int) (circleRadius + (viewWidth - 2 * circleRadius - padding - textLength) / 2);
		int cy = viewHeight >> 1;

		canvas.drawText(text1, cx + circleRadius + padding, viewHeight / 2 + smallTextBaseline, paint);

		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawCircle(cx, cy, circleRadius, paint);
		// Two vertical bars 8px apart, centered on the circle.
		canvas.drawLine(cx - 4, cy - circleRadius / 2, cx - 4, cy + circleRadius / 2, paint);
		canvas.drawLine(cx + 4, cy - circleRadius / 2, cx + 4, cy + circleRadius / 2, paint);
	}

	private void drawWaitIcon(Canvas canvas, int color) {
		resetPaint();
		paint.setColor(color);

		int viewW = viewWidth - 2 * padding - 2 * circleRadius - padding;
		String text1 = ellipsize(paint, text, viewW);
		float textLength = paint.measureText(text1);
		int cx = (int) (circleRadius + (viewWidth - 2 * circleRadius - padding - textLength) / 2);
		int cy = viewHeight >> 1;

		canvas.drawText(text1, cx + circleRadius + padding, viewHeight / 2 + smallTextBaseline, paint);

		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawCircle(cx, cy, circleRadius, paint);
		// Two hands drawn from the center, one pointing up and one pointing down-right.
		canvas.drawLine(cx, cy - circleRadius / 2, cx, cy, paint);
		canvas.drawLine(cx, cy, cx + circleRadius / 2, cy + circleRadius / 2, paint);
	}

	/**
	 * Draws nothing for states other than 1, 2 and 3.
	 */
	private void drawProgressBar(Canvas canvas) {
		resetPaint();
		int progressWidth = (int) (viewWidth * progressRatio);
		switch (state) {
		case 1: // 暂停
			// The icon and text are drawn twice: first in full in colorFinished, then clipped to
			// the progress width over the filled rectangle in colorCurRead, so the covered part
			// shows the second color.
			this.drawPauseIcon(canvas, colorFinished);
			canvas.save();
			resetPaint();
			paint.setColor(colorRectProcess);
			canvas.clipRect(0, 0, progressWidth, viewHeight);
			canvas.drawRect(0, 0, progressWidth, viewHeight, paint);
			this.drawPauseIcon(canvas, colorCurRead);
			// Restoring removes the clip, so later border drawing covers the whole view.
			canvas.restore();
			break;
		case 2: // 勾
			this.drawCheckIcon(canvas, colorFinished);
			canvas.save();
			resetPaint();
			paint.setColor(colorRectProcess);
			canvas.clipRect(0, 0, progressWidth, viewHeight);
			canvas.drawRect(0, 0, progressWidth, viewHeight, paint);
			this.drawCheckIcon(canvas, colorCurRead);
			canvas.restore();
			break;
		case 3: // 等待状态
			this.drawWaitIcon(canvas, colorWait);
			break;
		}
	}

	/**
	 * The text is always drawn in colorProcess, and the border turns colorBgCurRead only when the
	 * cell is both enabled and selected.
	 */
	private void drawStateZero(Canvas canvas) {
		this.drawBackground(canvas);
		this.drawCenteredText(canvas, colorProcess);
		resetPaintForDraw(canvas);
		// 绘制边框
		if (isEnabled) {
			if (selected) {
				this.drawBorder(canvas, colorBgCurRead);
				return;
			}
			this.drawBorder(canvas, colorFrameGray);
		} else {
			this.drawBorder(canvas, colorFrameGray);
		}
	}

	private void drawStateOne(Canvas canvas) {
		this.drawBackground(canvas);
		resetPaintForDraw(canvas);
		// A chapter that is not downloaded gets the downloading icon and a colorWait border,
		// whatever its enabled or selected flags are.
		if (!isDownloaded) {
			this.drawCenteredText(canvas, colorProcess);
			this.drawIconBottomRight(canvas, downloadingIcon);
			// 绘制边框
			this.drawBorder(canvas, colorWait);
		} else {
			this.drawProgressBar(canvas);
			if (isEnabled) {
				if (selected) {
					this.drawBorder(canvas, colorBgCurRead);
					return;
				}
				// Enabled and unselected cells in states 1 or 2 get the gray frame, and any other
				// state gets colorFinished.
				if ((state == 2) || ((state == 1))) {
					this.drawBorder(canvas, colorFrameGray);
					return;
				}
				this.drawBorder(canvas, colorFinished);
				return;
			}
			this.drawBorder(canvas, colorFrameGray);
		}
	}

	private void drawStateTwo(Canvas canvas) {
		this.drawBackground(canvas);
		this.resetPaintForDraw(canvas);
		if (!isDownloaded) {
			this.drawCenteredText(canvas, colorProcess);
			// 绘制边框
			this.drawBorder(canvas, colorWait);
			this.drawIconBottomRight(canvas, downloadingIcon);
		} else {
			this.drawProgressBar(canvas);
			// The border is colorBgCurRead only when enabled and selected, and colorFinished
			// otherwise.
			if (isEnabled) {
				if (selected) {
					this.drawBorder(canvas, colorBgCurRead);
					return;
				}
				this.drawBorder(canvas, colorFinished);
				return;
			}
			this.drawBorder(canvas, colorFinished);
		}
	}

	private void drawStateThree(Canvas canvas) {
		this.drawBackground(canvas);
		this.resetPaintForDraw(canvas);
		if (!isDownloaded) {
			this.drawCenteredText(canvas, colorProcess);
			this.drawBorder(canvas, colorFrameGray);
			this.drawIconBottomRight(canvas, downloadingIcon);
		} else {
			// For state 3 the progress routine draws only the wait icon, with no filled rectangle.
			this.drawProgressBar(canvas);
			if (isEnabled) {
				if (selected) {
					this.drawBorder(canvas, colorBgCurRead);
					return;
				}
				this.drawBorder(canvas, colorFrameGray);
				return;
			}
			this.drawBorder(canvas, colorFrameGray);
		}
	}

	/**
	 * The text is always in colorFinished, and the border is colorBgCurRead only for a downloaded,
	 * enabled and selected cell.
	 */
	private void drawFinished(Canvas canvas) {
		this.drawBackground(canvas);
		this.drawCenteredText(canvas, colorFinished);
		this.resetPaintForDraw(canvas);
		// 绘制边框
		if (!isDownloaded) {
			this.drawBorder(canvas, colorFinished);
		} else if (isEnabled) {
			if (selected) {
				this.drawBorder(canvas, colorBgCurRead);
			} else {
				this.drawBorder(canvas, colorFinished);
			}
		} else {
			this.drawBorder(canvas, colorFinished);
		}
	}

	public boolean getSelected() {
		return selected;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Called on every draw pass, before the size is read.
		setWillNotCacheDrawing(true);
		viewWidth = getWidth();
		viewHeight = getHeight();
		if (isReading) {
			this.drawBackground(canvas);
			this.resetPaintForDraw(canvas);
			this.drawCenteredText(canvas, colorCurRead);
			// 绘制边框
			this.drawBorder(canvas, colorBgCurRead);
			// In reading mode the downloading icon marks states 1, 2 and 3.
			if (state == 1 || state == 2 || state == 3) {
				this.drawIconBottomRight(canvas, downloadingIcon);
			}
		} else {
			switch (state) {
			// -1 shares the state-zero look, as does the default branch.
			case -1:
			case 0:
				drawStateZero(canvas);
				break;
			case 1:
				drawStateOne(canvas);
				break;
			case 2:
				drawStateTwo(canvas);
				break;
			case 3:
				drawStateThree(canvas);
				break;
			case 4:
				drawFinished(canvas);
				break;
			default:
				drawStateZero(canvas);
				break;
			}// end switch
		}
	}

	/**
	 * Returns the text unchanged when it is empty, when maxwidth is 0 or when it already fits.
	 * Otherwise it drops characters from the end until text plus "..." fits, keeping at least one.
	 * With 10px characters, a 12px ellipsis and maxwidth 50, an 8-character string is cut to 3
	 * characters (42px). A negative maxwidth cuts the text down to a single character.
	 */
	private String ellipsize(Paint p, String text, int maxwidth) {
		if (TextUtils.isEmpty(text) || maxwidth == 0) {
			return text;
		}
		if (p != null) {
			char[] textChar = text.toCharArray();
			int len = textChar.length;
			float textw = p.measureText(textChar, 0, len);
			if (textw <= maxwidth) {
				return text;
			} else {
				StringBuilder sb = new StringBuilder();
				float dotw = p.measureText("...");
				len--;
				textw = p.measureText(textChar, 0, len);
				while (len > 1 && (textw + dotw) > maxwidth) {
					len--;
					textw = p.measureText(textChar, 0, len);
				}
				sb.append(textChar, 0, len);
				sb.append("...");
				return sb.toString();
			}
		}
		return text;
	}

	/**
	 * Stores all values without requesting a redraw, so the caller must invalidate the view.
	 */
	public void setState(int state, double progressRatio, boolean visible, boolean enabled, String text, boolean isDownloaded) {
		this.state = state;
		this.progressRatio = progressRatio;
		this.isVisible = visible;
		this.isEnabled = enabled;
		this.text = text;
		this.isDownloaded = isDownloaded;
	}

	public void setProgress(int state, double progressRatio) {
		this.state = state;
		this.progressRatio = progressRatio;
		// invalidate must run on the UI thread.
		invalidate();
	}

	public void setIsReading(boolean isReading) {
		this.isReading = isReading;
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		invalidate();
	}

	/**
	 * Keeps the flag in the field the draw routines read rather than calling super, then posts a
	 * redraw, which can be done from any thread.
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		postInvalidate();
	}

}
