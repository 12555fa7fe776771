package com.torbedor.component.reader.api;

public interface ITTSUIListener {

	default void onTTSDoubleTap(String rangStr) {
	}

	default void onTTSLongPressDown() {
	}

	default void onTTSLongPressUp(String rangStr) {
	}
}
