package com.torbedor.iReader.bookshelf.ui;

import app.bookshelf.BookshelfManager;
import app.bookshelf.CoverBadgeDrawable;
import app.bookshelf.ShelfItemViewListener;
import app.listener.GestureStateListener;
import app.listener.ImageClickListener;
import app.listener.MotionEventListener;
import app.listener.NotifyListener;
import app.listener.ProgressListener;
import app.listener.TouchMoveListener;
import app.listener.ValueProvider;
import app.shelf.ShelfCallback.ShelfMode;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;

import bookitem.BookRecord;

/**
 * Also a ProgressListener: onProgress with state 2 releases a drop that arrived while a book from
 * another shelf was still being handed over.
 */
public class ViewGridBookShelf extends AbsViewGridBookShelf implements ProgressListener {
	public static final int MODE_NORMAL = 0;
	public static final int MODE_FOLDER = 1;
	public static final int MODE_SORT = 1;
	/**
	 * Set by beginDrag; while true, onDragMoveEvent ignores moves and onDragEvent stores a copy of
	 * the release in pendingEvent instead of acting on it. onProgress(2) clears it.
	 */
	public boolean fromOtherShelf;
	/**
	 * Copied from the picked cell in startDragAt; makes moveItemTo look up orders by class name
	 * and stops onDragMove and dropOnShelf from folding a folder into another item.
	 */
	public boolean isFolderDrag;
	public NotifyListener notifyListener;
	public boolean guideMode;
	/**
	 * A copy made with MotionEvent.obtain and owned by this view; it is recycled when replaced in
	 * onDragEvent, in resetDragFlags, and after being replayed in onProgress.
	 */
	public MotionEvent pendingEvent;
	public DrawCompleteListener drawCompleteListener;
	public int styleResId;
	public Drawable topDrawable;
	public Drawable centerDrawable;
	public int topDrawableHeight;
	/**
	 * Stays -1 until the first onDraw sets it to one item height; drawBottomLayer uses it as the
	 * height of the centre layer.
	 */
	public int layerHeight = -1;
	public int dockYOffset = 0;
	/**
	 * Adapter position of the cell currently highlighted as a drop target, or -1 when none;
	 * clearHoverBook is the one place that returns it to -1 after un-highlighting.
	 */
	public int hoverPosition = -1;
	/**
	 * -1 when the finger is over no other item, 0 while it is inside a target's cover rectangle
	 * (hover and fold), 1 while it is over the item but outside that rectangle (reorder).
	 * dropOnShelf and onDragEvent fold only in state 0.
	 */
	public int dragState = -1;
	/**
	 * Current scale of the drag view, used as the start scale of every animateTo here; set to 1.1
	 * after pickup and code 13, back to 1.0 after code 14.
	 */
	public float dragScale = 1f;
	/**
	 * Used by initLayoutMetrics: the bottom auto-scroll zone begins at the display height minus
	 * twice this value.
	 */
	public float topHeight = APP.getResources().getDimension(R.dimen.default_public_top_hei);
	/**
	 * Cleared by beginDrag and set by prepareDropAt, so a book from another shelf is inserted into
	 * the order at most once per drag.
	 */
	public boolean folderSwapDone = false;
	/**
	 * When true, onTouchEvent consumes events itself after its own long-press bookkeeping instead
	 * of passing them to the grid's handling.
	 */
	public boolean filterLongPress = false;

	/**
	 * Touch handlers keep touchY relative to this view; adding the view's window Y gives the
	 * coordinate the full-window drag view works in.
	 */
	private float getMoveY() {
		return touchY + locationOffsetY;
	}

	/**
	 * Runs only while overTarget is set, so repeated calls during one move start one animation. It
	 * animates in place from dragScale to 1.1 with code 13, which AnimationListener1 answers by
	 * setting dragScale to 1.1.
	 */
	private void shrinkDragView() {
		if (dragView != null && dragView.overTarget) {
			dragView.overTarget = false;
			dragView.animateTo(touchX, touchX, getMoveY(), getMoveY(), dragScale, 1.1F, 200L, 13, -1);
		}
	}

	/**
	 * Counterpart of shrinkDragView: runs only when overTarget is clear and animates in place to
	 * scale 1.0 with code 14, after which AnimationListener1 sets dragScale to 1.0.
	 */
	private void enlargeDragView() {
		if (dragView != null && !dragView.overTarget) {
			dragView.overTarget = true;
			dragView.animateTo(touchX, touchX, getMoveY(), getMoveY(), dragScale, 1.0F, 200L, 14, -1);
		}
	}

	/**
	 * Needs both a listener and a visible child at dragPosition; the cover's colour filter is
	 * removed before the listener is told about the picked cell with value 0.
	 */
	private void resetBookCover() {
		BookImageView book = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
		if (imageClickListener != null && book != null) {
			CoverBadgeDrawable cover = book.getBookCoverDrawable();
			if (cover != null) {
				cover.setColorFilter(null);
			}
			imageClickListener.onImageClick(book, 0);
		}
	}

	/**
	 * When the hovered cell has scrolled out of the visible children, getChildAt returns null and
	 * only the position is cleared, without the highlight animation.
	 */
	private void clearHoverBook() {
		if (hoverPosition == -1)
			return;
		BookImageView hoverView = (BookImageView) getChildAt(hoverPosition - getFirstVisiblePosition());
		if (hoverView != null) {
			stopHighlight(hoverView);
		}
		hoverPosition = -1;
	}

	/**
	 * The finally block nulls dragPopup even if dismiss throws, so later calls, including the
	 * delayed ones from showStartView, do nothing.
	 */
	private void dismissDragPopup() {
		try {
			if (dragPopup != null && dragPopup.isShowing()) {
				dragPopup.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dragPopup = null;
		}
	}

	/**
	 * Runs on every draw but measures only once, while locationOffsetY is still -1: it records the
	 * view's Y in the window and sets the scroll zones. For a display 1920 px high and topHeight
	 * 150, bottomScrollZone is 1920 - 300 = 1620; the top zone is 15 dp. Nothing is measured in
	 * guide mode.
	 */
	private void initLayoutMetrics() {
		if (!guideMode) {
			if (locationOffsetY == -1) {
				int[] offsets = new int[2];
				getLocationInWindow(offsets);
				locationOffsetY = offsets[1];
				topScrollZone = Util.dipToPixel2(APP.getAppContext(), 15);
				bottomScrollZone = (int) (DeviceInfor.DisplayHeight() - topHeight * 2.0F);
			}
			int[] guidePosition = Util.position1;
			if (guidePosition[0] == 0) {
				int guideTop = guidePosition[1];
			}
		}
	}

	private void checkGuideLayout() {
		if (!guideMode && Util.position2[0] == 0) {
			BookImageView child = (BookImageView) getChildAt(1);
		}
	}

	/**
	 * A drag needs at least two items, or a single item that is a folder. Example: count 0 gives
	 * false, one book gives false, one folder or any two items give true.
	 */
	private boolean hasDraggableItems() {
		if (getCount() > 0)
			return getCount() != 1 || ((BookImageView) getChildAt(0)).isFolder;
		return false;
	}

	/**
	 * This constructor skips initAttributes, so styleResId stays 0 and no layer drawables exist
	 * until loadDrawables is called.
	 */
	public ViewGridBookShelf(Context context) {
		super(context);
	}

	private void notifyListener() {
		if (notifyListener != null) {
			notifyListener.onNotify();
		}
	}

	/**
	 * Reads the resource id at index 1 of the BookShelfView styleable into styleResId before
	 * loadDrawables, because loadDrawables builds topDrawable from it; the TypedArray is recycled
	 * afterwards.
	 */
	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BookShelfView, defStyle, 0);

		styleResId = a.getResourceId(1, 0);
		loadDrawables(false);
		a.recycle();
	}

	public ViewGridBookShelf(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public ViewGridBookShelf(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	/**
	 * Draws centerDrawable across the full width, layerHeight tall, with its top at y = i. save
	 * and restore keep the translation from affecting later drawing. centerDrawable must be loaded
	 * and layerHeight set first.
	 */
	private void drawBottomLayer(int i, Canvas canvas) {
		canvas.save();
		int layerDef = i;
		canvas.translate(0, layerDef);
		centerDrawable.setBounds(0, 0, getWidth(), layerHeight);
		centerDrawable.draw(canvas);
		canvas.restore();

	}

	/**
	 * Same as drawBottomLayer for topDrawable, which may be null when loadDrawables failed; then
	 * nothing is drawn.
	 */
	private void drawTopLayer(int i, Canvas canvas) {
		if (topDrawable != null) {
			canvas.save();
			int topDef = i;
			canvas.translate(0, topDef);
			topDrawable.setBounds(0, 0, getWidth(), topDrawableHeight);
			topDrawable.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Places a book dragged in from another shelf into the order at cell i, once: it needs
	 * dragPosition -1 (the book is not yet on this grid) and folderSwapDone false. It returns true
	 * when it made the change, telling onDragMoveEvent to stop handling this move.
	 */
	private boolean prepareDropAt(final int i) {
		if (dragPosition != -1 || folderSwapDone)
			return false;

		BookImageView target = (BookImageView) getChildAt(i - getFirstVisiblePosition());
		if (target == null)
			return false;

		BookRecord record = target.getRecord(0);
		if (record == null)
			return false;

		int targetOrder;

		// A folder or book target gives its own order, and the range from that order to the last
		// order is passed to updateShelfOrderByFolderPlus1FromTo. A shelfType 13 item takes last
		// order + 1 instead, with no shift. Example: target order 5, last order 9, so the range
		// 5..9 is passed and the dragged book then takes order 5.
		if (target.isFolder) {
			targetOrder = DBAdapter.getInstance().queryShelfOrderByClass(
					record.className);
			int lastOrder = DBAdapter.getInstance().queryLastOrder();
			DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(
					targetOrder, lastOrder);
		} else if (record.shelfType == 13) {
			targetOrder = DBAdapter.getInstance().queryLastOrder() + 1;
		} else {
			targetOrder = DBAdapter.getInstance().queryShelfOrderById(
					record.bookId);
			int lastOrder = DBAdapter.getInstance().queryLastOrder();
			DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(
					targetOrder, lastOrder);
		}

		// The dragged book gets shelf type 1 and the target's old order, and its former folder is
		// deleted if the move left it empty.
		long id_ = dragBook.bookId;
		DBAdapter.getInstance().updateShelftype(id_, 1);
		DBAdapter.getInstance().updateShelfOrderById(id_, targetOrder);
		DBAdapter.getInstance().deleteFolderIfIsEmpty(dragBook.className);
		shelfAdapter = (ValueProvider) getAdapter();
		shelfAdapter.setValue(i);
		notifyListener();
		folderSwapDone = true;
		// dragPosition and the animation wait for the next pre-draw, when the grid has laid out
		// the adapter's new data; the listener removes itself so it runs once.
		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				observer.removeOnPreDrawListener(this);
				dragPosition = i;
				int last = getLastVisiblePosition();
				// When the final adapter item is visible the animation range stops one short of
				// it; Math.max keeps the start at 0 or above.
				if (last == getAdapter().getCount() - 1) {
					last--;
				}

				animateReorder(Math.max(0, last), dragPosition);
				return true;
			}
		});
		return true;
	}

	/**
	 * Reorders during an own-shelf drag. dockReady is cleared before any early return and set again
	 * once the reorder is laid out, so one reorder runs at a time; an early return leaves it cleared
	 * until resetDragFlags re-arms it.
	 */
	private void moveItemTo(final int i) {

		if (!interactionEnabled)
			return;

		if (!dockReady)
			return;
		// Cleared before the null checks below, so any early return leaves further reorders
		// blocked until resetDragFlags or a later completed reorder.
		dockReady = false;
		BEvent.event("mu0601");

		if (dragBook == null)
			return;

		// Folders are stored by class name and books by id, so the dragged item's current order is
		// read from the matching table key.
		int startOrder;
		if (isFolderDrag) {
			startOrder = DBAdapter.getInstance().queryShelfOrderByClass(
					dragBook.className);
		} else {
			startOrder = DBAdapter.getInstance().queryShelfOrderById(
					dragBook.bookId);
		}

		BookImageView target = (BookImageView) getChildAt(i - getFirstVisiblePosition());
		if (target == null)
			return;

		BookRecord record = target.getRecord(0);
		if (record == null)
			return;

		int endOrder;

		if (target.isFolder) {
			endOrder = DBAdapter.getInstance().queryShelfOrderByClass(
					record.className);
		} else {
			endOrder = DBAdapter.getInstance().queryShelfOrderById(
					record.bookId);
		}

		// Moving forward (start < end) passes the range start..end to the subtract call; moving
		// backward passes end..start to the plus call. Example: start 2, end 5 gives range 2..5,
		// then the dragged item takes order 5. Equal orders return without writing anything.
		if (startOrder < endOrder) {
			DBAdapter.getInstance().updateShelfOrderSubtract1FromTo(
					startOrder, endOrder);
		} else if (startOrder > endOrder) {
			DBAdapter.getInstance().updateShelfOrderPlus1FromTo(
					endOrder, startOrder);
		} else {
			return;
		}

		if (isFolderDrag) {
			DBAdapter.getInstance().updateShelfOrderByClass(
					dragBook.className, endOrder);
		} else {
			DBAdapter.getInstance()
					.updateShelfOrderById(dragBook.bookId, endOrder);
		}
		shelfAdapter = (ValueProvider) getAdapter();
		shelfAdapter.setValue(i);
		notifyListener();

		final ViewTreeObserver observer = getViewTreeObserver();
		// previousPosition keeps the old slot so the pre-draw animation can run from it to i after
		// dragPosition has moved.
		previousPosition = dragPosition;
		dragPosition = i;
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				observer.removeOnPreDrawListener(this);
				// Clamps the start into the visible range so animateReorder covers only laid-out
				// children; dockReady is set again only after the animation starts.
				if (previousPosition > getLastVisiblePosition()) {
					previousPosition = getLastVisiblePosition();
				} else if (previousPosition < getFirstVisiblePosition()) {
					previousPosition = getFirstVisiblePosition();
				}
				animateReorder(previousPosition, i);
				dockReady = true;
				return true;
			}
		});
	}

	/**
	 * Entry point for a book dragged from another shelf view: it adopts that drag view and record
	 * and installs this view's listeners on the drag view, so its moves and release arrive through
	 * dragToGridListener.
	 */
	public void beginDrag(BookRecord record, BookDragView view) {
		fromOtherShelf = true;
		dragView = view;
		dragBook = record;
		view.setmIDragAnimationListener(dragAnimationListener);
		dragView.setmIDragToGridShelfListener(dragToGridListener);
		folderSwapDone = false;
	}

	// 取消自动滚动
	public void stopAutoScroll() {
		// Removes every pending post of scrollRunnable; clearing autoScrolling lets the move
		// handlers test positions again.
		removeCallbacks(scrollRunnable);
		autoScrolling = false;
	}

	/**
	 * Handles moves of a drag handed over by beginDrag. y and time are the previous event's Y and
	 * time and are used only for the speed check. scrollRunnable is posted on each move before any
	 * readiness check, so edge scrolling works even while a reorder is in flight.
	 */
	public void onDragMoveEvent(MotionEvent motionEvent, float y, long time) {
		if (fromOtherShelf)
			return;

		postDelayed(scrollRunnable, 10L);

		if (!dockReady)
			return;

		if (!interactionEnabled)
			return;

		if (!hasDraggableItems())
			return;

		touchX = motionEvent.getX();
		// Drag-view events come in window coordinates, so the view's window Y is removed to test
		// against child bounds.
		touchY = motionEvent.getY() - locationOffsetY;
		if (autoScrolling)
			return;
		long eventTime = motionEvent.getEventTime();
		int newIndex = prepareDragPosition((int) touchX, (int) touchY);
		if (newIndex != dragPosition && newIndex != -1) {
			// Entering a different cell resets lastSwapTime, so nothing happens until the finger
			// has stayed over one cell for more than 250 ms.
			if (newIndex != lastHoverPosition) {
				shrinkDragView();
				clearHoverBook();
				lastSwapTime = eventTime;
			}

			if (eventTime - lastSwapTime > 250) {
				// Vertical speed in px per second. Example: 60 px in 20 ms gives 3000; above three
				// times speedThreshold the finger is taken as passing over, the cell is remembered
				// and the dwell timer restarts.
				int speedY = (int) (Math.abs(motionEvent.getY() - y) * 1000f / (eventTime - time));
				if (speedY > speedThreshold * 3) {
					lastHoverPosition = newIndex;
					lastSwapTime = eventTime;
					return;
				}

				BookImageView child = (BookImageView) getChildAt(newIndex
						- getFirstVisiblePosition());
				if (child == null)
					return;

				// The cell's bounds shrunk by the cover insets, cellPadding and imagePaddingTop;
				// only inside this rectangle does the finger count as over the item itself.
				Rect rect = new Rect(
						(child.getLeft() + BookImageView.rectInsetLeft + cellPadding),
						(child.getTop() + BookImageView.imagePaddingTop + BookImageView.rectInsetTop),
						(child.getRight() - BookImageView.rectInsetRight - cellPadding),
						(child.getBottom() - BookImageView.rectInsetBottom));

				if (rect.contains((int) touchX, (int) touchY)) {
					// 文件夹相关
					if (dragState != 0) { // current state changed
						// Switching into state 0 restarts the dwell timer, so a later reorder
						// needs a fresh 250 ms after the finger leaves the cover.
						lastSwapTime = eventTime;
					}
					dragState = 0;

					// A different cell that is still highlighted is cleared first, so at most one
					// cell is highlighted at a time.
					int previousHoverPosition = hoverPosition;
					if (previousHoverPosition != -1
							&& previousHoverPosition != newIndex) {
						clearHoverBook();
					}

					startHighlight(child);
					enlargeDragView();
					hoverPosition = newIndex;

				} else { // 书的相关
					if (dragState != 1) {
						lastSwapTime = eventTime;
					}
					dragState = 1;

					shrinkDragView();
					clearHoverBook();

					if (eventTime - lastSwapTime > 250) {// 能交换一次

						// Past the right edge of the last items or below the item, drop after it
						if (newIndex >= getAdapter().getCount() - 2
								&& touchX > child.getRight() - BookImageView.rectInsetRight
								|| touchY > child.getBottom()) {
							if (prepareDropAt(newIndex + 1))
								return;
						} else if (prepareDropAt(newIndex)) {
							return;
						}
						// Moving forward onto a first-column cell does nothing, except for the
						// second-to-last item. Example with 4 columns: newIndex 8 with
						// dragPosition 3 returns.
						if (newIndex > dragPosition
								&& newIndex % getNumColumns() == 0
								&& newIndex != getCount() - 2)
							return;
						// Moving backward onto a last-column cell with the finger right of its
						// cover does nothing. Example with 4 columns: newIndex 7, since (7 + 1) %
						// 4 == 0.
						if (newIndex < dragPosition
								&& ((newIndex + 1) % getNumColumns() == 0)
								&& touchX > child.getRight()
										- BookImageView.rectInsetRight)
							return;
						// Moving forward with the finger on the left part of the target and not
						// below it lands one slot earlier. Example: dragPosition 2, newIndex 5,
						// finger left of cover edge gives 4.
						if (newIndex > dragPosition
								&& touchX < child.getRight()
										- BookImageView.rectInsetRight
										- cellPadding
								&& touchY < child.getBottom()) {
							newIndex--;
						}

						if (newIndex != dragPosition) {
							moveItemOnShelf(newIndex);
						} else {
							shrinkDragView();
							clearHoverBook();
						}

					}
				}
			}
		} else {
			dragState = -1;
			shrinkDragView();
			clearHoverBook();
		}
		lastHoverPosition = newIndex;
	}

	/**
	 * Reorder for the handed-over drag path. Unlike moveItemTo it always looks up the dragged item
	 * by book id. dockReady is cleared before the checks, so an early return keeps reorders
	 * blocked until resetDragFlags re-arms it.
	 */
	private void moveItemOnShelf(final int i) {
		if (!interactionEnabled)
			return;

		if (!dockReady)
			return;
		dockReady = false;

		BookRecord dragRecord = dragBook;
		if (dragRecord == null)
			return;

		int startOrder = DBAdapter.getInstance().queryShelfOrderById(
				dragRecord.bookId);

		BookImageView target = (BookImageView) getChildAt(i - getFirstVisiblePosition());
		if (target == null)
			return;

		BookRecord record = target.getRecord(0);
		if (record == null)
			return;

		int endOrder;

		if (target.isFolder) {
			endOrder = DBAdapter.getInstance().queryShelfOrderByClass(
					record.className);
		} else {
			endOrder = DBAdapter.getInstance().queryShelfOrderById(
					record.bookId);
		}

		// Same range rule as in moveItemTo: forward moves use the subtract call over start..end,
		// backward moves use the plus call over end..start, and equal orders return.
		if (startOrder < endOrder) {
			DBAdapter.getInstance().updateShelfOrderSubtract1FromTo(
					startOrder, endOrder);
		} else if (startOrder > endOrder) {
			DBAdapter.getInstance().updateShelfOrderPlus1FromTo(
					endOrder, startOrder);
		} else {
			return;
		}

		DBAdapter.getInstance()
				.updateShelfOrderById(dragRecord.bookId, endOrder);
		shelfAdapter = (ValueProvider) getAdapter();
		shelfAdapter.setValue(i);
		notifyListener();
		previousPosition = dragPosition;
		dragPosition = i;

		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				observer.removeOnPreDrawListener(this);
				if (previousPosition > getLastVisiblePosition()) {
					previousPosition = getLastVisiblePosition();
				} else if (previousPosition < getFirstVisiblePosition()) {
					previousPosition = getFirstVisiblePosition();
				}
				// When previousPosition is still -1 after clamping, the animation runs from i to
				// one before the last visible position.
				if (previousPosition == -1) {
					animateReorder(i, getLastVisiblePosition() - 1);
				} else {
					animateReorder(previousPosition, i);
				}
				dockReady = true;
				return true;
			}
		});
	}

	/**
	 * Clearing lastHoverPosition makes the next move treat the current cell as newly entered,
	 * restarting its 250 ms dwell.
	 */
	private void cancelHover() {
		lastHoverPosition = -1;
		dragState = -1;
		shrinkDragView();
		clearHoverBook();
	}

	private void startHighlight(BookImageView item) {
		// The highlighted flag keeps repeated moves over the same cell from restarting the
		// background animation.
		if (item != null && !item.highlighted) {
			item.highlighted = true;
			item.highlightLocked = true;
			item.highlight();
			item.startBgAnim(200L);
		}
	}

	private void stopHighlight(BookImageView item) {
		if (item != null && item.highlighted) {
			item.highlighted = false;
			item.highlightLocked = true;
			// The listener unlocks the highlight and removes itself once the background animation
			// reports 2, but only for books; a folder stays locked.
			item.setIBgAnimationListener(animName -> {
				if (animName == 2 && !item.isFolder) {
					item.highlightLocked = false;
					item.setIBgAnimationListener(null);
				}
			});
			item.expand();
			item.startBgAnim(200L);
		}
	}

	private void resetDragState() {
		animateBackToOrigin();
		dragState = -1;
		clearHoverBook();
	}

	/**
	 * Flies the drag view back to where the item came from, choosing the target by whether
	 * dragPosition is below, above or inside the visible range. Codes 15 and 12 are handled by
	 * AnimationListener1: 12 restores the original cell, 15 only removes the popup.
	 */
	private void animateBackToOrigin() {
		if (dragView == null) {
			return;
		}
		dragView.animating = true;
		if (dragPosition > getLastVisiblePosition()) {
			// The origin scrolled out below: fly out through the bottom edge
			View child = getChildAt(dragPosition % getNumColumns());
			if (child == null) {
				return;
			}
			int[] location = new int[2];
			child.getLocationInWindow(location);
			float newLeft = location[0] + BookImageView.contentOffsetX;
			double screenHeight = DeviceInfor.DisplayHeight();
			dragView.animateTo(touchX, newLeft, getMoveY(), (int) (screenHeight * 1.1), dragScale, 1.0F, 250L, 15, -1);
		} else if (dragPosition < getFirstVisiblePosition()) {
			// The origin scrolled out above: fly out through the top edge
			View child = getChildAt(dragPosition % getNumColumns());
			if (child == null) {
				return;
			}
			int[] location = new int[2];
			child.getLocationInWindow(location);
			float newLeft = location[0] + BookImageView.contentOffsetX;
			// Negative display height times 0.1 puts the y target a tenth of the screen above its
			// top edge.
			double screenHeight = -DeviceInfor.DisplayHeight();
			dragView.animateTo(touchX, newLeft, getMoveY(), (int) (screenHeight * 0.1), dragScale, 1.0F, 250L, 15, -1);
		} else {
			int[] location = new int[2];
			BookImageView child = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
			if (child == null) {
				return;
			}
			// The item is on screen, so the drag view lands on its cover position, the cell's
			// window location plus the content offsets.
			child.getLocationInWindow(location);
			dragView.animateTo(touchX, location[0] + BookImageView.contentOffsetX, getMoveY(),
					location[1] + BookImageView.contentOffsetY, dragScale, 1.0F, 250L, 12, -1);
		}
	}

	private class AnimationListener1 implements GestureStateListener {
		public AnimationListener1() {
			super();
		}

		/**
		 * State 1 clears interactionEnabled, which stops every move handler; state 2 sets it and
		 * then acts on the code j.
		 */
		public void onStateChanged(int i, int j, int k) {
			if (i == 1) {
				interactionEnabled = false;
			} else if (i == 2) {
				interactionEnabled = true;

				switch (j) {
					default:
						break;

					case 10:
						// Pickup finished: the drag view holds scale 1.1 and the original cover
						// loses its pressed tint.
						dragView.pickingUp = false;
						dragScale = 1.1F;
						resetBookCover();
						break;

					case 31:
						dragView.animating = false;
						// k is written as the book's shelf order together with the fixed
						// class-name literal; dropToShelfTop pairs code 31 with that order.
						// dragBook must still be set here.
						BookRecord record = dragBook;
						long book_id_ = record.bookId;
						record.className = "\u4e66\u67b6";
						DBAdapter.getInstance().updateBookClass(book_id_, "\u4e66\u67b6");
						DBAdapter.getInstance().updateShelfItemAll(book_id_, "\u4e66\u67b6", -1, k, 1);
						if (shelfAdapter != null) {
							// -100 is passed to the adapter in place of a position at every drop
							// completion in this class.
							shelfAdapter.setValue(-100);
						}
						finishDropToShelf();
						break;

					case 12:
						stopAutoScroll();
						dragView.animating = false;
						if (shelfAdapter != null) {
							shelfAdapter.setValue(-100);
						}
						showStartView();
						break;

					case 15:
						stopAutoScroll();
						dragView.animating = false;
						if (shelfAdapter != null) {
							shelfAdapter.setValue(-100);
						}
						// Dismissal is posted so the popup is not removed from inside the drag
						// view's own animation callback.
						post(new Runnable() {
							public void run() {
								dismissDragPopup();
							}
						});
						break;

					case 14:
						dragScale = 1.0F;
						break;

					case 13:
						dragScale = 1.1F;
						break;
				}
			}
		}
	}

	/**
	 * The 250 ms delayed dismissal is a fallback; the start-view listener below may dismiss
	 * sooner. Because dismissDragPopup nulls dragPopup, the second call does nothing.
	 */
	private void showStartView() {
		postDelayed(new Runnable() {
			public void run() {
				dismissDragPopup();
			}
		}, 250L);

		BookImageView dragDest = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
		if (dragDest == null) {
			return;
		}

		// The listener removes itself on state 1 and dismisses the popup on the application
		// handler's next turn.
		dragDest.setmIStartViewVisibleListener(i -> {
			if (i == 1) {
				BookImageView bookImg = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
				if (bookImg != null) {
					bookImg.setmIStartViewVisibleListener(null);
				}
				IreaderApplication.getInstance().getHandler().post(new Runnable() {
					public void run() {
						dismissDragPopup();
					}
				});
			}
		});
		// Reverses the INVISIBLE set on this cell when the drag view first appeared in
		// startDragAt.
		dragDest.setVisibility(View.VISIBLE);
		dragDest.invalidate();
	}

	private void finishDropToShelf() {
		// Records the updated book with BookshelfManager, notifies, and frees the drag view 250 ms
		// later so its drop animation can finish first.
		if (dragBook != null) {
			BookshelfManager.getInstance().updateBook(dragBook);
		}
		notifyListener();
		postDelayed(() -> {
			if (dragView != null) {
				dragView.recycleFolder();
				dragView = null;
			}
		}, 250L);
	}

	public GestureStateListener dragAnimationListener = new AnimationListener1();
	/**
	 * Listener set on a handed-over drag view: event 1 is a move, event 2 the release. Both are
	 * ignored unless the drag view is shown.
	 */
	public TouchMoveListener dragToGridListener = new TouchMoveListener() {
		public void onTouchMove(int event, MotionEvent motionEvent, float f, long l) {
			switch (event) {
				default:
					break;

				case 2:
					if (dragView != null && dragView.isShown()) {
						onDragEvent(motionEvent);
					}
					break;

				case 1:
					if (dragView != null && dragView.isShown()) {
						onDragMoveEvent(motionEvent, f, l);
					}
					break;
			}
		}
	};
	/**
	 * Listener set on the drag view in startDragAt for drags started on this grid: event 1 goes to
	 * onDragMove, event 2 to dropOnShelf.
	 */
	public MotionEventListener dragOnShelfListener = new MotionEventListener() {
		public void onMotionEvent(int event, MotionEvent motionEvent) {
			switch (event) {
				default:
					break;

				case 2:
					dropOnShelf();
					break;

				case 1:
					onDragMove(motionEvent);
					break;
			}
		}
	};
	/**
	 * Re-posts itself every 10 ms while the finger stays in an edge zone and more content lies
	 * that way, and clears the hover each step because cells move under the finger. Bottom: the
	 * last item is not visible or its cell, itemHeight tall, still ends past the view's height.
	 */
	public Runnable scrollRunnable = new Runnable() {
		public void run() {
			if (dragView != null && dragView.isShown() && touchY > bottomScrollZone
					&& (getLastVisiblePosition() != getCount() - 1
							|| getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getTop() + BookImageView.itemHeight > getHeight())) {
				autoScrolling = true;
				smoothScrollBy(AbsViewGridBookShelf.SCROLL_STEP, 10);
				postDelayed(scrollRunnable, 10L);
				shrinkDragView();
				clearHoverBook();

			} else if (dragView != null && dragView.isShown() && touchY < topScrollZone
					&& (getFirstVisiblePosition() != 0
							||
							getChildAt(0).getTop() < getPaddingTop() + AbsViewGridBookShelf.SCROLL_STEP)) {
				autoScrolling = true;
				int offY = -AbsViewGridBookShelf.SCROLL_STEP;
				// Near the very top, scrolls only the remaining distance. Example: if SCROLL_STEP
				// were 30 and the first child's top were -12, the offset becomes -12 instead of
				// -30.
				if (getFirstVisiblePosition() == 0
						&& getChildAt(0).getTop() < 0
						&& getChildAt(0).getTop() > offY) {
					offY = getChildAt(0).getTop();
				}
				smoothScrollBy(offY, 10);
				postDelayed(scrollRunnable, 10L);
				shrinkDragView();
				clearHoverBook();

			} else {
				// Leaving both zones ends the loop and clears autoScrolling, so the move handlers
				// test positions again.
				autoScrolling = false;
			}
		}
	};
	/**
	 * Posted on the application handler 300 ms after a press lands on an item; resetDragFlags
	 * re-arms dockReady and clears hover state before startDragAt picks up the cell from the press
	 * point.
	 */
	public Runnable longPressRunnable = new Runnable() {

		public void run() {

			resetDragFlags();

			BookImageView target = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
			if (target == null)
				return;

			startDragAt(touchDownX, touchDownY);
			resetBookCover();
			longPressPending = false;
			longPressActive = false;
		}
	};

	@Override
	public void cancelLongPress() {
		// Removes the runnable from the same application handler it was posted to; a long press
		// that already started a drag is unaffected.
		if (longPressPending) {
			IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
			longPressPending = false;
		}

	}

	public void setILongClickListener(ImageClickListener listener) {
		imageClickListener = listener;
	}

	/**
	 * Restores the per-drag defaults before a new drag, including dockReady, which the reorder
	 * methods clear, and recycles any stored release event.
	 */
	public void resetDragFlags() {
		guideMode = false;
		hoverPosition = -1;
		lastHoverPosition = -1;
		dragState = -1;
		dragScale = 1f;
		lastTouchY = 0f;
		lastTouchTime = 0L;
		dockReady = true;
		if (pendingEvent != null) {
			pendingEvent.recycle();
			pendingEvent = null;
		}
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// && binds tighter than ||, so this reports scrollable either while the drag popup shows
		// or while shelfCallback reports editing; shelfCallback must be set.
		if ((dragPopup != null) && (dragPopup.isShowing()) || shelfCallback.isEditing()) {
			return true;
		}
		return super.canScrollVertically(direction);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Layout metrics are measured before children draw; drawCompleteListener then hears of
		// each completed pass.
		initLayoutMetrics();
		checkGuideLayout();
		super.dispatchDraw(canvas);

		if (drawCompleteListener != null) {
			drawCompleteListener.onDrawComplete();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// While everything is selected, every touch is consumed here and reaches neither the
		// children nor onTouchEvent.
		if (shelfCallback.isAllSelected()) {
			return true;
		}
		return super.dispatchTouchEvent(motionEvent);
	}

	@Override
	public int getFingureCount() {
		// When the last visible child holds a shelfType 13 record it is left out of the count.
		// Example: 12 visible children with such a last cell gives 11.
		BookImageView bookView = (BookImageView) getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		if (bookView != null) {
			BookRecord bookRecord = bookView.getRecord(0);
			if (bookRecord != null && 13 == bookRecord.shelfType) {
				return getChildCount() - 1;
			}
		}
		return getChildCount();
	}

	@Override
	public int getImagePaddingTop() {
		return BookImageView.imagePaddingTop;
	}

	@Override
	public void onDraw(Canvas canvas) {
		initLayoutMetrics();
		if (layerHeight == -1) {
			layerHeight = BookImageView.itemHeight * 1;
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		// While a drag view is shown, events are re-based to window coordinates and fed to it;
		// actions 1, 3 and 4 (up, cancel, outside) also end dragActive. lastTouchY and
		// lastTouchTime feed the speed check in onDragMove.
		if (dragView != null && dragView.isShown()) {
			touchX = motionEvent.getX();
			touchY = motionEvent.getY();

			int action = motionEvent.getAction();
			switch (action) {
				default:
					break;

				case 1:
				case 3:
				case 4:
					motionEvent.setLocation(touchX, getMoveY());
					dragView.handleTouch(motionEvent);
					dragActive = false;
					break;

				case 2:
					motionEvent.setLocation(touchX, getMoveY());
					dragView.handleTouch(motionEvent);
					break;
			}
			lastTouchY = touchY;
			lastTouchTime = motionEvent.getEventTime();
			return true;
		}
		// With dragActive set and no drag view shown, a pending long press is dropped and the
		// event goes to the grid.
		if (dragActive) {
			if (longPressPending) {
				IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
				longPressPending = false;
			}
			longPressActive = false;
			dragActive = false;
			return super.onTouchEvent(motionEvent);
		}

		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = (int) motionEvent.getX();
				touchDownY = (int) motionEvent.getY();
				// A long press is armed only when the press lands on an item; dragPosition records
				// that item for the runnable and the release.
				dragPosition = getPositionAt((int) touchDownX, (int) touchDownY);
				if (dragPosition != -1) {
					longPressPending = true;
					longPressActive = true;
					IreaderApplication.getInstance().getHandler().postDelayed(longPressRunnable, 300L);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				float x = (int) motionEvent.getX();
				float y = (int) motionEvent.getY();
				// Moving beyond the touch slop before the 300 ms pass cancels the long press, so a
				// scroll does not start a drag.
				if ((longPressPending || longPressActive)
						&& !BookSHUtil
								.isWithinTouchSlop(touchDownX, touchDownY, x, y)) {
					IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
					longPressPending = false;
					longPressActive = false;
				}
				break;

			case MotionEvent.ACTION_UP:
				// longPressActive still set means the press ended before the long press fired, so
				// it counts as a tap on the item.
				if (longPressActive) {
					BookImageView target = (BookImageView) getChildAt(dragPosition
							- getFirstVisiblePosition());
					cancelLongPress();
					longPressActive = false;
					if (itemClickListener != null) {
						if (target != null) {
							itemClickListener.onItemViewEvent(target, 0);
						}
					}
				}
				// the pressed state is cleared on release as well
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// Clears the pressed tint only when dragPosition maps to a current child index.
				int position = dragPosition - getFirstVisiblePosition();
				if (position >= 0 && position < getChildCount()) {
					BookImageView bookView = (BookImageView) getChildAt(position);
					if (bookView != null) {
						bookView.setDrawableColorFilter(false);
					}
				}
				if (longPressPending) {
					IreaderApplication.getInstance().getHandler().removeCallbacks(longPressRunnable);
					longPressPending = false;
				}
				longPressActive = false;
				dragActive = false;
				break;

			default:
				break;
		}

		if (filterLongPress) {
			return true;
		}

		return super.onTouchEvent(motionEvent);
	}

	public void setFilterLongPress(boolean filterLongPress) {
		this.filterLongPress = filterLongPress;
	}

	public void setGuideMode(boolean guideMode) {
		this.guideMode = guideMode;
	}

	public void setIdrawCompleteListener(DrawCompleteListener listener) {
		drawCompleteListener = listener;
	}

	public void setOnBookItemClickListener(ShelfItemViewListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setiNotifyListener(NotifyListener listener) {
		notifyListener = listener;
	}

	@Override
	public void smoothScrollToPosition(int position) {
		// From API 11 on, the target position is pinned to the top of the view with offset 0.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.smoothScrollToPosition(position);
		} else {
			super.smoothScrollToPositionFromTop(position, 0);
		}
	}

	/**
	 * All drawables and the dock offset are read from resources; if a lookup throws, for instance
	 * when styleResId is 0, the fields after it keep their previous values and no redraw is
	 * posted.
	 */
	public void loadDrawables(boolean force) {

		try {
			centerDrawable = APP.getResources().getDrawable(R.drawable.bookshelf_layer_center);
			topDrawable = APP.getResources().getDrawable(styleResId);
			topDrawableHeight = topDrawable.getIntrinsicHeight();
			dockYOffset = APP.getResources().getDimensionPixelOffset(R.dimen.bookshelf_dock_yoffset);
			postInvalidate();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Called after each dispatchDraw pass once children are drawn.
	 */
	public interface DrawCompleteListener {

		public void onDrawComplete();
	}

	/**
	 * Release of a handed-over book outside any cover (dragState not 0). If the book has no
	 * visible slot yet, it is inserted at the first visible child's order; otherwise the drag view
	 * flies to its slot. Both paths animate with code 31 and the order, which AnimationListener1
	 * writes.
	 */
	private void dropToShelfTop() {
		if (dragView == null) {
			return;
		}
		dragView.animating = true;

		int startPosition = dragPosition;
		int firstVisible = getFirstVisiblePosition();
		int lastVisible = getLastVisiblePosition();

		if (startPosition == -1 || startPosition > lastVisible
				|| startPosition < firstVisible) {
			View child = getChildAt(0);
			if (child == null) {
				return;
			}

			BookImageView target = (BookImageView) child;

			BookRecord record = target.getRecord(0);
			if (record == null) {
				return;
			}

			int position;
			if (target.isFolder) {
				position = DBAdapter.getInstance().queryShelfOrderByClass(
						record.className);
			} else if (record.shelfType == 13) {
				// A shelfType 13 first child gives a fixed order of 1000000 instead of a database
				// lookup.
				position = 1000000;
			} else {
				position = DBAdapter.getInstance().queryShelfOrderById(
						record.bookId);
			}

			int lastOrder = DBAdapter.getInstance().queryLastOrder();
			DBAdapter.getInstance().updateShelfOrderByFolderPlus1FromTo(
					position, lastOrder);

			long bookId = dragBook.bookId;

			// Locking on the DBAdapter instance and using one transaction make the class change
			// and the shelf item update commit together, without other blocks that lock the same
			// instance running between them.
			synchronized (DBAdapter.getInstance()) {
				DBAdapter.getInstance().beginTransaction();
				DBAdapter.getInstance().updateBookClass(bookId, "\u4e66\u67b6");
				DBAdapter.getInstance().updateShelfItemAll(bookId, "\u4e66\u67b6", -1, position, 1);
				DBAdapter.getInstance().setTransactionSuccessful();
				DBAdapter.getInstance().endTransaction();
			}

			shelfAdapter = (ValueProvider) getAdapter();
			shelfAdapter.setValue(getFirstVisiblePosition());
			// The book now sits at the first visible position, which dragPosition takes before the
			// pre-draw animation.
			dragPosition = getFirstVisiblePosition();
			notifyListener();

			final ViewTreeObserver observer = getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					observer.removeOnPreDrawListener(this);
					int last = getLastVisiblePosition();
					if (last == getAdapter().getCount() - 1) {
						last--;
					}
					animateReorder(Math.max(0, last),
							getFirstVisiblePosition());
					return true;
				}
			});

			int[] location = new int[2];
			target.getLocationInWindow(location);
			int x = location[0] + BookImageView.contentOffsetX;
			int y = location[1] + BookImageView.contentOffsetY;

			dragView.animateTo(touchX, x, getMoveY(), y, 1.1f, 1.0f,
					250L, 31, position);

		} else {
			int[] location = new int[2];
			BookImageView child = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
			if (child == null) {
				return;
			}
			child.getLocationInWindow(location);

			// The book already has a visible slot, probably from prepareDropAt; its current order,
			// by class for a folder cell and by id otherwise, travels with the animation.
			int order;
			if (child.isFolder) {
				order = DBAdapter.getInstance().queryShelfOrderByClass(
						child.getRecord(0).className);
			} else {
				order = DBAdapter.getInstance().queryShelfOrderById(
						child.getRecord(0).bookId);
			}
			int newLeft = location[0] + BookImageView.contentOffsetX;
			int newTop = location[1] + BookImageView.contentOffsetY;

			dragView.animateTo(touchX, newLeft, getMoveY(), newTop, 1.1f, 1.0f,
					250L, 31, order);
		}
	}

	/**
	 * Builds the drag for the cell at dragPosition. If the drawing cache cannot be copied, the
	 * method returns before any drag state is set. The copy is also stored in VolleyLoader's cache
	 * under a fixed key.
	 */
	private void startDragAt(float touchStartX, float touchStartY) {
		BookImageView dragPointView = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
		if (dragPointView == null) {
			return;
		}
		dragPointView.clearAnimation();
		dragPointView.setDrawableColorFilter(false);
		if (BookshelfManager.getInstance().getDisplayMode() == ShelfMode.Normal) {
			dragPointView.setmImageStatus(BookImageView.ImageStatus.Selected);
		}
		dragPointView.setDrawingCacheEnabled(true);
		Bitmap bitmap;

		try {
			bitmap = Bitmap.createBitmap(dragPointView.getDrawingCache());
			VolleyLoader.getInstance().addCache("drag_bitmap_cache", bitmap);
		} catch (Exception e) {
			return;
		}
		dragPointView.destroyDrawingCache();


		dragBook = dragPointView.getRecord(0);
		isFolderDrag = dragPointView.isFolder;
		dragView = (BookDragView) rootView.findViewById(R.id.bookshelf_book_image);
		dragView.reset();
		dragView.dropFinished = false;

		// A popup covering the whole window hosts the drag view found in rootView; from API 22 it
		// is detached from the parent's decor.
		dragPopup = new BasePopupWindow(rootView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			dragPopup.setAttachedInDecor(false);
		}
		dragView.pickingUp = true;
		int[] location = new int[2];
		dragPointView.getLocationInWindow(location);
		int newLeft = location[0] + BookImageView.contentOffsetX;
		int newTop = location[1] + BookImageView.contentOffsetY;

		// Pickup animation from the cell's cover position to the press point in window
		// coordinates, scaling from dragScale to 1.1; code 10 is the case where AnimationListener1
		// completes pickup.
		dragView.animateTo(newLeft, touchStartX, newTop, touchStartY + locationOffsetY, dragScale, 1.1f, 200L, 10, -1);
		BitmapDrawable dragDrawable = new BitmapDrawable(bitmap);
		// Bounds centre the snapshot on the drag view's origin below the image padding. Example: a
		// 200 x 300 cell with imagePaddingTop 20 gives (-100, -160, 100, 140).
		int offsetLeft = Math.round(dragPointView.getWidth() / 2.0F);
		int offsetTop = Math.round((dragPointView.getHeight() - BookImageView.imagePaddingTop) / 2.0F);
		dragDrawable.setBounds(new Rect(-offsetLeft, -BookImageView.imagePaddingTop
				- offsetTop, offsetLeft, offsetTop));
		dragView.setImageDrawable(dragDrawable);
		dragView.setmIDragAnimationListener(dragAnimationListener);
		dragView.setmIDragOnBookShelfListener(dragOnShelfListener);
		// When the drag view reports it is visible (1), the listener removes itself and the
		// original cell is hidden on the handler's next turn, so the item is not shown twice.
		dragView.setmIBookDragViewVisibleListener(i -> {
			if (i == 1) {
				if (null != dragView) {
					dragView.setmIBookDragViewVisibleListener(null);
				}
				IreaderApplication.getInstance().getHandler().post(new Runnable() {
					public void run() {
						BookImageView bookIm = (BookImageView) getChildAt(dragPosition
								- getFirstVisiblePosition());
						if (bookIm != null) {
							bookIm.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		});
		// When the drag view changes state, both references are dropped and the shelf switches to
		// Edit_Normal with the original cell.
		dragView.setonViewStateChangeListener(() -> {
			if (dragView != null) {
				dragView.setmMode(0);
			}
			dragPopup = null;
			dragView = null;
			if (shelfCallback != null) {
				BookImageView bookImg = (BookImageView) getChildAt(dragPosition
						- getFirstVisiblePosition());
				shelfCallback.changeMode(ShelfMode.Edit_Normal, bookImg, null);
			}
		});
		dragPopup.showAtLocation(this, Gravity.LEFT | Gravity.TOP, 0, 0);
		shelfAdapter = (ValueProvider) getAdapter();
		if (shelfAdapter != null) {
			shelfAdapter.setValue(dragPosition);
		}
	}

	/**
	 * Ends a fold for a handed-over drag on the application handler: it clears the target's flags,
	 * refreshes the adapter, and on the next pre-draw frees the drag view and animates the gap
	 * when dragPosition lies in the visible range.
	 */
	private void completeExternalFolderDrop(BookImageView target) {
		BEvent.event("newfile");
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			public void run() {
				target.dropPending = false;
				target.animating = false;
				if (shelfAdapter != null) {
					shelfAdapter.setValue(-100);
				}
				notifyListener();
				final ViewTreeObserver observer = getViewTreeObserver();
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						observer.removeOnPreDrawListener(this);
						ViewGridBookShelf.this.post(new Runnable() {
							public void run() {
								if (dragView != null) {
									dragView.recycleFolder();
									dragView.animating = false;
									dragView = null;
								}
							}
						});

						if (!(dragPosition < getFirstVisiblePosition() || dragPosition >= getLastVisiblePosition())) {
							int last = getLastVisiblePosition();
							if (last == getAdapter().getCount()) {
								last--;
							}
							animateReorder(dragPosition, last);
						}

						return true;
					}
				});
			}
		});
	}

	/**
	 * Ends a fold for a drag started here: like completeExternalFolderDrop, but first removes the
	 * dragged book from BookshelfManager's system books and dismisses the popup instead of freeing
	 * the drag view.
	 */
	private void completeFolderDrop(BookImageView target) {
		BEvent.event("newfile");
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			public void run() {
				if (dragBook != null) {
					BookshelfManager.getInstance().removeSystemBook(Long.valueOf(dragBook.bookId));
				}
				target.dropPending = false;
				target.animating = false;
				if (shelfAdapter != null) {
					shelfAdapter.setValue(-100);
				}
				notifyListener();
				final ViewTreeObserver observer = getViewTreeObserver();
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						observer.removeOnPreDrawListener(this);
						post(new Runnable() {
							public void run() {
								dismissDragPopup();
							}
						});


						if ((dragPosition >= getFirstVisiblePosition() && dragPosition < getLastVisiblePosition())) {
							int last = getLastVisiblePosition();
							if (last == getAdapter().getCount()) {
								last--;
							}
							animateReorder(dragPosition, Math.max(0, last));
						}
						return true;
					}
				});
			}
		});
	}

	/**
	 * Searches only visible children and compares names ignoring case; a folder scrolled out of
	 * view gives null.
	 */
	public BookImageView findFolderView(String folderName) {
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		for (int i = 0; i < last + 1 - first; i++) {
			BookImageView folderView = (BookImageView) getChildAt(i);
			if (folderView != null && folderView.isFolder)
				if (folderView.getFolderName().equalsIgnoreCase(folderName)) {
					return folderView;
				}
		}
		return null;
	}

	/**
	 * Move handling for drags started on this grid. touchX and touchY come from onTouchEvent.
	 * While auto-scrolling it returns before re-posting scrollRunnable, so the running loop is not
	 * doubled.
	 */
	private void onDragMove(MotionEvent motionEvent) {

		if (autoScrolling)
			return;
		postDelayed(scrollRunnable, 10L);
		if (!dockReady)
			return;

		if (!interactionEnabled)
			return;
		int newIndex = prepareDragPosition((int) touchX, (int) touchY);
		long dwellTime = motionEvent.getEventTime();
		if (newIndex != dragPosition && newIndex != -1) {
			if (newIndex != lastHoverPosition) {
				shrinkDragView();
				clearHoverBook();
				lastSwapTime = dwellTime;
			}
			if (dwellTime - lastSwapTime > 250) {
				// Speed uses the previous touch recorded by onTouchEvent. Example: 45 px in 15 ms
				// gives 3000 px per second; above three times speedThreshold nothing happens this
				// move.
				int speedY = (int) (Math.abs(touchY - lastTouchY) * 1000f / (dwellTime - lastTouchTime));
				if (speedY > speedThreshold * 3)
					return;
				BookImageView target = (BookImageView) getChildAt(newIndex
						- getFirstVisiblePosition());
				if (target == null) {
					return;
				}
				Rect targetRect = new Rect(
						(target.getLeft() + BookImageView.rectInsetLeft + cellPadding),
						(target.getTop() + BookImageView.imagePaddingTop + BookImageView.rectInsetTop),
						(target.getRight() - BookImageView.rectInsetRight - cellPadding),
						(target.getBottom() - BookImageView.rectInsetBottom));
				if (targetRect.contains((int) touchX, (int) touchY)) {
					if (dragState != 0) {
						lastSwapTime = dwellTime;
					}
					dragState = 0;
					// A folder cannot be dropped into another item
					if (isFolderDrag) {
						cancelHover();
						return;
					}
					BEvent.event("ps0603");
					int previousHoverPosition = hoverPosition;
					if (previousHoverPosition != -1
							&& previousHoverPosition != newIndex) {
						clearHoverBook();
					}
					startHighlight(target);
					enlargeDragView();
					hoverPosition = newIndex;
				} else {
					if (dragState != 1) {
						lastSwapTime = dwellTime;
					}
					dragState = 1;
					shrinkDragView();
					clearHoverBook();
					if (dwellTime - lastSwapTime > 250) {
						// Unlike the handed-over path, a forward move onto a first-column cell is
						// skipped only while the finger is also left of that cell's cover.
						if (newIndex > dragPosition && newIndex % getNumColumns() == 0
								&& touchX < target.getLeft()
										+ BookImageView.rectInsetLeft
										+ cellPadding)
							return;
						if (newIndex < dragPosition
								&& ((newIndex + 1) % getNumColumns() == 0)
								&& touchX > target.getRight()
										- BookImageView.rectInsetRight
										- cellPadding)
							return;
						// Forward moves onto the left part of a target land one slot earlier, the
						// same as in onDragMoveEvent.
						if (newIndex > dragPosition
								&& touchX < target.getRight()
										- BookImageView.rectInsetRight
										- cellPadding
								&& touchY < target.getBottom()) {
							newIndex--;
						}
						if (newIndex != dragPosition) {
							moveItemTo(newIndex);
						} else {
							cancelHover();
						}
					}
				}
			}
		} else {
			dragState = -1;
			shrinkDragView();
			clearHoverBook();
		}
		lastHoverPosition = newIndex;
	}

	/**
	 * Release of a drag started here. It folds only a book released over a cover (dragState 0) at
	 * a valid position other than its own, with draggable items present; every other case flies
	 * back.
	 */
	private void dropOnShelf() {
		if (dragView == null) {
			return;
		}
		dragView.setmMode(1);
		if (isFolderDrag) {
			animateBackToOrigin();
			return;
		}
		if (dragState != 0) {
			animateBackToOrigin();
			return;
		}
		if (!hasDraggableItems()) {
			resetDragState();
			return;
		}
		int newIndex = getDropPosition((int) touchX, (int) touchY);
		if (newIndex != dragPosition && newIndex != -1) {
			final BookImageView dropTarget = (BookImageView) getChildAt(newIndex - getFirstVisiblePosition());
			if (dropTarget == null) {
				return;
			}
			dragView.animating = true;
			int[] location = new int[2];
			dropTarget.getLocationInWindow(location);
			float newLeft = location[0] + BookImageView.coverLeftOffset;
			float newTop = location[1] + BookImageView.coverTopOffset;
			// Code 11 is not a case in AnimationListener1; the drag view shrinks to
			// dragTargetScale over the target's cover.
			dragView.animateTo(touchX, newLeft, getMoveY(), newTop, dragScale, BookImageView.dragTargetScale,
					250L, 11, -1);
			if (dropTarget.isFolder) {
				dropTarget.resetState();
				dropTarget.setBookCounts(dropTarget.getChildHolderCount());
				dropTarget.animating = true;
				dropTarget.setmITransAnimationListener(type -> {
					if (type == 2) {
						BookRecord record = dragBook;
						if (record != null) {
							// The book joins the folder at one less than the folder's first order,
							// so it becomes first. Example: first order 3 gives 2.
							DBAdapter.getInstance().updateBookClass(record.bookId, dropTarget.getFolderName());
							int order = DBAdapter.getInstance().queryFirstInFolderOrder(dropTarget.getFolderName());
							DBAdapter.getInstance().updateShelfItemAll(record.bookId, dropTarget.getFolderName(),
									order - 1, -1, 3);
						}
						completeFolderDrop(dropTarget);
					}
				});
				dropTarget.expand();
				dropTarget.highlighted = false;
				dropTarget.highlightLocked = true;
				dropTarget.startFolderAnim(250L);
			} else {
				dropTarget.collapse();
				dropTarget.dropPending = true;
				dropTarget.animating = true;
				dropTarget.setmITransAnimationListener(type -> {
					if (type == 2) {
						BookRecord dragRecord = dragBook;
						BookRecord targetRecord = dropTarget.getRecord(0);
						if (targetRecord == null) {
							return;
						}
						int folderOrder = DBAdapter.getInstance().queryShelfOrderById(targetRecord.bookId);
						if (dragRecord != null) {
							// Pick the first unused default folder name
							int folderIndex = 1;
							for (int i = 1; i < 100000; i++) {
								if (!DBAdapter.getInstance().queryIfExisClassNameFolder(
										APP.getString(R.string.bksh_folder) + i)) {
									folderIndex = i;
									break;
								}
							}
							String folderName = APP.getString(R.string.bksh_folder) + folderIndex;
							synchronized (DBAdapter.getInstance()) {
								DBAdapter.getInstance().beginTransaction();
								DBAdapter.getInstance().updateBookClass(dragRecord.bookId, folderName);
								DBAdapter.getInstance().updateBookClass(targetRecord.bookId, folderName);
								// In-folder orders 1000000 and 1000001 put the dragged book before
								// the target; the new folder takes the target's shelf order.
								DBAdapter.getInstance().updateShelfItemAll(dragRecord.bookId,
										folderName, 1000000, -1, 3);
								DBAdapter.getInstance().updateShelfItemAll(targetRecord.bookId,
										folderName, 1000001, -1, 3);
								DBAdapter.getInstance().insertShelfItemFolder(folderName, folderOrder);
								DBAdapter.getInstance().setTransactionSuccessful();
								DBAdapter.getInstance().endTransaction();
							}
						}
						if (targetRecord != null) {
							// The target book is removed from BookshelfManager's system books, and
							// feature task 2 is queued after the fold completes.
							BookshelfManager.getInstance().removeSystemBook(Long.valueOf(targetRecord.bookId));
						}
						completeFolderDrop(dropTarget);
						TaskMgr.getInstance().addFeatureTask(2);
					}
				});
				dropTarget.expand();
				dropTarget.highlighted = false;
				dropTarget.highlightLocked = true;
				dropTarget.startItemAnim(250L);
			}
		} else {
			resetDragState();
		}
	}

	/**
	 * Release of a handed-over drag. While fromOtherShelf is still set the release is only stored,
	 * to be replayed by onProgress. Outside a cover it goes to dropToShelfTop; over a cover it
	 * folds like dropOnShelf but ends with completeExternalFolderDrop.
	 */
	public void onDragEvent(MotionEvent motionEvent) {
		if (dragView == null || getCount() == 0) {
			return;
		}
		dragView.setmMode(1);
		if (fromOtherShelf) {
			if (pendingEvent != null) {
				pendingEvent.recycle();
			}
			pendingEvent = MotionEvent.obtain(motionEvent);
			return;
		}
		touchX = motionEvent.getX();
		// Converts the window Y to this view's coordinates, the same as in onDragMoveEvent.
		touchY = motionEvent.getY() - locationOffsetY;
		if (dragState != 0) {
			dropToShelfTop();
			return;
		}
		int newIndex = getDropPosition((int) touchX, (int) touchY);
		if (newIndex != dragPosition && newIndex != -1 && !fromOtherShelf) {
			BookImageView dragImageView = (BookImageView) getChildAt(newIndex
					- getFirstVisiblePosition());
			if (dragImageView == null) {
				return;
			}

			dragView.animating = true;
			int[] location = new int[2];
			dragImageView.getLocationInWindow(location);
			float newLeft = location[0] + BookImageView.coverLeftOffset;
			float newTop = location[1] + BookImageView.coverTopOffset;
			dragView.animateTo(touchX, newLeft, getMoveY(), newTop,
					dragScale, BookImageView.dragTargetScale,
					250L, -1, -1);

			if (dragImageView.isFolder) {
				dragImageView.resetState();
				dragImageView.setBookCounts(dragImageView.getChildHolderCount());
				dragImageView.animating = true;
				dragImageView.setmITransAnimationListener(type -> {
					if (type == 2) {
						BookRecord record = dragBook;
						if (record != null) {
							synchronized (DBAdapter.getInstance()) {
								DBAdapter.getInstance().updateBookClass(record.bookId,
										dragImageView.getFolderName());
								int order = DBAdapter.getInstance().queryFirstInFolderOrder(
										dragImageView.getFolderName());
								DBAdapter.getInstance().updateShelfItemAll(record.bookId,
										dragImageView.getFolderName(),
										order - 1, -1, 3);
								// 其他 shelf_item_id order+1
								Cursor c = DBAdapter.getInstance().queryShelfInFolderItemsByClass(
										dragImageView.getFolderName());
								while (c.moveToNext()) {
									long shelfItemId = c.getInt(c.getColumnIndex("shelfItemId"));
									if (shelfItemId != record.bookId) {
										int orderInFolder = c.getInt(c.getColumnIndex("shelfItemOrderInFolder"));
										DBAdapter.getInstance().updateShelfOrderInFolder(shelfItemId,
												orderInFolder + 1);
									}
								}
								Util.close(c);
							}
						}
						completeExternalFolderDrop(dragImageView);
					}
				});
				dragImageView.expand();
				dragImageView.highlighted = false;
				dragImageView.highlightLocked = true;
				dragImageView.startFolderAnim(250L);

			} else {
				dragImageView.collapse();
				dragImageView.dropPending = true;
				dragImageView.animating = true;
				dragImageView.setmITransAnimationListener(type -> {
					if (type == 2) {
						BookRecord dragRecord = dragBook;
						BookRecord targetRecord = dragImageView.getRecord(0);
						if (targetRecord == null) {
							return;
						}
						int folderOrder = DBAdapter.getInstance().queryShelfOrderById(targetRecord.bookId);

						if (dragRecord != null) {
							// Pick the first unused default folder name
							int folderIndex = 1;
							// Same naming rule as in dropOnShelf, trying numbers up to 9999.
							for (int i = 1; i < 10000; i++) {
								if (!DBAdapter.getInstance().queryIfExisClassNameFolder(
										APP.getString(R.string.bksh_folder) + i)) {
									folderIndex = i;
									break;
								}
							}
							String fodlerName = APP.getString(R.string.bksh_folder) + folderIndex;
							synchronized (DBAdapter.getInstance()) {
								DBAdapter.getInstance().beginTransaction();
								DBAdapter.getInstance().updateBookClass(dragRecord.bookId, fodlerName);
								DBAdapter.getInstance().updateBookClass(targetRecord.bookId, fodlerName);
								DBAdapter.getInstance().updateShelfItemAll(dragRecord.bookId,
										fodlerName, 1000000, -1, 3);
								DBAdapter.getInstance().updateShelfItemAll(targetRecord.bookId,
										fodlerName, 1000001, -1, 3);
								DBAdapter.getInstance().insertShelfItemFolder(fodlerName, folderOrder);
								DBAdapter.getInstance().setTransactionSuccessful();
								DBAdapter.getInstance().endTransaction();
							}
						}

						if (targetRecord != null) {
							BookshelfManager.getInstance().removeSystemBook(Long.valueOf(targetRecord.bookId));
						}
						completeExternalFolderDrop(dragImageView);
					}
				});
				dragImageView.expand();
				dragImageView.highlighted = false;
				dragImageView.highlightLocked = true;
				dragImageView.startItemAnim(250L);
			}
		} else {
			resetDragState();
		}
	}

	public void stopAutoScrollAndReset() {
	}

	@Override
	public void onProgress(int state) {
		// Clears fromOtherShelf before replaying, so onDragEvent acts on the stored release
		// instead of storing it again; the copy is recycled afterwards.
		if (state == 2) {
			fromOtherShelf = false;
			if (pendingEvent != null) {
				MotionEvent event = pendingEvent;
				pendingEvent = null;
				onDragEvent(event);
				event.recycle();
			}
		}
	}

}
