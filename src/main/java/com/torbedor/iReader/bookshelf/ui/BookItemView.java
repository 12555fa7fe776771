/*
 * A RelativeLayout for one book cell in the shelf grid. It inflates the book item layout, keeps
 * its cover image view, and records the grid column and row index it occupies. The cover setters
 * pass bitmaps or drawables on to that image view.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbedor.read.R;

public class BookItemView extends RelativeLayout
{
	public BookCoverImageView coverImage;
	public int gridColumn;
	public int gridRowIndex;
	
	public BookItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only this constructor inflates the item layout and looks up coverImage.
	 */
	public BookItemView(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews()
	{
		// Because it attaches to this, the inflated views become direct children of this layout.
		LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_bookitem, this, true);
		coverImage = (BookCoverImageView) this.findViewById(R.id.book_cover_id);
	}
	
	public ImageView getBookCoverImage() {
		return coverImage;
	}
	
	public int getGridColumn()
	{
		return gridColumn;
	}
	
	public int getGridRowIndex()
	{
		return gridRowIndex;
	}
	
	public void setBookCoverImage(Bitmap bitmap) {
		coverImage.setImageBitmap(bitmap);
	}
	
	public void setGridColumn(int gridColumn)
	{
		this.gridColumn = gridColumn;
	}
	
	public void setGridRowIndex(int gridRowIndex) {
		this.gridRowIndex = gridRowIndex;
	}
	
	public void setBookCoverImage(Drawable drawable) {
		coverImage.setImageDrawable(drawable);
	}
}
