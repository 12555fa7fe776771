package com.torbedor.component.reader.api;

import android.graphics.Rect;

import com.torbedor.iReader.JNI.highlight.TwoPointF;

public interface IHighLightUIListener {

	default void closeHighLightWindow(boolean loading) {
	}

	default void createHighLight(int waveLength) {
	}

	default void onHighLightClick(Rect screenRect, int quadPointIndex) {
	}

	default void onHighLightTriggerClick(Rect screenRect, int quadPointIndex) {
	}

	default void showHighLightWindow(TwoPointF point) {
	}
}
