package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Observable;
import java.util.Observer;

import app.cartoon.PageLayout;

/**
 * 漫画单页View: shows one page's image; on a load error a tap asks the ReloadListener for the page again.
 * As an Observer it redraws when the reader's state changes.
 */
public class CartoonPageView extends ImageView implements Observer {

	public interface ReloadListener {
		void onReload(PageLayout.PageEntry entry);

		/** A chapter shown without pages (bindChapter) failed and is asked for again. */
		void onReloadChapter(int chapterId);
	}

	public ReloadListener reloadListener;
	public PageLayout.PageEntry pageEntry;
	public int chapterId;
	public boolean gestureEnable = true;
	public boolean error;

	public CartoonPageView(Context context) {
		super(context);
		initView();
	}

	public CartoonPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CartoonPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (error && reloadListener != null) {
					error = false;
					if (pageEntry == null) {
						reloadListener.onReloadChapter(chapterId);
					} else {
						reloadListener.onReload(pageEntry);
					}
				}
			}
		});
	}

	public void setReloadListener(ReloadListener listener) {
		reloadListener = listener;
	}

	public void setGestureEnable(boolean enable) {
		gestureEnable = enable;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void bindChapter(int chapterId) {
		this.chapterId = chapterId;
		pageEntry = null;
		error = false;
	}

	public void setPageEntry(PageLayout.PageEntry entry) {
		pageEntry = entry;
		error = false;
		if (entry != null && entry.content != null) {
			setImageBitmap(BitmapFactory.decodeByteArray(entry.content, 0, entry.content.length));
		} else {
			setImageDrawable(null);
		}
	}

	public Bitmap getPageBitmap() {
		Drawable d = getDrawable();
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		return null;
	}

	/** Clears an error while the page is requested again. */
	public void showLoading() {
		error = false;
		setImageDrawable(null);
	}

	public void showError() {
		error = true;
		setImageDrawable(null);
	}

	@Override
	public void update(Observable observable, Object arg) {
		invalidate();
	}
}
