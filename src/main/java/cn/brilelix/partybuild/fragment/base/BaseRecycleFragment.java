/*
 * Base for list screens built on XRecyclerView with paging. onCreate creates a page manager at
 * page 1. setUpViews takes the subclass's adapter and binds it, with this fragment as the loading
 * listener and the item-click listener. Every onResume shows the buffer view and refreshes from
 * page 1. Pull-to-refresh resets to page 1, and load-more advances one page until the index equals
 * the page count. Subclasses implement loadData for the current page and finish with refreshView
 * or loadError, each of which calls refreshComplete on page 1 and loadMoreComplete otherwise.
 */
package cn.brilelix.partybuild.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.net.PageManager;
import cn.brilelix.partybuild.view.MyLoadingMoreFooter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 *带有xrecycleview的基本fragment
 */
@EFragment
public abstract class BaseRecycleFragment extends BaseFragment
        implements BaseAdapter.AdapterItemClickListen, XRecyclerView.LoadingListener
{
    //列表视图
    @ViewById
    protected XRecyclerView xrecycleview;

    //无数据显示textview
    @ViewById
    protected TextView noData;

    //等待视图
    @ViewById
    protected LinearLayout buffer;

   //翻页管理器
   protected PageManager mPageManager;

    //列表适配器
    protected BaseAdapter mBaseAdapter;

    //fragment生命周期创建时
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page manager exists before the views are injected, so onResume and onRefresh can
        // rely on it.
        init();
    }

    //视图初始化后
    @AfterViews
    protected void setUpViews(){
        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        showView(buffer,View.VISIBLE);
        // Runs on every resume, including a return from another screen, so the list always reloads
        // from page 1.
        onRefresh();
    }

    //初始化页码管理器，初始为第1页

    private void init() {
        mPageManager = new PageManager(1);
    }

    //设置适配器
    protected void setAdapter() {
        // setBaAdapter must return a non-null adapter, since the next lines use it without a
        // check.
        mBaseAdapter = setBaAdapter();
        xrecycleview.setLoadingListener(this);
        mBaseAdapter.setAdapterItemClickListen(this);
        xrecycleview.setAdapter(mBaseAdapter);
    }

    //加载数据
    protected abstract void loadData();

    protected abstract BaseAdapter  setBaAdapter();

    @Override
    public void onAdapterItemClickListen(Object o) {
    }

    @Override
    public void onRefresh() {
        // The list's own loading state is reset before the page index goes back to 1.
        xrecycleview.reset();
        mPageManager.setPageIndex(1);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // With page count 3, index 3 only marks no more data, while index 2 moves to page 3 and
        // loads it.
        if(mPageManager.getPageIndex() == mPageManager.getPageCount())
            xrecycleview.setIsnomore(true);
        else
        {
            mPageManager.setPageIndex(mPageManager.getPageIndex() + 1);
            loadData();
        }
    }

    protected void setNoMoreFooter() {
        if(getActivity()!=null)
            xrecycleview.addFootView(new MyLoadingMoreFooter(getActivity()));
    }

    protected void setNoRefresh(){
        xrecycleview.setPullRefreshEnabled(false);
    }

    /**
     * 加载出错
     */
    @Override
    @UiThread
    protected void loadError(){
        if(!isDestroy)
        {
            showView(noData,View.VISIBLE);
            showView(buffer,View.GONE);
            // noData is not null-checked here, unlike in showView, so this assumes the view is
            // still bound.
            noData.setText(R.string.serverdata_error);
            // The page index tells which spinner is active: page 1 means a refresh, a later page
            // means load-more.
            if (mPageManager.getPageIndex() == 1) xrecycleview.refreshComplete();
            else xrecycleview.loadMoreComplete();
        }
    }

    /**
     * 加载成功后刷新视图
     */
    @UiThread
    protected  void refreshView(){
        showView(buffer,View.GONE);
        // Guards against a late result after onDestroy has nulled the adapter.
        if(mBaseAdapter != null)
        {
            mBaseAdapter.notifyDataSetChanged();
            if(mPageManager.getPageIndex() == 1)
            {
                if(xrecycleview != null)
                xrecycleview.refreshComplete();
            }
            else
            {
                if(xrecycleview != null)
                    xrecycleview.loadMoreComplete();
            }

            // An empty adapter after loading shows the no-data view, and any other count hides it.
            showView(noData,mBaseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 加载页面内容
     */
    protected void reload() {
        // Unlike onRefresh, this does not reset the list view's loading state before loading page
        // 1.
        mPageManager.setPageIndex(1);
        loadData();
    }

    @Override
    public void onDestroy() {
        mBaseAdapter = null;
        super.onDestroy();
    }


    
}
