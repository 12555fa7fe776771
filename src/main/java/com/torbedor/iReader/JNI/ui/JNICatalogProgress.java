package com.torbedor.iReader.JNI.ui;

/**
 * Where a page edge lies in the catalogue: the catalogue entry and the percent read within it.
 */
public class JNICatalogProgress {
	public int catalogIndex;
	public float percent;
}
