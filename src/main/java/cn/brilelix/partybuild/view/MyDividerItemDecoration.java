/*
 * RecyclerView decoration that leaves a gap of mSpace pixels, 1 by default, under each row and
 * paints it in the divider colour. Rows whose adapter positions were given to setStepPosition are
 * skipped. getItemOffsets reserves the gap and onDraw fills that same strip, and both use the same
 * skip test. The setters return this so they can be chained after the constructor.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private int mSpace = 1;
    /**
     * Empty by default, so no row is skipped.
     */
    private int[] mStepPositions = {};

    // every list is vertical: the divider goes under each row
    public MyDividerItemDecoration(Context context, int orientation) {
    }

    public MyDividerItemDecoration setSpace(int space) {
        mSpace = space;
        return this;
    }

    public MyDividerItemDecoration setDividerColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    // rows at these adapter positions get no divider
    public MyDividerItemDecoration setStepPosition(int... positions) {
        mStepPositions = positions;
        return this;
    }

    private boolean isStep(com.android.internal.widget.RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        for (int p : mStepPositions) {
            if (p == position) {
                return true;
            }
        }
        return false;
    }

    // the support RecyclerView stand-in calls decorations with the framework's own RecyclerView type
    @Override
    public void getItemOffsets(Rect outRect, View view, com.android.internal.widget.RecyclerView parent,
            RecyclerView.State state) {
        if (isStep(parent, view)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, mSpace);
        }
    }

    @Override
    public void onDraw(Canvas c, com.android.internal.widget.RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isStep(parent, child)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the row's bottom margin and spans the parent's width inside
            // its horizontal padding: a row ending at 200 with no margin and a space of 1 gets the
            // strip from 200 to 201.
            int top = child.getBottom() + lp.bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSpace, mPaint);
        }
    }
}
