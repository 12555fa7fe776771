/*
 * Dialog whose show() always goes through showFullScreen, so the window fills the screen in both
 * directions.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

public class FullScreenDialog extends CustomDialog{

	public FullScreenDialog(Context context, int theme, int windowAnimations) {
		super(context, theme, windowAnimations);
		
	}

	public FullScreenDialog(Context context,  int theme) {
		super(context, theme);
	
	}

	public FullScreenDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, int theme) {
		super(context, cancelable, cancelListener, theme);
	
	}


	
	@Override
	public void show() {
		// Unlike CustomDialog.show(), this path skips the finishing-Activity check and the
		// reader-Activity cancel and dismiss listeners.
		super.showFullScreen();
	}


	public FullScreenDialog(Context context, int theme, int windowAnimations,
			int gravity) {
		super(context, theme, windowAnimations, gravity);
	}

}
