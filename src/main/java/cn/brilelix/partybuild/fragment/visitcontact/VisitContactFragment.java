/*
 * Shows a tab strip with one tab per year in years, each hosting a VisitContactFragmentInfo for
 * that year. setUpViews styles the tabs, starts loadData in the background and builds tabs from
 * whatever years holds at that moment. loadData adds the current year and calls refreshView on the
 * UI thread, which rebuilds the tabs and selects the tab for the current year.
 */
package cn.brilelix.partybuild.fragment.visitcontact;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.fragment.base.BaseTabFragment;
import cn.brilelix.partybuild.util.MSaveList;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.tab_toolbar_imitation)
public class VisitContactFragment extends BaseTabFragment {

    public static final String TAG = VisitContactFragment.class.getSimpleName();

    @ViewById
    TextView title;
    List<Integer> years = new MSaveList<>();


    @Override
    protected void setUpViews() {
        super.setUpViews();
        title.setText("走访联系");
        //固定模式：Tab 平分宽度，不滚动
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorEcecec));
        tabLayout.setTabTextColors(
                ContextCompat.getColor(getActivity(), R.color.color999),
                ContextCompat.getColor(getActivity(), R.color.colorRed));
        // loadData runs in the background, so the setTabFragment call on the next line may see
        // years still empty; refreshView builds the tabs again once the year has been added.
        loadData();
        setTabFragment();
    }

    @Background
    void loadData() {
        years.add(Calendar.getInstance().get(Calendar.YEAR));
        refreshView();
    }

    /**
     * 按照年份加载年度个人数据
     */
    private void setTabFragment() {
        if (mTabPageAdapter != null) {
            // The adapter is cleared only when there are years to add, so an empty list leaves any
            // existing tabs in place.
            if (years.size() > 0) {
                mTabPageAdapter.clear();
            }
            for (int year : years) {
                VisitContactFragmentInfo fragment = new VisitContactFragmentInfo_();
                Bundle bundle = new Bundle();
                // Each tab's fragment receives its year under "year" and uses it as its title
                // text.
                bundle.putInt("year", year);
                fragment.setArguments(bundle);
                mTabPageAdapter.addFragment(fragment, year + "");
            }
            // Needed so the pager picks up the cleared and re-added pages.
            mTabPageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * UI thread 刷新
     */
    @UiThread
    protected void refreshView() {
        setTabFragment();
        setSelectTabIndex(getIndexCurrentYear());
    }

    /**
     * 获取当前年在列表的位置
     */
    private int getIndexCurrentYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Yields -1 when the current year is not in years.
        return years.indexOf(year);
    }


}
