package com.torbedor.component.reader.api;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * What the engine's page view reports to the reader screen: taps on links, images, notes and
 * galleries, and the highlight and TTS gestures.
 */
public interface ICoreDrawUIListener extends IHighLightUIListener, ITTSUIListener {

	default void onAudioClick(String audioFile, String audioPosition) {
	}

	default void onGalleryClick(int x, int y, Rect imgRect) {
	}

	default void onGalleryScroll(int x, int y, Rect nextRect) {
	}

	default void onGalleryTwoPress(int x, int y, Rect imgRect) {
	}

	default void onHtmlCodeClick(String htmlCode, Rect rect) {
	}

	default void onImageClick(String imgPath, String imgType, Rect rect) {
	}

	default void onImageTwoPress(String imgPath, String imgType, Rect rect) {
	}

	default void onInfoBarIdeaClick() {
	}

	default void onLinkClick(String url, Point point) {
	}

	default void onNoteClick(String noteId, Rect rect) {
	}

	default void onVideoClick(String videoPath, String videoType, Rect rect) {
	}

	default void showToast(String toast) {
	}
}
