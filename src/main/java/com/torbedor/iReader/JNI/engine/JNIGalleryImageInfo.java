package com.torbedor.iReader.JNI.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of gallery index with their titles; the engine fills the lists.
 */
public class JNIGalleryImageInfo {
	public int index;
	public List<String> galleryImages = new ArrayList<>();
	public List<String> galleryMainTitles = new ArrayList<>();
	public List<String> gallerySubTitles = new ArrayList<>();

	public JNIGalleryImageInfo(int index) {
		this.index = index;
	}

	public List<String> getGalleryImages() {
		return galleryImages;
	}

	public List<String> getGalleryMainTitles() {
		return galleryMainTitles;
	}

	public List<String> getGallerySubTitles() {
		return gallerySubTitles;
	}
}
