/*
 * A wrap-content popup that closes on any press passed to handleTouch and is shown at given
 * coordinates.
 */
package popup2;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import popup.BasePopupWindow2;

public class TouchDismissPopup extends BasePopupWindow2 {

	/**
	 * Only this constructor sets wrap-content size and calls initView. The other constructors
	 * leave the animation style unchanged.
	 */
	public TouchDismissPopup(View contentView) {
		super(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		initView(contentView);
	}

	public TouchDismissPopup(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public TouchDismissPopup(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void handleTouch(View v, MotionEvent event) {
		// Any press dismisses the popup, wherever it lands.
		if(isShowing() && event.getAction() == MotionEvent.ACTION_DOWN){
			dismiss();
		}
	}
	
	public void showAt(View parent, int x, int y){
		// With NO_GRAVITY, x and y are offsets from the top-left corner.
		super.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
	}

	@Override
	public void initView(View v) {
		// -1 selects the platform's default popup animation.
		setAnimationStyle(-1);
	}
}
