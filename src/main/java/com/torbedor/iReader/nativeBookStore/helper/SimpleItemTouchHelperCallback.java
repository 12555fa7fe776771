/*
 * Lets a RecyclerView reorder items by long-press drag, without swipe, for items whose itemView
 * tag is set and is not Boolean true. A drag goes through onSelectedChanged, then onMove for each
 * position passed, then clearView. Moves are forwarded to itemMover, while holders implementing
 * ItemTouchViewHolder, and dragEndListener, are told when a drag starts and ends.
 */
package com.torbedor.iReader.nativeBookStore.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import itemtouch.ItemTouchAdapter;
import itemtouch.ItemTouchViewHolder;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float FULL_ALPHA = 1.0f;
    public final ItemTouchAdapter itemMover;
    public DragEndListener dragEndListener;

    public SimpleItemTouchHelperCallback(ItemTouchAdapter itemMover, DragEndListener dragEndListener) {
        this.itemMover = itemMover;
        this.dragEndListener=dragEndListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets any alpha change made while the item was active, so a recycled view starts fully
        // opaque.
        viewHolder.itemView.setAlpha(FULL_ALPHA);
        if (viewHolder instanceof ItemTouchViewHolder){
            ItemTouchViewHolder update = (ItemTouchViewHolder) viewHolder;
            // dragEndListener fires only for ItemTouchViewHolder holders, before the holder's own
            // onItemClear, even when the drag moved nothing.
            dragEndListener.onDragEnd();
            update.onItemClear();
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // A null tag, or a tag equal to Boolean true, marks an item as fixed and falls through to
        // zero flags. Example: tag "book" under a GridLayoutManager gets all four directions, and
        // under a LinearLayoutManager only UP and DOWN. Every branch passes 0 as swipe flags.
        if (viewHolder.itemView.getTag()!=null&&!viewHolder.itemView.getTag().equals(true)){
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT
                        | ItemTouchHelper.DOWN, 0);
            } else {
                return makeMovementFlags(ItemTouchHelper.UP
                        | ItemTouchHelper.DOWN, 0);
            }
        }

        return makeMovementFlags(0, 0);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            float fraction = dX / viewHolder.itemView.getWidth();
            float alpha = FULL_ALPHA - Math.abs(fraction);
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                    isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
            RecyclerView.ViewHolder target) {
        // The target's tag is checked, not the source's, so a draggable item cannot be dropped
        // onto a fixed one; returning false tells ItemTouchHelper that no move happened, and the
        // adapter is left untouched.
        if (target.itemView.getTag()!=null&&!target.itemView.getTag().equals(true)){

            itemMover.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
         return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states, here the start of a drag, notify the holder; the end of a drag is
        // handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder){
                ItemTouchViewHolder onUpdateListener = (ItemTouchViewHolder) viewHolder;
                onUpdateListener.onItemSelected();
            }

        }
        super.onSelectedChanged(viewHolder, actionState);
    }
    public interface DragEndListener {
        void onDragEnd();
    }
}
