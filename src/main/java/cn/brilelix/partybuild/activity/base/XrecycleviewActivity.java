/*
 * Base for paged lists in an XRecyclerView. Pull-to-refresh goes back to page 1, and reaching the
 * end moves to the next page until pageCount; each step calls the subclass's loadData. Subclasses
 * supply the adapter and the fetch, then call refreshView or loadError, which end the right
 * spinner based on the page index. Every resume shows the buffer view and reloads from page 1.
 */
package cn.brilelix.partybuild.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.net.PageManager;
import cn.brilelix.partybuild.view.MyLoadingMoreFooter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class XrecycleviewActivity extends ToolBarBaseActivity
        implements BaseAdapter.AdapterItemClickListen, XRecyclerView.LoadingListener {
    @ViewById
    protected XRecyclerView xrecycleview;
    @ViewById
    protected TextView noData;
    @ViewById
    protected LinearLayout buffer;
    protected PageManager mPageManager;
    protected BaseAdapter mBaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageManager = new PageManager(1);
    }

    @AfterViews
    protected void setUpViews() {
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showView(buffer, View.VISIBLE);
        onRefresh();
    }

    /**
     * setBaAdapter is called once, from setUpViews; the adapter it returns receives item clicks
     * and backs the list.
     */
    protected void setAdapter() {
        mBaseAdapter = setBaAdapter();
        xrecycleview.setLoadingListener(this);
        mBaseAdapter.setAdapterItemClickListen(this);
        xrecycleview.setAdapter(mBaseAdapter);
    }

    protected abstract void loadData();

    protected abstract BaseAdapter setBaAdapter();

    @Override
    public void onAdapterItemClickListen(Object o) {
    }

    @Override
    public void onRefresh() {
        xrecycleview.reset();
        mPageManager.setPageIndex(1);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // For example, with pageCount 3, page 3 marks the list as having no more items, while page
        // 2 moves to page 3 and loads.
        if (mPageManager.getPageIndex() >= mPageManager.getPageCount()) {
            xrecycleview.setIsnomore(true);
        } else {
            mPageManager.setPageIndex(mPageManager.getPageIndex() + 1);
            loadData();
        }
    }

    protected void setNoMoreFooter() {
        xrecycleview.addFootView(new MyLoadingMoreFooter(this));
    }

    protected void setNoRefresh() {
        xrecycleview.setPullRefreshEnabled(false);
    }

    @Override
    @UiThread
    protected void loadError() {
        if (!isDestroy) {
            showView(noData, View.VISIBLE);
            showView(buffer, View.GONE);
            noData.setText(R.string.serverdata_error);
            // Page 1 means the request came from a refresh, so the pull-to-refresh header is
            // closed; otherwise the load-more footer is closed.
            if (mPageManager.getPageIndex() == 1) xrecycleview.refreshComplete();
            else xrecycleview.loadMoreComplete();
        }
    }

    @UiThread
    protected void refreshView() {
        showView(buffer, View.GONE);
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
            if (mPageManager.getPageIndex() == 1) {
                xrecycleview.refreshComplete();
            } else {
                xrecycleview.loadMoreComplete();
            }
            // The empty-state text shows only when the adapter holds no items.
            showView(noData, mBaseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike onRefresh, this does not call xrecycleview.reset() before loading page 1.
     */
    protected void reload() {
        mPageManager.setPageIndex(1);
        loadData();
    }

    private void showView(View v, int visibility) {
        // Views the layout lacks are null and are ignored, and setVisibility is skipped when the
        // visibility already matches.
        if (v != null && v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    @Override
    protected void onDestroy() {
        mBaseAdapter = null;
        super.onDestroy();
    }
}
