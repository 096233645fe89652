// Stand-in for the support library's ItemTouchHelper: the framework's hidden copy, with a Callback typed on the support RecyclerView.
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public class ItemTouchHelper extends com.android.internal.widget.helper.ItemTouchHelper {
    public ItemTouchHelper(Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends com.android.internal.widget.helper.ItemTouchHelper.Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        @Override
        public final int getMovementFlags(com.android.internal.widget.RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder) {
            return getMovementFlags((RecyclerView) recyclerView, viewHolder);
        }

        @Override
        public final boolean onMove(com.android.internal.widget.RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return onMove((RecyclerView) recyclerView, viewHolder, target);
        }

        // The framework's own drawing keeps state under a framework tag id, which View.setTag refuses.
        @Override
        public void onChildDraw(Canvas c, com.android.internal.widget.RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only the translation is set here, where the support library's default also raises
            // the active item's elevation on Lollipop and later, and resets it in clearView.
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        @Override
        public void clearView(com.android.internal.widget.RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }
    }
}
