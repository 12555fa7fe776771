/*
 * Callback that receives the sidebar lines once they are loaded.
 */
package app.slide;

import java.util.ArrayList;

public interface SlideListListener {
	public void onSlideLinesLoaded(ArrayList<SlideLine> lines);
}
