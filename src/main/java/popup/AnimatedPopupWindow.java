/*
 * Extends the dimming popup so that, after it is shown, it starts a frame animation. The animation
 * is the background of an ImageView inside the content view, looked up by anchorId. It starts only
 * when the inherited shown flag is true, so callers must set that flag and call setAnchorId before
 * showing.
 */
package popup;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

public class AnimatedPopupWindow extends DimPopupWindow {

	public int anchorId; //播放动画的ImageView的id

	public View anchorView;

	private void startAnimation() {
		if (!shown)
			return;

		// The id must name an ImageView in the content view whose background is an
		// AnimationDrawable; otherwise the lookup or the cast fails.
		ImageView target = (ImageView) anchorView.findViewById(anchorId);
		final AnimationDrawable anim =
				(AnimationDrawable) target.getBackground();
		// start is posted to the view's message queue, so it runs after the current show call has
		// returned.
		target.post(new Runnable() {
			@Override
			public void run() {
				anim.start();
			}
		});
	}

	public void setAnchorId(int anchorId) {
		this.anchorId = anchorId;
	}

	@Override
	public void dismiss() {
		// Any exception from dismissing is swallowed, so callers never see it.
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	public AnimatedPopupWindow(View view) {
		super(view);
		this.anchorView = view;
	}

	public AnimatedPopupWindow(View view, int width, int height) {
		super(view, width, height);
		this.anchorView = view;

	}

	@Override
	public void setTouchInterceptor (View.OnTouchListener l) {
		super.setTouchInterceptor(l);
	}

	public AnimatedPopupWindow(View view, int width, int height, boolean focusable) {
		super(view, width, height, focusable);
		this.anchorView = view;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// A failure while showing is printed rather than thrown, and it also skips the animation.
		try {
			super.showAtLocation(parent, gravity, x, y);
			startAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		startAnimation();
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		startAnimation();
	}

}
