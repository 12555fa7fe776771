/*
 * Shows a live countdown as boxed digits with a day label and colons, driven by a TickCountDown
 * that fires once per second. startCountDown cancels any old timer, starts a new one and formats
 * the first value at once. Each tick turns the remaining milliseconds into whole seconds, and
 * updateTexts splits them into day, hour, minute and second strings stored in texts. onMeasure
 * sizes one digit box and hands it to the background drawable, and onDraw walks the canvas left to
 * right, drawing box, digit, label or colon in turn. Reaching zero, hiding the view or detaching
 * it cancels the timer.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.store2.TickCountDown;

import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class ActiveCountDownView extends View {
	/**
	 * MODE_FULL draws one box per digit; any other value is treated as compact, with one box per
	 * two-digit field.
	 */
	public int mode;
	public TickCountDown countDownTimer;
	/**
	 * Filled in onMeasure using digitPaint: labelBounds from the day-label string, colonBounds
	 * from ":", and digitBounds from "9" or "99". drawLabel uses only their widths.
	 */
	public Rect labelBounds = new Rect();
	public Rect colonBounds = new Rect();
	public Rect digitBounds = new Rect();
	public int gap = 0;
	/**
	 * Size of one digit box, rebuilt in every onMeasure and shared with the background drawable;
	 * its height also centres labels vertically.
	 */
	public Rect bounds = new Rect();
	public TextPaint digitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	public TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Strings to draw, one per box; null means onDraw draws nothing.
	 */
	public String texts[];
	public Drawable background;
	public static final int MODE_FULL = 0;
	public static final int MODE_COMPACT = 1;
	public CountDownFinishListener finishListener;

	public interface CountDownFinishListener {
		void onFinish();
	}

	public ActiveCountDownView(Context context) {
		super(context);
		setMode(MODE_FULL);
		init();
	}

	public ActiveCountDownView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setMode(MODE_FULL);
		if (attrs != null) {
			// Attribute index 2 goes to setMode, and index 1, read as a pixel size, goes to
			// setTextSize. A failure while reading is only printed, and the array is recycled
			// either way.
			final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.countdownview, 0, 0);
			try {
				if (array.hasValue(2)) {
					int valueRef = array.getInt(2, 0);
					setMode(valueRef);
				}
				if (array.hasValue(1)) {
					int valueRef = array.getDimensionPixelSize(1, 0);
					setTextSize(valueRef);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				array.recycle();
			}
		}
		init();
	}

	public void setFinishListener(CountDownFinishListener l) {
		finishListener = l;
	}

	public void setMode(int m) {
		mode = m;
		if (mode == MODE_FULL) {
			labelPaint.setTextSize(Util.dipToPixel(getContext(), 10));
		} else {
			labelPaint.setTextSize(Util.dipToPixel(getContext(), 8));
		}
		// Layout is requested again because onMeasure's box sizes depend on the mode and the text
		// size.
		requestLayout();
	}

	public void setTextSize(float size) {
		digitPaint.setTextSize(size);
		requestLayout();
	}

	private void init() {
		gap = Util.dipToPixel(getContext(), 3);
		digitPaint.setColor(getContext().getResources().getColor(R.color.font_black));
		background = getContext().getResources().getDrawable(R.drawable.count_down_time_rect);
		digitPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hiding the view in any way stops the timer; updateTexts relies on this when it reaches
		// zero.
		if (visibility != View.VISIBLE && countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	public void startCountDown(long seconds) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// A zero or negative start leaves visibility alone here; updateTexts below then hides the
		// view and cancels the new timer.
		if (seconds > 0) {
			setVisibility(View.VISIBLE);
		}
		countDownTimer = new TickCountDown(seconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division floors, so 59,400 ms left shows as 59 s.
				updateTime(ActiveCountDownView.this, millisUntilFinished / 1000);
			}

			@Override
			public void onFinish() {
				// The view is hidden before the listener runs.
				updateTime(ActiveCountDownView.this, 0);
				if (getFinishListener() != null) {
					getFinishListener().onFinish();
				}
			}
		};
		countDownTimer.start();
		// Formats at once so the first value appears without waiting for a tick.
		updateTexts(seconds);
	}

	private static void updateTime(ActiveCountDownView v, long seconds) {
		v.updateTexts(seconds);
	}

	private void updateTexts(long seconds) {
		try {
			if (seconds <= 0) {
				setVisibility(View.GONE);
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				return;
			}
			// Example: 90,061 s gives 1 day (86,400 s), 1 hour (3,600 s), 1 minute and 1 second,
			// formatted as "01","01","01","01".
			long days = seconds / 60 / 60 / 24;
			long hours = (seconds - days * 24 * 60 * 60) / 60 / 60;
			long minutes = (seconds - days * 24 * 60 * 60 - hours * 60 * 60) / 60;
			seconds = seconds - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;
            String day = "";
            String hour = "";
            String minute = "";
            String second = "";
            // Values under 10 get a leading zero; larger ones keep all their digits, so 123 days
            // stays "123".
            if (days < 10) {
				day = "0" + days;
			} else {
                day=String.valueOf(days);
            }
			if (hours < 10) {
				hour = "0" + hours;
			} else {
                hour=""+hours;
            }
			if (minutes < 10) {
				minute = "0" + minutes;
			} else {
                minute=""+minutes;
            }
			if (seconds < 10) {
				second = "0" + seconds;
			} else {
                second=""+seconds;
            }

			// Full mode splits the joined string into single characters, eight of them when days
			// are under 100; compact mode keeps one string per field.
			if (mode == MODE_FULL) {
				String joined = day + hour + minute + second;
				texts = new String[joined.length()];
				for (int i = 0; i < texts.length; i++) {
					texts[i] = String.valueOf(joined.charAt(i));
				}
			} else {
				texts = new String[]{day, hour, minute, second};
			}

			invalidate();
		} catch (Exception e) {
			// On any error texts is cleared, so onDraw draws nothing.
			texts = null;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDetachedFromWindow();
	}

	private CountDownFinishListener getFinishListener() {
		return finishListener;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (texts == null) {
			return;
		}
		if (mode == MODE_FULL) {
			drawFullMode(canvas);
		} else {
			drawCompactMode(canvas);
		}
	}

	private void drawFullMode(Canvas canvas) {
		// Each drawDigit and drawLabel call leaves the canvas translated past what it drew, so
		// this order is the screen order: two day digits, then the day label, then hours, minutes
		// and seconds in pairs, with a colon between pairs but none after the last.
		int index = 0;
		while (index < texts.length) {
			drawDigit(canvas, index);
			index += 1;
			drawDigit(canvas, index);
			index += 1;
			if (index == 2) {
				drawLabel(canvas, getResources().getString(R.string.limit_day), labelBounds);
			} else if (index != texts.length) {
				drawLabel(canvas, ":", colonBounds);
			}
		}
	}

	private void drawCompactMode(Canvas canvas) {
		int index = 0;
		while (index < texts.length) {
			drawDigit(canvas, index);
			index += 1;
			// The day label follows the first field, and a colon goes between each later field.
			if (index == 1) {
				drawLabel(canvas, getResources().getString(R.string.limit_day), labelBounds);
			} else if (index != texts.length) {
				drawLabel(canvas, ":", colonBounds);
			}
		}
	}

	private void drawLabel(Canvas canvas, String text, Rect bounds) {
		// Centres the text in a slot the width of the given bounds, then moves past the slot plus
		// gap. The vertical position uses the digit box height, and subtracting half the top and
		// bottom font metrics centres the glyphs on it.
		canvas.translate(bounds.width() / 2, 0);
		Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
		canvas.drawText(text, 0, (int) (this.bounds.height() / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2), labelPaint);
		canvas.translate(bounds.width() / 2 + gap, 0);
	}

	private void drawDigit(Canvas canvas, int index) {
		if (texts == null || index >= texts.length) {
			return;
		}
		// The background got bounds at the origin in onMeasure, so it is drawn wherever earlier
		// translations left the canvas.
		background.draw(canvas);
		canvas.translate(this.bounds.width() / 2f, 0); // move to the centre of the digit box
		String t = texts[index];
		Paint.FontMetrics fontMetrics = digitPaint.getFontMetrics();
		canvas.drawText(t, 0, (int) (bounds.height() / 2f - fontMetrics.top / 2f - fontMetrics.bottom / 2f), digitPaint);
		canvas.translate(this.bounds.width() / 2f + gap, 0); // move past the box and the gap
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		String text = getResources().getString(R.string.limit_day);
		// Label and colon widths are measured with digitPaint, not labelPaint.
		digitPaint.getTextBounds(text, 0, text.length(), labelBounds);
		digitPaint.getTextBounds(":", 0, 1, colonBounds);
		int digitCount;
		int gapCount;
		String example;
		if (mode == MODE_FULL) {
			digitCount = 8;
			gapCount = 10;
			example = "9";
		} else {
			digitCount = 4;
			gapCount = 6;
			example = "99";
		}
		digitPaint.getTextBounds(example, 0, example.length(), digitBounds);
		int boundWidth;
		if (mode == MODE_FULL) {
			// Full mode shares the width left after gaps, one label and two colons among eight
			// boxes. For example, width 300, gap 6, label 20 and colon 8 give (300 - 60 - 20 - 16)
			// / 8 = 25.
			boundWidth = (width - gapCount * gap - labelBounds.width() - colonBounds.width() * 2) / digitCount;
		} else {
			// In compact mode a box is the width of "99" plus one gap on each side.
			boundWidth = digitBounds.width() + gap * 2;
		}
		// A nonzero height spec becomes the box height. With zero, full mode uses a 3:4 box (25
		// wide gives 33 high), and compact mode uses the text height plus two gaps.
		if (height > 0) {
			bounds = new Rect(0, 0, boundWidth, height);
		} else {
			if (mode == MODE_FULL) {
				bounds = new Rect(0, 0, boundWidth, boundWidth * 4 / 3);
			} else {
				bounds = new Rect(0, 0, boundWidth, digitBounds.height() + gap * 2);
			}
		}
		background.setBounds(bounds);
		// The view's height is forced to the box height; its width comes from the incoming spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(bounds.height(), MeasureSpec.EXACTLY));
	}
}
