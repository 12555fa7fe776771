package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.read.R;

import java.util.ArrayList;

import app.backup2.DownloadInfo;
import app.cartoon2.DownloadChapterItem;
import cartoon.download.CartoonEditHelper;

/**
 * One row of the comic download list: a cell per chapter, tagged (R.id.tag_key) with its
 * DownloadChapterItem; in edit mode selected cells are marked.
 */
public class CartoonDownDetailListItem extends LinearLayout {

	public ArrayList<DownloadChapterItem> items = new ArrayList<DownloadChapterItem>();
	public View.OnClickListener childClickListener;
	public boolean editMode;

	public CartoonDownDetailListItem(Context context, View.OnClickListener listener) {
		super(context);
		setOrientation(HORIZONTAL);
		childClickListener = listener;
		setTag(items);
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setChildClickListener(View.OnClickListener listener) {
		childClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(listener);
		}
	}

	public void setItems(ArrayList<DownloadChapterItem> list) {
		items = list == null ? new ArrayList<DownloadChapterItem>() : list;
		setTag(items);
		removeAllViews();
		for (DownloadChapterItem item : items) {
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setTag(R.id.tag_key, item);
			cell.setOnClickListener(childClickListener);
			addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			bindCell(cell, item, null);
		}
	}

	private void bindCell(TextView cell, DownloadChapterItem item, DownloadInfo info) {
		String text = item.chapterName == null ? String.valueOf(item.chapterIndex) : item.chapterName;
		if (info != null && info.percent > 0 && info.percent < 100) {
			text = text + " " + DownloadInfo.PERCENT_FORMAT.format(info.percent) + "%";
		}
		cell.setText(text);
		boolean selected = editMode && CartoonEditHelper.isSelected("Cartoon_Download_Edit", item.chapterIndex);
		cell.setSelected(selected);
		cell.setTextColor(selected ? Color.RED : Color.BLACK);
	}

	public void refreshViews() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Object tag = child.getTag(R.id.tag_key);
			if (tag instanceof DownloadChapterItem && child instanceof TextView) {
				bindCell((TextView) child, (DownloadChapterItem) tag, null);
			}
		}
	}

	/** Shows the progress on the cell of that chapter; false when the row has no such cell. */
	public boolean updateProgress(int chapterIndex, DownloadInfo info) {
		TextView cell = findCell(chapterIndex);
		if (cell == null) {
			return false;
		}
		bindCell(cell, (DownloadChapterItem) cell.getTag(R.id.tag_key), info);
		return true;
	}

	public boolean refreshItem(int chapterIndex) {
		TextView cell = findCell(chapterIndex);
		if (cell == null) {
			return false;
		}
		bindCell(cell, (DownloadChapterItem) cell.getTag(R.id.tag_key), null);
		return true;
	}

	private TextView findCell(int chapterIndex) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Object tag = child.getTag(R.id.tag_key);
			if (tag instanceof DownloadChapterItem && ((DownloadChapterItem) tag).chapterIndex == chapterIndex
					&& child instanceof TextView) {
				return (TextView) child;
			}
		}
		return null;
	}
}
