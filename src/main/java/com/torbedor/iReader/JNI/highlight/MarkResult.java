package com.torbedor.iReader.JNI.highlight;

/**
 * Result of createHighlight: when the new mark merged overlapping ones, the merged range and the
 * ids of the marks it absorbed.
 */
public class MarkResult {
	public boolean mMerged;
	public long[] mDelItems;
	public String mMarkPosS;
	public String mMarkPosE;

	public boolean isMerged() {
		return mMerged;
	}

	public long[] getDelItems() {
		return mDelItems;
	}

	public String getMarkPosS() {
		return mMarkPosS;
	}

	public String getMarkPosE() {
		return mMarkPosE;
	}
}
