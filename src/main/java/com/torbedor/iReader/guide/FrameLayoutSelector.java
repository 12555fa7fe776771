/*
 * Frame layout that darkens itself with a translucent black layer while pressed, taking the
 * pressed state from the touch events it dispatches. setCanPress(false) hides the layer, but
 * pressed is still tracked.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutSelector extends FrameLayout {

	public FrameLayoutSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public FrameLayoutSelector(Context context) {
		super(context);
		initPaint();
	}
	
	public Paint paint;
	private void initPaint(){
		paint = new Paint();
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		// Children draw first so the pressed layer lies over them; alpha 38 of 255 is about 15%
		// black.
		super.dispatchDraw(canvas);
		if(canPress){
			if(pressed){
				paint.setARGB(38, 0, 0, 0);
				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Pressed state follows only DOWN, UP and CANCEL, whatever the children returned. Other actions
		// leave it unchanged.
		boolean bool = super.dispatchTouchEvent(event);
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		default:
			break;
		}
		return bool;
	}

	public boolean pressed = false;
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		this.pressed = pressed;
		// Redrawing at once makes the layer appear or vanish with the press.
		invalidate();
	}
	
	public boolean canPress = true;
	public void setCanPress(boolean flag){
		// The change takes effect on the next draw, since nothing is invalidated here.
		this.canPress = flag;
	}
}
