/*
 * Draws a sweep-gradient ring spinning over a background icon while a diagnosis runs, then fades
 * in a success or error icon. startSpin attaches SpinAnimation, whose progress runs from 0 to 1
 * over each three-second cycle and sets the ring's angle in onDraw. pause and resume freeze and
 * release that progress by moving the animation's start time. showResult sets finished, clears the
 * animation and swaps the icon, which switches onDraw from the ring to the fade-in.
 */
package com.torbedor.iReader.networkDiagnose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.torbedor.read.R;

import measure.MeasureHelper;

public class ShaderRotateView extends View {
	public final static float STROKE_WIDTH = 3;
	public final static int ANIMATION_DURATION = 3000;
	public final static int FULL_CIRCLE_DEGREES = 360;
	public final static int ALPHA_STEP = 5;
	public final static int MAX_ALPHA = 255;
	
	/**
	 * Serves only as a frame clock: it stores interpolatedTime as progress and requests a redraw
	 * unless paused, and changes no transformation.
	 */
	public class SpinAnimation extends Animation {
		@Override
		public void applyTransformation(float interpolatedTime,
				Transformation transformation) {
			setProgress(interpolatedTime);
			if (!isPaused()) {
				postInvalidate();
			}
		}
		
		
		/**
		 * pause() zeroes the elapsed time, so the first paused frame records how far the cycle had
		 * run, and each paused frame then moves the start time to keep that gap fixed. Example:
		 * started at 1000 ms and paused at 2500 ms records 1500; at 4000 ms the start becomes
		 * 2500, so progress stays 0.5 and the ring holds at 180 degrees.
		 */
		@Override
		public boolean getTransformation(long currentTime,
				Transformation outTransformation) {
			// 暂停时固定已播放时长，使动画停在当前位置
			if (isPaused() && getElapsed() == 0) {
				setElapsed(currentTime - getStartTime());
			}
			if (isPaused()) {
				setStartTime(currentTime - getElapsed());
			}
			return super.getTransformation(currentTime, outTransformation);
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			// Linear interpolation turns the ring at a constant rate, and the infinite repeat
			// count keeps it turning until stopAnimation clears it.
			setInterpolator(new LinearInterpolator());
			setRepeatMode(-1);
			setRepeatCount(Animation.INFINITE);
			setFillAfter(true);
			super.initialize(width, height, parentWidth, parentHeight);
		}
		
		
	}

	public boolean paused;
	public boolean finished;
	public long elapsedTime = 0L;
	public Paint ringPaint;
	public Paint centerPaint;
	public float centerX;
	public float centerY;
	public Shader sweepShader;
	public float progress;
	public Matrix rotateMatrix;
	public SpinAnimation animation;
	public int iconWidth;
	public int iconHeight;
	public Drawable icon;
	public int alpha = 0;

	public boolean isPaused() {
		return paused;
	}

	public ShaderRotateView(Context context) {
		this(context, null);
	}

	public ShaderRotateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShaderRotateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		animation = new SpinAnimation();
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint = new Paint();
		centerPaint.setColor(Color.WHITE);
		rotateMatrix = new Matrix();
		icon = getResources().getDrawable(R.drawable.diagnose_bg);
		iconWidth = icon.getIntrinsicWidth();
		iconHeight = icon.getIntrinsicHeight();
		icon.setBounds(0, 0, iconWidth, iconHeight);
		// The centre and ring radius come from the background icon's intrinsic size, so the shader
		// and both circles share one box with the icon.
		centerX = iconWidth / 2;
		centerY = iconHeight / 2;
		sweepShader = new SweepGradient(centerX, centerY, new int[] {
				getResources().getColor(R.color.diagnose_text_8bb900), 0x0 },
				null);
		ringPaint.setShader(sweepShader);
	}
	
	
	public void resume() {
		paused = false;
	}
	
	public void startSpin() {
		finished = false;
		alpha = 0;
		// showResult replaces the icon, so each new spin reloads the background and restores its
		// bounds.
		icon = getResources().getDrawable(R.drawable.diagnose_bg);
		icon.setBounds(0, 0, iconWidth, iconHeight);
		if (animation == null) {
			animation = new SpinAnimation();
		}
		animation.setDuration(ANIMATION_DURATION);
		setAnimation(animation);
		animation.start();
		postInvalidate();
	}

	public void pause() {
		elapsedTime = 0L;
		paused = true;
	}
	
	public void stopAnimation() {
		clearAnimation();
	}
	

	@Override
	public void onDraw(Canvas canvas) {
		// 结束后逐步淡入结果图标
		if (finished && alpha <= MAX_ALPHA) {
			// Each frame raises alpha by 5 and calls invalidate to get the next frame. From 0 it
			// takes 51 frames to reach 255, after which the icon is drawn fully opaque with no
			// further redraw requests.
			if (alpha >= MAX_ALPHA) {
				icon.draw(canvas);
			} else {
				alpha += ALPHA_STEP;
				icon.setAlpha(alpha);
				icon.draw(canvas);
				invalidate();
			}
		}
		
		 if (!finished) {
			icon.draw(canvas);
			// A progress of 0.25 turns the gradient 90 degrees about the centre; the ring radius
			// is centerY, and the small white circle marks the centre.
			rotateMatrix.setRotate(FULL_CIRCLE_DEGREES * progress, centerX,
					centerY);
			sweepShader.setLocalMatrix(rotateMatrix);
			canvas.drawCircle(centerX, centerY, centerY, ringPaint);
			canvas.drawCircle(centerX, centerY, STROKE_WIDTH, centerPaint);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureHelper.measureSize(widthMeasureSpec, iconWidth),
				MeasureHelper.measureSize(heightMeasureSpec, iconHeight));
	}

	private void setProgress(float intrpolatedTime) {
		progress = intrpolatedTime;
	}
	
	private void setElapsed(long elapse) {
		elapsedTime = elapse;
	}
	
	private long getElapsed() {
		return elapsedTime;
	}
	
	public void showResult(boolean flag) {
		finished = true;
		stopAnimation();
		if (flag) {
			icon = getResources().getDrawable(R.drawable.diagnose_finish);
		} else {
			icon = getResources().getDrawable(R.drawable.diagnose_error);
		}
		icon.setBounds(0, 0, iconWidth, iconHeight);
		invalidate();
	}

}
