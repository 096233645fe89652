/*
 * Shows visit-contact records as tabs, with one VisitContactFragmentInfo_ per year that receives
 * the year as its "year" argument and uses it as the tab title. setUpViews styles the tab bar,
 * starts loadData on a background thread and builds tabs at once from whatever years holds.
 * loadData then adds the current year, and refreshView, on the main thread, rebuilds the tabs and
 * selects the current year's tab.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.fragment.visitcontact.VisitContactFragmentInfo;
import cn.brilelix.partybuild.fragment.visitcontact.VisitContactFragmentInfo_;
import cn.brilelix.partybuild.util.MSaveList;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_tab_layout)
public class VisitContactActivity extends BaseTabActivity {


    @Extra
    String _title;

    /**
     * Years that get a tab; only loadData fills it, and each call appends the current calendar
     * year.
     */
    List<Integer> years = new MSaveList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle(_title, Gravity.CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorEcecec));
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.color999),
                ContextCompat.getColor(this, R.color.colorRed));
        loadData();
        // Can run before loadData has added anything, so this first pass may find years empty and
        // only notify the adapter; refreshView builds the real tabs.
        setTabFragment();
    }

    @Background
    void loadData() {
        years.add(Calendar.getInstance().get(Calendar.YEAR));
        refreshView();
    }

    private void setTabFragment() {
        if (mTabPageAdapter != null) {
            // Existing tabs are cleared only when there are years to replace them with, so an
            // empty list leaves the adapter as it was.
            if (years.size() > 0) {
                mTabPageAdapter.clear();
            }
            for (int year : years) {
                VisitContactFragmentInfo f = new VisitContactFragmentInfo_();
                Bundle b = new Bundle();
                b.putInt("year", year);
                f.setArguments(b);
                mTabPageAdapter.addFragment(f, year + "");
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
        int y = Calendar.getInstance().get(Calendar.YEAR);
        // indexOf gives -1 if the current year has no tab.
        return years.indexOf(y);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

}
