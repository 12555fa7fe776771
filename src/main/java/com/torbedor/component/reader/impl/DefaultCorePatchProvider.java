/*
 * Supplies page ad items and fee-page HTML to the reader core by forwarding to registered
 * listeners; every other hook returns null or does nothing. A listener set through
 * setAdPatchListener answers both ad requests on its own, and while it is non-null the delegate
 * list is never consulted. Without it, a single-item request takes the first non-null delegate
 * answer, and a patch request merges the answers of all delegates.
 */
package com.torbedor.component.reader.impl;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.torbedor.component.reader.api.IAdPatchListener;
import com.torbedor.component.reader.api.ICorePatchProvider;
import com.torbedor.component.reader.api.IFeePageListener;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DefaultCorePatchProvider implements ICorePatchProvider {

	/**
	 * Primary ad listener; while non-null it alone answers both ad requests.
	 */
	protected IAdPatchListener mAdPatchListener;
	/**
	 * Fallback delegates, asked in the order they were added; a listener added twice is asked
	 * twice.
	 */
	protected List<IAdPatchListener> mAdPatchDelegateList = new LinkedList<>();
	protected IFeePageListener mFeePageListener;

	@Override
	public void addAdPatchListener(@NonNull IAdPatchListener adPatchListener) {
		mAdPatchDelegateList.add(adPatchListener);
	}

	@Override
	public String onLoadInformationIdeaCountEvent(int ideaIndex, float ideaPercent, int ideaCount, float bookPercent) {
		return null;
	}

	@Override
	public JNIHtmlItem onLoadPageAdHtml(int start, int end, RectF adItemRect, RectF titlePageRect, int bookChapterIndex, boolean isPatch) {
		return null;
	}

	@Override
	public JNIAdItem onLoadPageAdItem(int start, int end, int width, int height, RectF adItemRect, RectF titlePageRect, int bookChapterIndex, boolean isPatch) {
		if (mAdPatchListener != null) {
			return mAdPatchListener.onLoadPageAdItem(start, end, width, height, adItemRect, titlePageRect, bookChapterIndex, isPatch);
		}
		// The first non-null item wins, so the delegates after it are not called for this request.
		for (IAdPatchListener temp : mAdPatchDelegateList) {
			JNIAdItem res = temp.onLoadPageAdItem(start, end, width, height, adItemRect, titlePageRect, bookChapterIndex, isPatch);
			if (res != null) return res;
		}
		return null;
	}

	@Override
	public JNIHtmlItem onLoadPagePatchHtml(int start, int end, boolean isTitle, boolean isFooter) {
		return null;
	}

	@Override
	public JNIAdItem[] onLoadPagePatchAdItem(int start, int end, int width, int height, boolean isTitle, boolean isFooter) {
		if (mAdPatchListener != null) {
			return mAdPatchListener.onLoadPagePatchAdItem(start, end, width, height, isTitle, isFooter);
		}
		// Collects each delegate's array and totals their lengths so the result is sized once. For
		// example, arrays of 2 and 1 items with a null between them give a 3-item array, with the
		// first delegate's items first.
		int resCount = 0;
		List<JNIAdItem[]> list = new ArrayList<>();
		for (IAdPatchListener temp : mAdPatchDelegateList) {
			JNIAdItem[] res = temp.onLoadPagePatchAdItem(start, end, width, height, isTitle, isFooter);
			if (res != null) {
				list.add(res);
				resCount += res.length;
			}
		}
		// Null rather than an empty array when no delegate gave an item, including when every
		// array was empty.
		if (resCount > 0) {
			JNIAdItem[] result = new JNIAdItem[resCount];
			int pos = 0;
			for (JNIAdItem[] temp : list) {
				System.arraycopy(temp, 0, result, pos, temp.length);
				pos += temp.length;
			}
			return result;
		}
		return null;
	}

	@Override
	public void setAdPatchListener(@NonNull IAdPatchListener adPatchListener) {
		this.mAdPatchListener = adPatchListener;
	}

	@Override
	public void onPageEventChange(int pageEventType, int pagePosition, int total, int readTime, int cur) {

	}



	@Override
	public void setFeePageListener(@NonNull IFeePageListener feePageListener) {
		this.mFeePageListener = feePageListener;
	}

	@Override
	public JNIHtmlItem onLoadFeeHtml(int bookChapterIndex) {
		// Without a fee listener no fee-page HTML is produced.
		if (mFeePageListener != null) {
			return mFeePageListener.onLoadFeeHtml(bookChapterIndex);
		}
		return null;
	}


}
