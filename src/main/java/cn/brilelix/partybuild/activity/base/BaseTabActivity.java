/*
 * Base for tabbed screens. A TabPageAdapter feeds the ViewPager, and the TabLayout is bound to
 * that pager. Subclasses fill the adapter and may override refreshData, which runs when the user
 * taps the tab that is already selected.
 */
package cn.brilelix.partybuild.activity.base;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import cn.brilelix.partybuild.adapter.base.TabPageAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class BaseTabActivity extends ToolBarBaseActivity implements TabLayout.OnTabSelectedListener {
    protected TabPageAdapter mTabPageAdapter;
    @ViewById
    protected TabLayout tabLayout;
    @ViewById
    protected ViewPager viewPager;

    @AfterViews
    protected void setUpViews() {
        mTabPageAdapter = new TabPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mTabPageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Indexes out of range are ignored; with 3 pages, -1 or 3 does nothing.
     */
    protected void setSelectTabIndex(int index) {
        if (index >= 0 && index < mTabPageAdapter.getCount()) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    // tapping the selected tab again reloads
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        refreshData();
    }

    protected void refreshData() {
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter, so setSelectTabIndex must not be called after this.
        mTabPageAdapter = null;
        super.onDestroy();
    }
}
