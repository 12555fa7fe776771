/*
 * Drives a book grid shown inside a folder popup: a tap reports a click, a 300 ms press starts a
 * drag, and dragging reorders books by rewriting their in-folder order in the database. startDrag
 * snapshots the pressed cell into a bitmap, shows it on a BookDragView inside a full-screen popup,
 * and gives that view dragListener, whose type 1 events run handleDropOnFolder, then
 * handleDragMove, then moveBookInFolder, and whose type 2 events run animateDragToSlot. Each
 * animateTo call carries a code (21, 22 or 23) that dragAnimationListener acts on when the
 * animation ends. Touch positions are shared through fields and shifted into window space with
 * windowOffsetY.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.bookshelf.BookshelfManager;
import app.bookshelf.ShelfItemViewListener;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.listener.BookDragListener;
import app.listener.GestureStateListener;
import app.listener.ImageClickListener;
import app.listener.ItemClickListener;
import app.listener.RecycleFolderListener;
import app.listener.StringCallback;
import app.listener.TouchListener;
import app.listener.ValueProvider;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;

import app.shelf.ShelfCallback;
import bookitem.BookRecord;

public class ViewGridFolder extends AbsViewGridBookShelf
{
    /**
     * Folder name passed to the database reorder updates and to notifyListener after each move.
     */
    public String className;
    /**
     * Receives the dragged record and drag view when a book is dropped above folderBottomLimit;
     * while it is null, such drops are handled as ordinary moves inside the grid.
     */
    public BookDragListener dismissListener;
    /**
     * 80% of the display height, truncated to int; a 2000 px display gives 1600.
     */
    public int folderMaxHeight;
    public int screenHeight;
    /**
     * A drag event whose Y is below this value takes the book out of the folder; it equals
     * screenHeight - folderMaxHeight - IMenu.MENU_HEAD_HEI, so 400 minus the menu head height on a
     * 2000 px display.
     */
    public int folderBottomLimit;
    /**
     * Called with className after each successful reorder; moveBookInFolder calls it without a
     * null check, so it has to be set before books can be moved.
     */
    public StringCallback notifyListener;

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        // The offset is taken after drawing, once the view has a place in the window; toScreenY
        // reads it.
        ensureWindowOffset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Swallow all touches while the shelf is busy
        if (this.shelfCallback.isBlockingTouch())
            return true;
        return super.dispatchTouchEvent(event);
    }

    public String getClassName()
    {
        return this.className;
    }

    @Override
    public int getFingureCount()
    {
        return getChildCount();
    }

    @Override
    public int getImagePaddingTop()
    {
        return BookImageFolderView.cachedPaddingTop;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Display height changes on rotation, so the folder limits are recomputed; the scroll
        // zones set in initSizes are left as they were.
        updateScreenSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // While the drag image is on screen, every event is forwarded to it with Y shifted into
        // window space and is consumed here; touchX and touchY stay in this view's own coordinates
        // for the reorder and scroll logic.
        if ((this.dragView != null) && (this.dragView.isShown()))
        {
            this.touchX = event.getX();
            this.touchY = event.getY();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    event.setLocation(this.touchX, toScreenY(this.touchY));
                    this.dragView.handleTouch(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    event.setLocation(this.touchX, (int) toScreenY((int) this.touchY));
                    this.dragView.handleTouch(event);
            }
            // Saved after forwarding, these form the baseline for the speed check in
            // handleDragMove.
            this.lastTouchY = this.touchY;
            this.lastTouchTime = event.getEventTime();
            return true;
        }
        // With the shelf locked no press or drag may start, so any pending long press is dropped
        // and the event goes to the base class.
        if (this.shelfLocked)
        {
            if (this.longPressPending)
            {
                IreaderApplication.getInstance().getHandler().removeCallbacks(this.longPressRunnable);
                this.longPressPending = false;
            }
            this.pressPending = false;
            return super.onTouchEvent(event);
        }
        BookImageFolderView localBookImageFolderView;
        int action = event.getAction();
        switch (action)
        {
            default:
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = ((int) event.getX());
                this.touchDownY = ((int) event.getY());
                // -1 means the touch hit no cell; only a hit arms the tap and the long press.
                this.dragPosition = getPositionAt((int) this.touchDownX, (int) this.touchDownY);
                if (this.dragPosition != -1)
                {
                    this.longPressPending = true;
                    this.pressPending = true;
                    // Fires after 300 ms unless a move out of the touch slop, a lock, or an ending
                    // action removes it first.
                    IreaderApplication.getInstance().getHandler().postDelayed(this.longPressRunnable, 300L);
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                // Leaving the touch slop turns the gesture into a scroll, so both the tap and the
                // long press are dropped.
                if (((this.longPressPending) || (this.pressPending)) && (!BookSHUtil.isWithinTouchSlop(this.touchDownX, this.touchDownY, moveX, moveY)))
                {
                    IreaderApplication.getInstance().getHandler().removeCallbacks(this.longPressRunnable);
                    this.longPressPending = false;
                    this.pressPending = false;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // UP, CANCEL and OUTSIDE fall through to the shared cleanup below.
            case MotionEvent.ACTION_OUTSIDE:
        }
        // Only an UP while pressPending is still set counts as a tap; the item listener gets event
        // code 1.
        if ((action == MotionEvent.ACTION_UP) && (this.pressPending))
        {
            // dragPosition is an adapter position; subtracting the first visible position gives
            // the child index, so position 7 with first visible 4 is child 3.
            localBookImageFolderView = (BookImageFolderView) getChildAt(this.dragPosition - getFirstVisiblePosition());
            cancelLongPress();
            this.pressPending = false;
            if (this.bookItemClickListener != null) this.bookItemClickListener.onItemViewEvent(localBookImageFolderView, 1);
        }
        // The pressed cell's color filter is cleared on every ending action, guarded because the
        // cell may no longer be among the laid-out children.
        int pos = this.dragPosition - getFirstVisiblePosition();
        if (pos >= 0 && pos < getChildCount())
        {
            localBookImageFolderView = (BookImageFolderView) getChildAt(pos);
            if (localBookImageFolderView != null)
                localBookImageFolderView.setDrawableColorFilter(false);
        }

        if (this.longPressPending)
        {
            IreaderApplication.getInstance().getHandler().removeCallbacks(this.longPressRunnable);
            this.longPressPending = false;
        }
        return super.onTouchEvent(event);
    }

    public void setClassName(String paramString)
    {
        this.className = paramString;
    }

    public void setIDismissFolderLitener(BookDragListener paramIDismissFolderLitener)
    {
        this.dismissListener = paramIDismissFolderLitener;
    }

    public void setOnBookItemClickListener(ShelfItemViewListener listener)
    {
        this.bookItemClickListener = listener;
    }

    public void setFolderListener(ShelfCallback callback)
    {
        this.shelfCallback = callback;
    }

    public void setiNotifyListener(StringCallback listener)
    {
        this.notifyListener = listener;
    }

    public void setmILongClickListener(ImageClickListener listener)
    {
        this.imageClickListener = listener;
    }

    public ViewGridFolder(Context context)
    {
        super(context);
        initSizes(context);
    }

    public ViewGridFolder(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initSizes(context);
    }

    public ViewGridFolder(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initSizes(context);
    }

    /**
     * Sizes come from the application context's display height, not from the passed context; with
     * a 2000 px display folderMaxHeight is 1600 and bottomScrollZone is 1600 minus twice 65 dp in
     * pixels.
     */
    private void initSizes(Context context)
    {
        this.screenHeight = DeviceInfor.DisplayHeight(APP.getAppContext());
        this.folderMaxHeight = (int) (0.8F * screenHeight);
        // Dragging above this 25 dp band scrolls up; below bottomScrollZone it scrolls down.
        this.topScrollZone = Util.dipToPixel2(APP.getAppContext(), 25);
        this.bottomScrollZone = (this.folderMaxHeight - Util.dipToPixel2(APP.getAppContext(), 65) * 2);
        this.folderBottomLimit = (screenHeight - folderMaxHeight - IMenu.MENU_HEAD_HEI);
    }

    private void updateScreenSize()
    {
        screenHeight = DeviceInfor.DisplayHeight(APP.getAppContext());
        this.folderMaxHeight = (int) (0.8F * screenHeight);
        folderBottomLimit = screenHeight - folderMaxHeight - IMenu.MENU_HEAD_HEI;
    }

    /**
     * Flies the drag image back toward the dragged book's slot when dragListener reports type 2.
     * Since the slot may have scrolled away, three cases pick the target: past the last visible
     * position, before the first, or on screen; each takes its x from a laid-out child and runs
     * for 250 ms with the reverse of the 1.0/1.1 pair startDrag passes.
     */
    private void animateDragToSlot()
    {
        if (this.dragView == null)
            return;
        this.dragView.movingX = true;
        this.dragView.setmMode(BookDragView.MODE_LOCKED);
        if (this.dragPosition > getLastVisiblePosition())
        {
            // Child dragPosition % columns supplies only the target x; for position 13 in 4
            // columns that is child 1.
            View columnView = getChildAt(this.dragPosition % getNumColumns());
            if (columnView == null)
                return;
            int[] location = new int[2];
            columnView.getLocationInWindow(location);
            // Code 23 tells dragAnimationListener the slot is off screen, so no cell is made
            // visible again; the target Y is 1.1 times the screen height.
            this.dragView.animateTo(
                this.touchX,
                BookImageView.HALF_WIDTH + location[0],
                toScreenY(this.touchY),
                (int) (screenHeight * 1.1),
                1.1F,
                1.0F,
                250L,
                23,
                -1);
        }
        else if (this.dragPosition < getFirstVisiblePosition())
        {
            // Same as above, but the target Y sits near the top of the folder area, derived from
            // folderMaxHeight, 65 dp and the cached padding.
            View columnView = getChildAt(this.dragPosition % getNumColumns());
            if (columnView == null)
                return;
            int[] location = new int[2];
            columnView.getLocationInWindow(location);
            this.dragView.animateTo(
                this.touchX,
                BookImageView.HALF_WIDTH + location[0],
                toScreenY(this.touchY),
                screenHeight - this.folderMaxHeight + Util.dipToPixel2(APP.getAppContext(), 65) + BookImageFolderView.cachedPaddingTop,
                1.1F,
                1.0F,
                250L,
                23,
                -1);
        }
        else
        {
            BookImageView localBookImageView = (BookImageView) getChildAt(dragPosition - getFirstVisiblePosition());
            if (localBookImageView == null)
                return;
            int[] location = new int[2];
            localBookImageView.getLocationInWindow(location);
            // Code 22 makes dragAnimationListener show the hidden cell again once the image lands
            // on it.
            this.dragView.animateTo(
                this.touchX,
                BookImageView.HALF_WIDTH + location[0],
                toScreenY(this.touchY),
                BookImageFolderView.cachedFolderTop + location[1],
                1.1F,
                1.0F,
                250L,
                22,
                -1);
        }
    }

    /**
     * Dismissal errors are only logged; the reference is dropped in finally even if dismiss
     * throws.
     */
    private void dismissPopup()
    {
        try
        {
            if ((this.folderPopup != null) && (this.folderPopup.isShowing()))
                this.folderPopup.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            this.folderPopup = null;
        }
    }

    /**
     * Adds the window offset stored by ensureWindowOffset; y 120 with an offset of 300 gives 420.
     */
    private int toScreenY(float y)
    {
        return (int) (y + (float) windowOffsetY);
    }

    private void ensureWindowOffset()
    {
        // -1 marks the offset as not yet measured, so it is measured a single time.
        if (this.windowOffsetY == -1)
        {
            int[] location = new int[2];
            getLocationInWindow(location);
            this.windowOffsetY = location[1];
        }
    }

    @Override
    public void cancelLongPress()
    {
        if (this.longPressPending)
        {
            IreaderApplication.getInstance().getHandler().removeCallbacks(this.longPressRunnable);
            this.longPressPending = false;
        }
    }

    /**
     * Dismissal runs 250 ms after the drop animation ends, posted on this view.
     */
    private void postDismissFolder()
    {
        // 延迟关闭文件夹
        postDelayed(new Runnable()
        {
            public void run()
            {
                dismissPopup();
            }
        }, 250L);
    }

    /**
     * Runs 300 ms after ACTION_DOWN; a drag starts only if the pressed position is still laid out,
     * otherwise the long press is simply cleared.
     */
    public Runnable longPressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            resetDragState();
            if ((dragPosition <= getLastVisiblePosition()) && (dragPosition >= getFirstVisiblePosition()))
            {
                startDrag(touchDownX, touchDownY);
                return;
            }
            longPressPending = false;
        }
    };
    /**
     * Turns the pressed cell into a floating drag image. If copying the drawing cache fails, the
     * method returns before any popup or listener is set up, so no drag starts; the copy is also
     * put in the Volley cache under a fixed key.
     */
    private void startDrag(float x, float y)
    {
        // Assumes dragPosition is laid out, which longPressRunnable checks just before calling.
        final BookImageFolderView view = (BookImageFolderView) getChildAt(dragPosition - getFirstVisiblePosition());
        view.clearAnimation();
        view.setDrawableColorFilter(false);
        if (BookshelfManager.getInstance().getDisplayMode() == ShelfCallback.ShelfMode.Normal)
            view.setmImageStatus(BookImageView.ImageStatus.Selected);

        BookRecord record = view.getRecord(0);
        dragRecord = record;
        view.setDrawingCacheEnabled(true);
        Bitmap drawCache = null;
        try
        {
            // A null drawing cache makes createBitmap throw, and the catch below abandons the
            // drag.
            drawCache = Bitmap.createBitmap(view.getDrawingCache());
            VolleyLoader.getInstance().addCache("drag_bitmap_cache_folder", drawCache);
        }
        catch (Exception e)
        {
            return;
        }

        view.destroyDrawingCache();
        // The drag image is a view in parentView, found by id and reset for this drag.
        dragView = ((BookDragView) parentView.findViewById(R.id.bookshelf_book_image));
        this.dragView.reset();
        this.dragView.inFolderArea = true;
        this.dragView.setmIDragOnBookFolderListener(this.dragListener);
        // A full-screen popup hosts the drag image above everything.
        this.folderPopup = new BasePopupWindow(this.parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setAttachedInDecor exists only from API 22 (LOLLIPOP_MR1), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            this.folderPopup.setAttachedInDecor(false);
        this.dragView.setmIDragAnimationListener(this.dragAnimationListener);
        this.dragView.movingY = true;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int offsetX = location[0];
        int offsetY = location[1];
        // Lifts the image from the cell's window position to the touch-down point with code 21;
        // when that ends, dragAnimationListener reports a long click.
        this.dragView.animateTo(
            offsetX + BookImageView.HALF_WIDTH,
            x,
            offsetY + BookImageFolderView.cachedFolderTop,
            toScreenY(y),
            1.0F,
            1.1F,
            250L,
            21,
            -1);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(drawCache);
        // The bounds put the drawable's origin HALF_WIDTH from the left and cachedFolderTop from
        // the top, so drawing at (offsetX + HALF_WIDTH, offsetY + cachedFolderTop) lines the image
        // up with the cell.
        bitmapDrawable.setBounds(new Rect(
            -BookImageView.HALF_WIDTH,
            -BookImageFolderView.cachedFolderTop,
            BookImageView.HALF_WIDTH,
            BookImageFolderView.cachedCoverHeight));
        dragView.setImageDrawable(bitmapDrawable);
        // The adapter is given the dragged position here and each new position on reorder; -100 is
        // passed when the drag ends.
        valueProvider = (ValueProvider) getAdapter();
        if (valueProvider != null)
            valueProvider.setValue(dragPosition);
        // Gravity TOP | LEFT, so the popup covers the window from its origin.
        folderPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, 0, 0);
        // When the drag view reports 1 while shown, the original cell is hidden on the next
        // handler pass so only the floating copy shows; the listener removes itself so this runs
        // once per drag.
        this.dragView.setmIBookDragViewVisibleListener(new ItemClickListener()
        {
            @Override
            public void onItemClick(int paramInt)
            {
                if (paramInt == 1 && dragView != null && dragView.isShown())
                {
                    dragView.setmIBookDragViewVisibleListener(null);
                    IreaderApplication.getInstance().getHandler().post(new Runnable()
                    {
                        public void run()
                        {
                            BookImageView localBookImageView = (BookImageFolderView) getChildAt(dragPosition - getFirstVisiblePosition());
                            if (localBookImageView == null)
                                return;
                            localBookImageView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
        // Tears the drag down after the drag view's state change: the fields are cleared and the
        // shelf callback switches to Edit_Normal with the dragged cell.
        this.dragView.setonViewStateChangeListener(new BookDragView.ViewStateListener()
        {
            public void onViewStateChanged()
            {
                if (dragView != null)
                    dragView.setmMode(BookDragView.MODE_NORMAL);
                folderPopup = null;
                dragView = null;
                if (shelfCallback != null)
                {
                    BookImageFolderView childView = (BookImageFolderView) getChildAt(dragPosition - getFirstVisiblePosition());
                    shelfCallback.changeMode(ShelfCallback.ShelfMode.Edit_Normal, childView, null);
                }
            }
        });
    }

    /**
     * Re-posts itself every 10 ms while the finger stays in a scroll zone, scrolling SCROLL_STEP
     * per tick. Downward it stops once the last item is laid out and its top plus
     * cachedFolderBottom fits in the view; upward it stops at position 0 with its top at 0.
     * autoScrolling stays true meanwhile, which makes handleDragMove return early.
     */
    public Runnable autoScrollRunnable = new Runnable()
    {
        public void run()
        {
            if ((dragView != null) && (dragView.isShown()) && (touchY > bottomScrollZone)
            && ((getLastVisiblePosition() != getCount() - 1) || ((getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getTop()
                + BookImageFolderView.cachedFolderBottom > getHeight()))))
            {
                autoScrolling = true;
                smoothScrollBy(SCROLL_STEP, 10);
                postDelayed(autoScrollRunnable, 10L);
                return;
            }
            if ((dragView != null) && (dragView.isShown()) && (touchY < topScrollZone)
            && ((getFirstVisiblePosition() != 0) || (getChildAt(0).getTop() < 0)))
            {
                autoScrolling = true;
                int offset = -SCROLL_STEP;
                // Near the top the step shrinks to the remaining overshoot so the first row lands
                // at 0; a top of -12 with a larger step scrolls by -12.
                if ((getFirstVisiblePosition() == 0) && (getChildAt(0).getTop() < 0) && getChildAt(0).getTop() > -SCROLL_STEP)
                {
                    offset = getChildAt(0).getTop();
                }
                smoothScrollBy(offset, 10);
                postDelayed(autoScrollRunnable, 10L);
                return;
            }
            autoScrolling = false;
        }
    };

    public GestureStateListener dragAnimationListener  = new GestureStateListener()
    {
        @Override
        public void onStateChanged(int state, int dropCode, int dropY)
        {
            // state 1 (animation start) blocks reordering until state 2 (end) allows it again;
            // dropCode is the code passed to animateTo.
            switch (state)
            {
                case 1:
                    dragEnabled = false;
                    break;
                case 2:
                    dragEnabled = true;
                    switch (dropCode)
                    {
                        // Lift finished: vertical movement is switched off and the long-click
                        // listener is told.
                        case 21:
                            dragView.movingY = false;
                            notifyLongClick();
                            break;

                        // Landed on a visible slot: scrolling stops, the adapter mark is cleared
                        // with -100, the cell is shown again and the popup closes 250 ms later.
                        case 22:
                            stopAutoScroll();
                            valueProvider = (ValueProvider) getAdapter();
                            if (valueProvider != null)
                                valueProvider.setValue(-100);
                            BookImageView childView = (BookImageFolderView) getChildAt(dragPosition - getFirstVisiblePosition());
                            if (childView != null)
                                childView.setVisibility(View.VISIBLE);
                            postDismissFolder();
                            break;
                        // Landed off screen: the same as 22 except that no cell is shown again.
                        case 23:
                            stopAutoScroll();
                            valueProvider = (ValueProvider) getAdapter();
                            if (valueProvider != null)
                                valueProvider.setValue(-100);
                            postDismissFolder();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    return;
            }
        }
    };
    /**
     * Given to the drag view in handleDropOnFolder so it can close the popup when a book leaves
     * the folder.
     */
    public RecycleFolderListener recycleFolderListener    = new RecycleFolderListener()
    {
        public void onRecycleFolder()
        {
            dismissPopup();
        }
    };

    public TouchListener          dragListener             = new TouchListener()
                                                           {
                                                               public void onTouch(int type, MotionEvent event)
                                                               {
                                                                   switch (type)
                                                                   {
                                                                       case 1:
                                                                           handleDropOnFolder(event);
                                                                           return;
                                                                       case 2:
                                                                           animateDragToSlot();
                                                                   }
                                                               }
                                                           };

    /**
     * Moves the dragged book to targetPosition by shifting the stored in-folder order values. Only
     * one move runs at a time: canMoveBook stays false until the next pre-draw has animated the
     * change, and every early exit restores it. Moving order 2 to order 5 shifts the orders
     * between them down with Subtract1FromTo, then writes 5 for the dragged book; moving 5 to 2
     * uses Plus1FromTo instead.
     */
    private void moveBookInFolder(int targetPosition)
    {
        if (!dragEnabled)
            return;
        if (!this.canMoveBook)
            return;
        this.canMoveBook = false;
        DBAdapter dbAdapter = DBAdapter.getInstance();
        int srcIndex = dbAdapter.queryShelfOrderInFolderById(dragRecord.bookId);

        BookImageView imageView = (BookImageFolderView) getChildAt(targetPosition - getFirstVisiblePosition());
        if (imageView == null)
        {
            this.canMoveBook = true;
            return;
        }
        BookRecord record = imageView.getRecord(0);
        if (record == null)
        {
            this.canMoveBook = true;
            return;
        }
        int targetIndex = dbAdapter.queryShelfOrderInFolderById(record.bookId);
        if (srcIndex < targetIndex)
        {
            dbAdapter.updateShelfOrderInFolderSubtract1FromTo(srcIndex, targetIndex, this.className);
        }
        else if (srcIndex <= targetIndex)
        {
            this.canMoveBook = true;
            return;
        }
        else
        {
            dbAdapter.updateShelfOrderInFolderPlus1FromTo(targetIndex, srcIndex, this.className);
        }
        dbAdapter.updateShelfOrderInFolderById(dragRecord.bookId, targetIndex);
        valueProvider = (ValueProvider) getAdapter();
        valueProvider.setValue(targetPosition);
        notifyListener.onResult(className);
        // previousPosition keeps the old slot for the reorder animation; dragPosition now follows
        // the book.
        previousPosition = dragPosition;
        dragPosition = targetPosition;
        final ViewTreeObserver observer = getViewTreeObserver();
        // Waits for the next layout pass so animateReorder sees the rebuilt children; the old slot
        // is first clamped into the visible range, so slot 2 with first visible 4 animates from 4.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            public boolean onPreDraw()
            {
                observer.removeOnPreDrawListener(this);
                if (previousPosition > getLastVisiblePosition())
                    previousPosition = getLastVisiblePosition();
                else if (previousPosition < getFirstVisiblePosition())
                    previousPosition = getFirstVisiblePosition();
                animateReorder(previousPosition, targetPosition);
                canMoveBook = true;
                return true;
            }
        });
    }

    /**
     * A drag event above folderBottomLimit, with dismissListener set, hands the book out of the
     * folder: auto-scroll stops, the drag view gets recycleFolderListener to close the popup, and
     * the listener receives the record. Every other event is handled as a move within the grid.
     */
    private void handleDropOnFolder(MotionEvent event)
    {
        if (event.getY() < this.folderBottomLimit)
        {
            BEvent.event("ps0602");
            if (this.dismissListener != null)
            {
                this.autoScrolling = false;
                removeCallbacks(this.autoScrollRunnable);
                this.dragView.setmIRecyleFolderListener(this.recycleFolderListener);
                this.dismissListener.onBookDrag(dragRecord,dragView);
                return;
            }
        }
        handleDragMove(event);
    }

    /**
     * Decides whether the finger has settled on a new slot. It returns early while dragging is
     * disabled, a move is in progress or auto-scroll runs, and otherwise schedules an auto-scroll
     * check; a slot must stay under the finger for over 250 ms before the book moves there.
     */
    public void handleDragMove(MotionEvent event)
    {
        if (!this.dragEnabled)
            return;
        if (!this.canMoveBook)
            return;
        if (this.autoScrolling)
            return;
        postDelayed(this.autoScrollRunnable, 10L);
        long eventTime = event.getEventTime();
        // Speed in px/s since the last event: 30 px over 20 ms gives 1500. A zero time gap gives
        // infinity, which counts as too fast, or NaN when Y did not change, which casts to 0.
        float velocity = Math.abs(this.touchY - this.lastTouchY) * 1000.0F / (eventTime - this.lastTouchTime);
        int velocityInt = (int) velocity;
        if (((velocityInt > 3 * dragSpeedLimit)))
        {
            this.hoverPosition = -1;
            return;
        }
        int dropPosition = getPositionForPoint((int) this.touchX, (int) this.touchY);
        // Hovering over the book's own slot or over no slot only records that as the hover target.
        if ((dropPosition == this.dragPosition) || (dropPosition == -1))
        {
            this.hoverPosition = dropPosition;
            return;
        }
        // A new slot starts the 250 ms hover timer; the move happens on a later event over the
        // same slot.
        if (dropPosition != this.hoverPosition)
        {
            this.hoverStartTime = eventTime;
        }
        else if (eventTime - this.hoverStartTime > 250L)
        {
            BookImageView localBookImageView = ((BookImageFolderView) getChildAt(dropPosition - getFirstVisiblePosition()));
            // No move when the finger sits in the outer margin of a row-start cell while moving
            // forward, or of a row-end cell while moving back; with 3 columns, position 6 starts a
            // row.
            if ((dropPosition > this.dragPosition) && (dropPosition % getNumColumns() == 0) && (this.touchX < localBookImageView.getLeft() + BookImageView.LEFT_INSET + AbsViewGridBookShelf.EDGE_MARGIN)
                || (dropPosition < this.dragPosition) && ((dropPosition + 1) % getNumColumns() == 0) && (this.touchX > localBookImageView.getRight() - BookImageView.RIGHT_INSET - AbsViewGridBookShelf.EDGE_MARGIN))
            {
                this.hoverPosition = dropPosition;
                return;
            }
            // Moving forward with the finger left of the target's right inset and above its bottom
            // places the book before that slot: hovering over 5 from 2 moves to 4.
            if ((dropPosition > this.dragPosition) && (this.touchX < localBookImageView.getRight() - BookImageView.RIGHT_INSET - AbsViewGridBookShelf.EDGE_MARGIN) && (this.touchY < localBookImageView.getBottom()))
                dropPosition--;
            if (dropPosition != this.dragPosition)
                moveBookInFolder(dropPosition);
        }
        this.hoverPosition = dropPosition;
    }

    /**
     * Runs as each long press fires, before startDrag: clears the hover and speed baselines and
     * allows moves again.
     */
    public void resetDragState()
    {
        this.hoverPosition = -1;
        this.lastTouchY = 0.0F;
        this.lastTouchTime = 0L;
        this.autoScrolling = false;
        this.canMoveBook = true;
    }

    public void stopAutoScroll()
    {
        removeCallbacks(this.autoScrollRunnable);
        this.autoScrolling = false;
    }

    /**
     * Reports the long-pressed cell to imageClickListener with code 1 once the lift animation
     * ends.
     */
    private void notifyLongClick()
    {
        BookImageFolderView imageView = (BookImageFolderView) getChildAt(dragPosition - getFirstVisiblePosition());
        if ((imageClickListener != null) && (imageView != null))
            imageClickListener.onImageClick(imageView,1);
    }
}
