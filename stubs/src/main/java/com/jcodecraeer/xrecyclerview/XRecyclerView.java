// Stand-in for the XRecyclerView library: a RecyclerView with pull-to-refresh, load-more and a footer row.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.widget.GridLayoutManager;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mListener;
    private View mFooter;
    private int mFooterType = -1000;
    private WrapAdapter mWrap;
    private boolean mPullRefresh = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMore;
    private float mDownY;
    private boolean mPulled;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new LoadingMoreFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefresh = enabled;
    }

    public void addFootView(View footer) {
        mFooter = footer;
        mFooterType--;
        if (mWrap != null) {
            mWrap.notifyDataSetChanged();
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    public void loadMoreComplete() {
        mLoading = false;
        setFooterState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setIsnomore(boolean noMore) {
        mLoading = false;
        mNoMore = noMore;
        setFooterState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void reset() {
        setIsnomore(false);
        loadMoreComplete();
        refreshComplete();
    }

    private void setFooterState(int state) {
        ((LoadingMoreFooter) mFooter).setState(state);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrap = new WrapAdapter(adapter);
        // the app's list layouts name no layout manager: a vertical list unless the app sets another
        if (getLayoutManager() == null) super.setLayoutManager(new LinearLayoutManager(getContext()));
        super.setAdapter(mWrap);
        spanFooter();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        spanFooter();
    }

    // in a grid the footer takes a whole row
    private void spanFooter() {
        if (mWrap != null && getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == mWrap.getItemCount() - 1 ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * This stub draws no refresh header, unlike the library's pull-down arrow header: a drag of
     * more than 60 dp from where the list cannot scroll further up, once released, only sets the
     * refreshing flag and calls onRefresh.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float threshold = 60 * getResources().getDisplayMetrics().density;
                if (ev.getY() - mDownY > threshold && !canScrollVertically(-1)) {
                    mPulled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPulled && mPullRefresh && !mRefreshing && mListener != null) {
                    mRefreshing = true;
                    mListener.onRefresh();
                }
                mPulled = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // called while scrolling and after a layout that changed the visible rows
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mListener == null || mWrap == null || mLoading || mNoMore || mRefreshing) {
            return;
        }
        int last = mWrap.mInner.getItemCount() - 1;
        if (last < 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAdapterPosition(getChildAt(i)) >= last) {
                mLoading = true;
                setFooterState(LoadingMoreFooter.STATE_LOADING);
                mListener.onLoadMore();
                return;
            }
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter mInner;

        WrapAdapter(Adapter inner) {
            mInner = inner;
            // Only full-change notices reach the wrapper; the inner adapter's item-range notices
            // are not passed on, unlike the library, which forwards them.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == mInner.getItemCount() ? mFooterType : mInner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == mFooterType) {
                mFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(mFooter) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < mInner.getItemCount()) {
                mInner.onBindViewHolder(holder, position);
            }
        }
    }
}
