/*
 * Tab screen with one tab per year, each holding an EnterCommunityFragmentInfo that receives its
 * year in the "year" argument. loadData adds the current year on a background thread and
 * refreshView rebuilds the tabs on the UI thread and selects that year's tab.
 */
package cn.brilelix.partybuild.activity.entercommunity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.fragment.entercommunity.EnterCommunityFragmentInfo;
import cn.brilelix.partybuild.fragment.entercommunity.EnterCommunityFragmentInfo_;
import cn.brilelix.partybuild.util.MSaveList;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

//进驻社区片区
@EActivity(R.layout.activity_tab_layout)
public class EnterCommunityActivity extends BaseTabActivity {
    @Extra
    String _title;

    /**
     * Filled by loadData; the tab titles are these years as text.
     */
    List<Integer> years = new MSaveList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle(_title, Gravity.CENTER);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorEcecec));
        tabLayout.setTabTextColors(
                ContextCompat.getColor(this, R.color.color999),
                ContextCompat.getColor(this, R.color.colorRed)
        );

        loadData();

        // The background loadData may not have run yet, so years can still be empty here;
        // refreshView builds the tabs again once it has.
        setTabFragment();
    }

    @Background
    void loadData() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        years.add(currentYear);
        refreshView();
    }

    private void setTabFragment(){
        if(mTabPageAdapter != null){
            // The adapter is cleared only when there are years to add, so an empty list leaves
            // existing tabs in place.
            if(years.size()>0)
                mTabPageAdapter.clear();
            for(int year: years){
                EnterCommunityFragmentInfo fragment = new EnterCommunityFragmentInfo_();
                Bundle bundle = new Bundle();
                bundle.putInt("year", year);
                fragment.setArguments(bundle);
                mTabPageAdapter.addFragment(fragment, year + "");
            }
            mTabPageAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    protected void refreshView() {
        setTabFragment();
        setSelectTabIndex(getIndexCurrentYear());
    }

    private int getIndexCurrentYear(){
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Gives -1 when the current year is not in years.
        return years.indexOf(currentYear);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {}
}
