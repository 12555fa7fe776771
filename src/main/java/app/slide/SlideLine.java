/*
 * Ordered group of slides kept in a list that is created on first add. Counts and lookups treat a
 * missing list as empty.
 */
package app.slide;

import java.util.ArrayList;

public class SlideLine {
	public ArrayList<Slide> slides;

	public boolean isEmpty() {
		if (slides == null || slides.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}
	
	public int getSlideCount() {
		int count = 0;
		if (!isEmpty()) {
			count = slides.size();
		}
		return count;
	}
	
	public void addSlide(Slide slide) {
		if (slides == null) {
			slides = new ArrayList<Slide>();
		}
		slides.add(slide);
	}
	
	/**
	 * Returns null for any index outside 0 to count-1 instead of throwing.
	 */
	public Slide getSlide(int index) {
		if (index >= getSlideCount() || index < 0 || isEmpty()) {
			return null;
		} else {
			return slides.get(index);
		}
	}
	
}
