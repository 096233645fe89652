/*
 * Shows micro wishes in three status tabs, each labelled with a count for the current year.
 * setUpViews sizes the tab bar and starts loadData in the background. The statistics reply fills
 * the parallel types and counts lists on the UI thread. setTabFragment then builds one
 * MicroWishFragment_ per title with a status-specific list URL, and setUpTabBadge swaps each tab's
 * view for one showing title and count. The options menu opens MyWishActivity_.
 */
package cn.brilelix.partybuild.activity.voluntaryservice.wish;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.fragment.voluntaryervice.MicroWishFragment;
import cn.brilelix.partybuild.fragment.voluntaryervice.MicroWishFragment_;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.DensityUtil;
import cn.brilelix.partybuild.util.Loger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微心愿
 */
@EActivity(R.layout.activity_tab_layout)
@OptionsMenu(R.menu.mywish_menu)
public class MicroWishActivity extends BaseTabActivity {
    /**
     * Titles and counts share indexes, so counts.get(i) is the badge for types.get(i). Both lists
     * must be filled together and in the same order.
     */
    List<String> types = new ArrayList<>();
    List<Integer> counts = new ArrayList<>();
    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("微心愿",Gravity.CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        // Sets the tab bar height to 80 dp, converted to pixels for the screen density.
        lp.height = DensityUtil.dip2px(MicroWishActivity.this,80);
        loadData();
        setTabFragment();
    }

    @Background
    void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", getMyPrefs().token().get());
        // Statistics are requested for the current calendar year only.
        map.put("year", Calendar.getInstance().get(Calendar.YEAR));
        String servData = NetHelper.getByFieldMap("https://www.service-portal.example/webservice/apphandler.ashx?requesttype=wishstatistics", getRetrofit(), map);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMenus(servData);
            refreshView();
        }
    }

    @UiThread
    void parseMenus(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                JSONObject data = jsonObject.optJSONObject("data");
                // A reply without a data object returns early and leaves the previous titles and
                // counts untouched.
                if (data == null) return;
                types.clear();
                // Titles are fixed here, not sent by the server. For data
                // {"finished":3,"unfinished":5,"unclaim":2} the tabs read 已完成 3, 未完成 5 and 已点亮 2.
                types.add("已完成");
                types.add("未完成");
                types.add("已点亮");

                counts.clear();
                counts.add(data.optInt("finished"));
                counts.add(data.optInt("unfinished"));
                // 已点亮 is paired with the unclaim count, matching its unClaim list URL in
                // setTabFragment.
                counts.add(data.optInt("unclaim"));
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    private void setTabFragment() {
        if (mTabPageAdapter != null) {
            if (types.size() > 0) {
                mTabPageAdapter.clear();
            }

            for (String title : types) {
                MicroWishFragment fragment = new MicroWishFragment_();
                Bundle bundle = new Bundle();
                // The title picks the wishStatus filter for the fragment's list. Titles come only
                // from parseMenus, so each one matches a case.
                switch (title) {
                    case "已点亮":
                        bundle.putString("_url", "https://www.service-portal.example/webservice/apphandler.ashx?requesttype=wishlistall&wishStatus=unClaim");
                        break;
                    case "未完成":
                        bundle.putString("_url", "https://www.service-portal.example/webservice/apphandler.ashx?requesttype=wishlistall&wishStatus=unFinished");
                        break;
                    case "已完成":
                        bundle.putString("_url", "https://www.service-portal.example/webservice/apphandler.ashx?requesttype=wishlistall&wishStatus=Finished");
                        break;
                }
                fragment.setArguments(bundle);
                mTabPageAdapter.addFragment(fragment, title);
            }
            mTabPageAdapter.notifyDataSetChanged();
            // Called after the adapter is notified, because it looks up tabs by position.
            setUpTabBadge();
        }
    }

    @UiThread
    protected void refreshView() {
        setTabFragment();
    }

    @OptionsItem(R.id.mywish)
    boolean myWish(){
        openActivity(MyWishActivity_.class);
        // The menu item is reported as not consumed even though the activity is opened.
        return false;
    }

    private void setUpTabBadge(){
        for (int i = 0; i < types.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(getTabItemView(i));
        }
        if (types.size() > 0) {
            // Custom views replace the default tab views, so the selected tab's view is marked
            // selected by hand to show its selected look.
            tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);
        }
    }

    public View getTabItemView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(mTabPageAdapter.getPageTitle(position));
        TextView count = (TextView) view.findViewById(R.id.count);
        // Shows the count at the same index as the title, so position must be below counts.size().
        count.setText("" + counts.get(position));
        return view;
    }
}
