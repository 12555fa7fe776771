/*
 * Lays out four cartoon book tiles in a fixed two-by-two grid and fills them from a list of book
 * entities. The four FullCartoonItemView children are created once, when the view is built.
 * onMeasure caps each child at half the display width, and onLayout places each child by its
 * index, using the first child's height for both rows. bindBooks hides tiles past the end of the
 * list and picks a cover URL for each shown tile, then either draws a cached bitmap or requests
 * one, with a URL tag that drops stale responses. A tap reads the bound entity back from the
 * tile's tag, hands it to the store navigator and logs an analytics event under the channel key.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.BookExt;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.List;

import app.store2.StoreNavigator;

import util.BitmapUtil;

public class StoreCartoonFourGirdView extends FrameLayout {
	/**
	 * Number of tiles built by initItems and the fixed bound that bindBooks walks, two per row.
	 */
	public final static int ITEM_COUNT = 4;
	/**
	 * All three sizes are computed once per instance; itemWidth splits the display width minus one
	 * gap in two, e.g. a 1080 px display with a 15 px gap gives (1080 - 15) / 2 = 532.
	 */
	public int horizontalGap = Util.dipToPixel(APP.getResources(), 5); // 水平
	// gap
	public int verticalGap = Util.dipToPixel(APP.getResources(), 10); // 垂直
	// gap
	public int itemWidth = (DeviceInfor.DisplayWidth() - horizontalGap) / 2; // item 宽度
	/**
	 * Used by the click listener for navigation and for the analytics key; stays null until
	 * setChannelKey is called.
	 */
	public String channelKey;

	/**
	 * Every constructor builds the four tiles at once, so onMeasure and bindBooks can always rely
	 * on children 0 to 3 existing.
	 */
	public StoreCartoonFourGirdView(@NonNull Context context) {
		super(context);
		initItems(context);
	}

	public StoreCartoonFourGirdView(@NonNull Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
		initItems(context);
	}

	public StoreCartoonFourGirdView(@NonNull Context context,
			@Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initItems(context);
	}

	@SuppressWarnings("SuspiciousNameCombination")
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Even indices start at x 0 and odd ones one item width plus the gap to the right;
			// parent padding is not added.
			int left1 = (i % 2 == 0) ? 0 : itemWidth + horizontalGap;
			// Indices 2 and 3 go on the second row, whose top is the first child's height plus
			// verticalGap, e.g. 300 + 30 = 330.
			int top1 = (i > 1) ? getChildAt(0).getMeasuredHeight()
					+ verticalGap : 0;
			child.layout(left1, top1, left1 + child.getMeasuredWidth(), top1
					+ child.getMeasuredHeight());
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is capped at itemWidth with AT_MOST; the parent's height spec is passed
			// through unchanged.
			child.measure(
					MeasureSpec.makeMeasureSpec(itemWidth,
							MeasureSpec.AT_MOST), heightMeasureSpec);
		}
		// Both rows are assumed as tall as child 0, and the gap is added twice, so space also
		// follows the second row, e.g. 300 * 2 + 30 * 2 = 660.
		int totalHeight = getChildAt(0).getMeasuredHeight() * 2 + verticalGap
				* 2; // 2行
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
	}

	/**
	 * 创建 item
	 *
	 * @param context context
	 */
	private void initItems(Context context) {
		for (int i = 0; i < ITEM_COUNT; i++) {
			final FullCartoonItemView item = new FullCartoonItemView(context);
			item.setBackgroundResource(R.drawable.ripple_rect_bg);
			// All tiles share one listener, so which book was tapped is known only from the tag
			// that bindBooks sets.
			item.setOnClickListener(itemClickListener);
			LayoutParams lp = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
			item.setLayoutParams(lp);
			addView(item);
		}
	}

	/**
	 * item 点击事件
	 */
	public OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the BookEntity that bindBooks stored on this tile.
			BookEntity bookEntity = (BookEntity) v.getTag();
			bookEntity.setPrePageInfo("pp:channel_pt:manybooks_pi:"
					+ bookEntity.getID());
			// Unlike the flexible grid, no source view is passed to the navigator here.
			StoreNavigator.handleItemClick(channelKey,
					bookEntity.getValueType(), bookEntity, null);

			// For channel key "comic" the key becomes "home_1_comic" and the label becomes
			// "home_1_comic_booklist_" followed by the book's mID.
			String key = "home_1_" + channelKey;
			BEvent.gaEvent("NativeStoreActivity", key, key
					+ "_booklist_" + bookEntity.mID, null);
		}
	};

	public void setChannelKey(String key) {
		channelKey = key;
	}

	/**
	 * 填充数据
	 *
	 * @param bookEntities 书籍信息集合
	 */
	public void bindBooks(List<BookEntity> bookEntities) {
		// Iterates the four tiles rather than the list, so a two-book list hides tiles 2 and 3,
		// and any books past the fourth are ignored.
		for (int i = 0; i < ITEM_COUNT; i++) {
			View view = getChildAt(i);
			if (i >= bookEntities.size()) {
				view.setVisibility(GONE);
				continue;
			}
			view.setVisibility(VISIBLE);
			final FullCartoonItemView item = (FullCartoonItemView) view;
			final BookEntity book = bookEntities.get(i);
			item.setTag(book);
			String url = book.getImage();
			BookExt bookExt = book.getExt();
			// A non-empty cartoon URL in the ext takes precedence over the plain image URL.
			if (bookExt != null && !TextUtils.isEmpty(bookExt.getCartoonUrl())) {
				url = bookExt.getCartoonUrl();
			}

			final String bookName = book.getText(); // 书名
			// Falls back to an empty label when there is no ext; the cartoon title itself may
			// still be empty.
			final String tag = book.getExt() == null ? "" :book.getExt().getCartoonTitle(); // 标签

			// The local cache file path is derived from the chosen URL and is used as the bitmap
			// cache key.
			String file = FileDownloadConfig.getDownloadFullIconPathHashCode(url); // 书籍封面
			// The URL is stored under a separate tag key so the async callback can check whether
			// this tile still shows the same book.
			item.setTag(R.id.store_volley_image_tag, url);
			Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(file);
			// On a cache miss or a recycled bitmap, the old cover is cleared first so a reused
			// tile doesn't show the previous book while loading.
			if (bitmap == null || bitmap.isRecycled()) {
				item.resetCover();
				VolleyLoader.getInstance().get(url, file, new ImageListener() {
					@Override
					public void onErrorResponse(ErrorVolley error) {

					}

					@Override
					public void onResponse(ImageContainer container,
							boolean isImmediate) {
						// Tiles are rebound on each bindBooks call; a response whose request URL
						// no longer matches the tile's tag is dropped, so a late image can't
						// overwrite a newer cover.
						String imageUrl = (String) item.getTag(R.id.store_volley_image_tag);
						if (!BitmapUtil.isRecycled(container.bitmap) && imageUrl != null
								&& imageUrl.equals(container.getRequestUrl())) {
							item.setCover(container.getBitmap());
						}
					}
				});
				item.setInfo(bookName, tag);
			} else {
				// On a cache hit the cover and the text are set in one call.
				item.setCoverAndInfo(bitmap, bookName, tag);
			}
		}
	}
}
