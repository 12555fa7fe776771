/*
 * Measures a folder tile on the bookshelf grid, deriving its height, the folder's top and bottom
 * edges, a text line position and a cover rectangle from static sizes held by BookImageView plus a
 * fixed 13 dp shelf padding. The first measure with a positive width computes these values and
 * stores them in static caches shared by every instance. Once the caches are filled, later
 * measures copy the cached values into the instance fields and rebuild the bounds rectangle. The
 * measured height is the folder bottom, and updateDrawBounds runs after each measure so drawing
 * sees the new bounds.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;

/**
 * 文件夹封面视图
 */
public class BookImageFolderView extends BookImageView
{
	/**
	 * The caches start at -1 to mean not yet computed, and cachedFolderBottom is the value
	 * onMeasure checks as that flag.
	 */
	public static int cachedFolderBottom = -1;
	public static int cachedFolderTop = -1;
	public static int cachedCoverHeight = -1;
	public static int cachedTextTop = -1;
	public static int cachedPaddingTop = -1;
	
	public Rect bookBounds = null;
	public int folderBottom = -1;
	public int folderTop = -1;
	public int shelfPadding = Util.dipToPixel2(APP.getAppContext(), 13);
	public int coverHeight = -1;
	public int textTop = -1;
	
	public BookImageFolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookImageFolderView(Context context) {
		super(context);
	}
	
	/**
	 * This returns the static cache, so it is -1 until some folder view has been measured with a
	 * positive width.
	 */
	@Override
	public float getImagePaddingTop() {
		return cachedPaddingTop;
	}
	
	@Override
	public Rect getSingleBookBounds() {
		return bookBounds;
	}

	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		// 尺寸只在第一次测量时计算，之后复用静态缓存
		if (width > 0 && cachedFolderBottom == -1)
		{
			cachedPaddingTop = shelfPadding;
			
			// The folder top sits halfway down the cover; for example, padding 39, margin top 10
			// and cover height 200 give 39 + 10 + 100 = 149.
			cachedFolderTop = folderTop = cachedPaddingTop + BookImageView.coverMarginTop + (BookImageView.coverImageHeight >> 1);
			cachedFolderBottom = folderBottom = cachedPaddingTop + BookImageView.coverMarginTop + BookImageView.coverMarginBottom + BookImageView.coverImageHeight;
			// With margin bottom 20, the bottom is 39 + 10 + 20 + 200 = 269, so the folder span is
			// 269 - 149 = 120.
			cachedCoverHeight = coverHeight = cachedFolderBottom - cachedFolderTop;
			cachedTextTop = textTop = cachedPaddingTop + BookImageView.coverMarginTop + BookImageView.textMarginTop + (BookImageView.textAreaHeight >> 1);
			// The bottom edge works out to padding plus top margin plus cover height, which is the
			// cover's lower edge; left and right are inset by the cover margins within the item
			// width.
			bookBounds = new Rect(BookImageView.coverMarginLeft, shelfPadding + BookImageView.coverMarginTop
					, BookImageView.itemViewWidth - BookImageView.coverMarginRight, folderBottom - BookImageView.coverMarginBottom);
		}
		else
		{
			folderTop = cachedFolderTop;
			folderBottom = cachedFolderBottom;
			coverHeight = cachedCoverHeight;
			textTop = cachedTextTop;
			// bookBounds belongs to each instance, so a view created after the caches were filled
			// allocates it once here and reuses it with set afterward.
			if (bookBounds == null)
			{
				bookBounds = new Rect(BookImageView.coverMarginLeft, shelfPadding + BookImageView.coverMarginTop
						, BookImageView.itemViewWidth - BookImageView.coverMarginRight, folderBottom - BookImageView.coverMarginBottom);
			}
			else
			{
				bookBounds.set(BookImageView.coverMarginLeft, shelfPadding + BookImageView.coverMarginTop
						, BookImageView.itemViewWidth - BookImageView.coverMarginRight, folderBottom - BookImageView.coverMarginBottom);
			}
		}
		updateDrawBounds();
		
		// The view is exactly as tall as the folder bottom, which already includes the padding and
		// both cover margins.
		setMeasuredDimension(width, folderBottom);
	}
}
