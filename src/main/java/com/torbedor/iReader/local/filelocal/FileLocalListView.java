/*
 * A list view that pins a label header over its top rows while sortType is 1, and turns taps on
 * that header into a request for the sort popup. After the normal child drawing, dispatchDraw
 * takes the first visible child tagged as a FileListAdapter.LabelHolder. It uses that child's
 * height as the header height and its top to push the pinned header upward. It then draws the
 * detached header layout, filled with the first visible item's label, straight onto the canvas.
 * Tap handling only starts once setListenerLabelCall installs the gesture detector.
 */
package com.torbedor.iReader.local.filelocal;

import app.bookimport.LabelClickListener;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.local.ui.LocalListView;
import com.torbedor.read.R;

import filebrowser.FileListAdapter;

import filebrowser.BookEntry;

@SuppressWarnings("deprecation")
public class FileLocalListView extends ListView
{


	public FileListAdapter fileAdapter;

	public TextView headerLabel;

	public View headerView;

	public LayoutInflater inflater = null;

	public LabelClickListener labelCallback;

	public BookEntry currentItem;
	
	/**
	 * Stays -1 until dispatchDraw finds a label row, so the header-tap test in onSingleTapUp fails
	 * for touches at or below the top edge until then.
	 */
	public int headerHeight = -1;
	
	public int listLeft;
	
	public int listTop;
	
	public int listRight;
	
	public int headerBottom;
	
	/**
	 * Zero or negative vertical shift applied to the pinned header just before it is drawn.
	 */
	public int headerOffset;
	
	public int childTop;
	
	public TouchDetector touchDetector;
	
	public int sortType;
	
	/**
	 * Each constructor inflates the header layout, so it exists before the first dispatchDraw.
	 */
	public FileLocalListView(Context context)
	{
		super(context);
		initHeaderView(context);
	}

	public FileLocalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initHeaderView(context);
	}

	public FileLocalListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initHeaderView(context);
	}

	@Override
	public void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (sortType==1&&getChildCount() > 0)
		{
			try
			{
				View childView = null;
				// Any adapter that is not a FileListAdapter throws ClassCastException, which the
				// catch below swallows, so no header is drawn.
				fileAdapter = (FileListAdapter) getAdapter();
				int first = getFirstVisiblePosition();
				currentItem = fileAdapter.getItem(first);

				// Only the first label row on screen counts; its measured height becomes
				// headerHeight and its top decides how far the header is pushed.
				for (int i = 0, cnt = getChildCount(); i < cnt; i++)
				{
					View v = getChildAt(i);
					if (v.getTag() instanceof FileListAdapter.LabelHolder)
					{
						childView = v;
						headerHeight = childView.getMeasuredHeight();
						break;
					}
				}
				listLeft = getLeftPaddingOffset();
				listTop = getTopPaddingOffset();
				listRight = getWidth() - getRightPaddingOffset();
				headerBottom = listTop + headerHeight;
				headerOffset = 0;
				childTop = childView != null ? childView.getTop() : 0;
				// Example: headerHeight 40 and the next label row's top at 25 give headerOffset
				// -15, so the pinned header is drawn 15 pixels higher, as if pushed by the
				// incoming label; a top of 0 or less, or 40 or more, leaves the offset at 0.
				if (childTop > 0 && childTop < headerHeight)
					headerOffset = (childTop - headerHeight);
					if (currentItem != null)
						headerLabel.setText(currentItem.label);
					
					if (first == 0 && childTop > 0) // 当首个可见Item有Top偏移（被向下拖拽）时，不单独显示标签头
							return;

						// The header was inflated without a parent, so it is measured and laid out
						// by hand to the list's inner width and the label row height before every
						// draw.
						headerView.measure(MeasureSpec.makeMeasureSpec(listRight - listLeft, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
						headerView.layout(listLeft, listTop, listRight, headerBottom);

						// Saving and restoring the canvas keeps the translation from leaking into
						// any later drawing on the same canvas.
						canvas.save();
						canvas.translate(0, headerOffset);
						headerView.draw(canvas);
						canvas.restore();

					
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		return  super.dispatchTouchEvent(ev);
	}
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
		
	}

	public class GestureListener extends GestureDetector.SimpleOnGestureListener
	{

		public boolean onSingleTapUp(MotionEvent ev)
		{
			Adapter adapter = getAdapter();
			// A tap counts as a header tap only above headerHeight, with a callback set, a
			// non-empty adapter and sortType 1; anything else falls through to the default
			// handling.
			if (ev.getY() < headerHeight && labelCallback != null && adapter != null && adapter.getCount() > 0&&sortType==1)
			{
				labelCallback.showSortPopup();
				return true;
			}

			return super.onSingleTapUp(ev);
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		

	}

	public void setListenerLabelCall(LabelClickListener listener)
	{
		labelCallback = listener;
		touchDetector = new TouchDetector(new GestureListener());
		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The handler returns true only when the detector reports the event consumed, such
				// as a header tap; in that case the event is also passed to
				// LocalListView.cancelListTouch.
				boolean handled = touchDetector.onTouchEvent(event);
				if (handled) {
					LocalListView.cancelListTouch(FileLocalListView.this, event);
				}
				return handled;
			}
		});
	}
	
	public void setSortType(int type)
	{
		sortType = type;
	}
	
	public int getSortType()
	{
		return sortType;
	}
	
	private void initHeaderView(Context context)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with a null root keeps the header out of the view hierarchy, so it appears
		// only through dispatchDraw.
		headerView = inflater.inflate(R.layout.file_browser_label_layout, null);
		headerLabel = (TextView) headerView.findViewById(R.id.file_list_label_text);
	}

	public class TouchDetector extends GestureDetector
	{
		public TouchDetector(OnGestureListener listener)
		{
			super(listener);
		}

		public boolean onTouchEvent(MotionEvent event)
		{
			return super.onTouchEvent(event);
		}

		
	}

}
