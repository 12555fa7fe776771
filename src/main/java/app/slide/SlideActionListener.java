/*
 * Callback for sidebar open and close transitions on either side.
 */
package app.slide;

public interface SlideActionListener {
	public enum SlideTransition {
		LeftOpen,
		LeftClose,
		RightClose,
		RightOpen,
		RightBeginOpen,
		RightBeginClose
	}

	/**
	 * 侧边栏动作监听
	 * @param trans 
	 */
	public void onSlideAction(SlideTransition trans);
}
