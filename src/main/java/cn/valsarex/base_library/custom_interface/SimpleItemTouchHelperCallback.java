/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchHelperAdapter, so long-press drags and
 * swipes change the adapter's data. getMovementFlags decides which gestures a row allows, and
 * onMove and onSwiped pass adapter positions on to onItemMove and onItemDismiss. While a row is
 * swiped, onChildDraw fades it by how far it has moved, and clearView brings back full opacity
 * when the gesture ends. View holders that implement ItemTouchHelperViewHolder are told when a
 * gesture selects them and when it is cleared.
 */
package cn.valsarex.base_library.custom_interface;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;

    private int scrollType;

    /**
     * scrollType picks the list gestures: 0 gives vertical drag and horizontal swipe, 1 gives swipe
     * only, 2 gives drag only, and any other value turns both off. Grid layouts ignore it.
     */
    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, int scrollType) {
        mAdapter = adapter;
        this.scrollType = scrollType;
    }

    /**
     * Any row can start a drag by long press, but only if getMovementFlags gives it drag
     * directions.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Swipe is on for every row; the swipe flags decide whether a row can actually move sideways.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid layouts get drag in all four directions and no swipe, whatever scrollType holds.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            if (scrollType == 0) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else if (scrollType == 1) {
                final int dragFlags = 0;
                final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else if (scrollType == 2) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }else {
                final int dragFlags = 0;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Only rows of the same view type may swap; returning false leaves the dragged row in
        // place, and onItemMove is not called.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // The result of onItemMove is ignored; returning true tells ItemTouchHelper the move took
        // place.
        return true;
    }

    /**
     * The direction in i is not used, so START and END swipes both dismiss the row.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // Notify the adapter of the dismissal
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // During a swipe the row is moved and faded here, and super is not called, so the default
        // swipe drawing is replaced.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // Example: a 400 px wide row swiped 100 px either way gets alpha 1 - 100/400 = 0.75,
            // and a swipe of the full width reaches 0.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);

        } else {
            // Drag and idle states keep ItemTouchHelper's default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Holders hear of selection only when a drag or swipe starts; the idle call is passed
        // straight on to super.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Undoes the alpha lowered in onChildDraw, because the view may be reused for another row.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
