/*
 * Builds a tabbed screen whose tabs each host an InformationListFragment for one column id.
 * setUpViews styles the inherited tabLayout and starts loadData. loadData fills the shared types
 * list on a background thread, then hands off to refreshView on the UI thread. setUpViews also
 * calls setTabFragment directly. setTabFragment rebuilds the pager adapter from types, so the call
 * made from refreshView, after the list is filled, is the one that produces the tabs.
 */
package cn.brilelix.partybuild.fragment.information;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.information.InfoType;
import cn.brilelix.partybuild.fragment.base.BaseTabFragment;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 信息驿站
 */
@EFragment(R.layout.tab_toolbar_imitation)
public class InformationFragment extends BaseTabFragment {
    public static final String TAG = InformationFragment.class.getSimpleName();

    @ViewById
    View segmentation;
    /**
     * Fragment argument; when true the whole toolbar, title included, is set to GONE.
     */
    @FragmentArg
    boolean hideBar;
    @ViewById
    TextView title;
    @ViewById
    LinearLayout toolbar;

    /**
     * Tab definitions shared between loadData, which runs in the background, and setTabFragment,
     * which runs on the UI thread; the list order is the tab order.
     */
    List<InfoType> types = new MSaveList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        if (hideBar) {
            toolbar.setVisibility(View.GONE);
        }
        title.setText("信息驿站");
        tabLayout.setPadding(0, 0, 0, 0);
        // The indicator height is given in pixels, so this draws a 2 px underline.
        tabLayout.setSelectedTabIndicatorHeight(0x2);
        segmentation.setVisibility(View.VISIBLE);
        segmentation.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorE0));
        loadData();
        // The tab strip's first child is the LinearLayout that holds the tab views, so the divider
        // and the 10 px vertical padding apply between and around the tabs.
        LinearLayout vg = (LinearLayout) tabLayout.getChildAt(0);
        vg.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        vg.setPadding(0, 10, 0, 10);
        vg.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.layout_divider_vertical));
        // This can run before loadData has filled types; refreshView calls it again afterwards.
        setTabFragment();
    }

    @Background
    void loadData() {
        // Clearing first keeps repeated calls from duplicating tabs.
        types.clear();
        types.add(new InfoType("权威发布", 1));
        types.add(new InfoType("在线党校", 2));
        types.add(new InfoType("学习心得", 3));
        types.add(new InfoType("先锋论坛", 4));
        refreshView();
    }

    /**
     * Replaces the adapter's pages with one InformationListFragment_ per type, passing the column
     * id under the key infoType, which the list fragment reads as its infoType argument. Nothing
     * happens while the adapter is null. When types is empty the clear is skipped, so existing
     * pages stay and no new ones are added.
     */
    private void setTabFragment() {
        if (mTabPageAdapter != null) {
            if (types.size() > 0) {
                mTabPageAdapter.clear();
            }
            InformationListFragment mFragment;
            for (InfoType infoType : types) {
                mFragment = new InformationListFragment_();
                Bundle bundle = new Bundle();
                bundle.putInt("infoType", infoType.getColumnId());
                mFragment.setArguments(bundle);
                mTabPageAdapter.addFragment(mFragment, infoType.getTitle());
            }
            mTabPageAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    protected void refreshView() {
        // With four or fewer tabs, the tabs are fixed and share the width instead of scrolling;
        // loadData always supplies exactly four.
        if (types.size() <= 4) {
            Loger.d("" + types.size());
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        setTabFragment();
    }


}
