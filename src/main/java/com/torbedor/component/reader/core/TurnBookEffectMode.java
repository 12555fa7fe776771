package com.torbedor.component.reader.core;

/**
 * Page turn modes the reader offers, with the effect mode number the engine takes.
 */
public enum TurnBookEffectMode {
	PAGE_FLIP_NONE(0),
	PAGE_FLIP_HORIZONTAL_SWIPE(1),
	PAGE_FLIP_SIMULATION(2),
	PAGE_FLIP_VERTICAL_SCROLL(3),
	PAGE_FLIP_HORIZONTAL_TRANSLATION(4);

	private final int bookEffectMode;

	TurnBookEffectMode(int bookEffectMode) {
		this.bookEffectMode = bookEffectMode;
	}

	public int getBookEffectMode() {
		return bookEffectMode;
	}

	/**
	 * An unknown number reads as the horizontal swipe.
	 */
	public static TurnBookEffectMode getTurnBookEffectFromValue(int value) {
		for (TurnBookEffectMode mode : values()) {
			if (mode.bookEffectMode == value) return mode;
		}
		return PAGE_FLIP_HORIZONTAL_SWIPE;
	}
}
