/*
 * Base for tabbed screens. After the views are injected it creates a TabPageAdapter on the child
 * fragment manager, sets it on the ViewPager and links the TabLayout to the pager, so the tabs
 * follow the adapter's pages.
 */
package cn.brilelix.partybuild.fragment.base;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import cn.brilelix.partybuild.adapter.base.TabPageAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class BaseTabFragment  extends BaseFragment {
    protected TabPageAdapter mTabPageAdapter;

    @ViewById
    protected TabLayout tabLayout;

    @ViewById
    protected ViewPager viewPager;

    @AfterViews
    protected void setUpViews(){
        // The child fragment manager keeps the page fragments nested inside this fragment.
        mTabPageAdapter = new TabPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(mTabPageAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    protected void setSelectTabIndex(int index){
        // Selects a tab only when the index is below the page count and tabs exist. For example,
        // with 3 pages, index 3 is ignored.
        if(index < mTabPageAdapter.getCount())
        {
            if(tabLayout.getTabCount() > 0)
            {
                tabLayout.getTabAt(index).select();
            }
        }
    }

    @Override
    public void onDestroy() {
        mTabPageAdapter = null;
        super.onDestroy();
    }
}
