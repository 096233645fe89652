/*
 * Connects ItemTouchHelper to an ItemTouchHelperAdapter. Drags are forwarded to it as moves
 * between adapter positions. Holders that implement ItemTouchHelperViewHolder are told when a drag
 * starts and when it ends.
 */
package cn.brilelix.partybuild.adapter.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter mAdapter;
    private RecyclerView.ViewHolder mDragged;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Drag is allowed in all four directions; the swipe flags are zero, so no swipe direction
        // is enabled.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's result tells the helper whether the move was made; BaseAdapter returns
        // false unless overridden.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    // the drag ends with the idle state and no holder, so the dragged one is remembered
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // mDragged is set only in this branch, after the instanceof check, so the cast in the idle
        // branch always holds.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            mDragged = viewHolder;
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && mDragged != null) {
            ((ItemTouchHelperViewHolder) mDragged).onItemClear();
            mDragged = null;
        }
    }
}
