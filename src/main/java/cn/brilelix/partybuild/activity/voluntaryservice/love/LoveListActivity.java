/*
 * Builds the love-ranking screen as a row of fixed tabs whose list comes from the server.
 * setUpViews styles the tab bar and starts loadData on a background thread. The reply is parsed
 * into types on the UI thread, and setTabFragment then turns each entry into a fragment chosen by
 * its classify value and passes it the entry's URL. The types list is the state shared between
 * parsing and tab building, and refreshData repeats the same load-then-build sequence.
 */
package cn.brilelix.partybuild.activity.voluntaryservice.love;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.data.voluntaryservice.VolLoveType;
import cn.brilelix.partybuild.fragment.voluntaryervice.LoveVolActiNumsFragment_;
import cn.brilelix.partybuild.fragment.voluntaryervice.LoveVolTimeFragment_;
import cn.brilelix.partybuild.fragment.voluntaryervice.LoveWishClaimFragment_;
import cn.brilelix.partybuild.fragment.voluntaryervice.LoveWishFinishFragment_;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱心榜
 */
@EActivity(R.layout.activity_tab_layout)
public class LoveListActivity extends BaseTabActivity {
    @ViewById
    View segmentation;
    /**
     * Written only by parseMenus and read by setTabFragment; each entry yields at most one tab, in
     * server order.
     */
    List<VolLoveType> types = new MSaveList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("爱心榜",Gravity.CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        segmentation.setVisibility(View.VISIBLE);
        tabLayout.setTabTextColors(ContextCompat.getColor(LoveListActivity.this, R.color.color999), ContextCompat.getColor(LoveListActivity.this, R.color.colorRed));
        // loadData runs in the background and returns at once, so the setTabFragment below sees
        // whatever types holds now (nothing on first start) and only notifies the adapter; the
        // real tabs arrive through refreshView.
        loadData();
        setTabFragment();
    }

    @Background
    void loadData() {
        String servData = NetHelper.getNoField("http://www.service-portal.example/mobile/volunteer/getVolLoveList", mRetrofit);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            // Both calls are posted to the UI thread in this order, so types is filled before the
            // tabs are rebuilt.
            parseMenus(servData);
            refreshView();
        }
    }

    @UiThread
    void parseMenus(String servData) {
        List<VolLoveType> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A status of 0 means failure and shows the server's desc; any other value counts as
            // success. The data field is a JSON array string that Gson maps to VolLoveType
            // entries.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<VolLoveType>>() {
                }.getType();
                List<VolLoveType> ts = gson.fromJson(data, listType);
                if (ts != null) list.addAll(ts);
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // On failure or a parse error list is empty, so types ends up empty; setTabFragment then
        // skips clearing the adapter and the old tabs stay.
        types.clear();
        types.addAll(list);
    }

    private void setTabFragment() {
        if (mTabPageAdapter != null) {
            if (types.size() > 0) {
                mTabPageAdapter.clear();
            }
            for (VolLoveType type : types) {
                Fragment fragment = null;
                // Each known classify value picks a fragment type; any other value leaves fragment
                // null and that entry gets no tab.
                switch (type.getClassify()) {
                    case "VolTime":
                        fragment = new LoveVolTimeFragment_();
                        break;
                    case "VolActiNums":
                        fragment = new LoveVolActiNumsFragment_();
                        break;
                    case "WishClaim":
                        fragment = new LoveWishClaimFragment_();
                        break;
                    case "WishFinish":
                        fragment = new LoveWishFinishFragment_();
                        break;
                }
                Bundle bundle = new Bundle();
                // The fragment reads its data address from the "_url" argument.
                bundle.putString("_url", type.getUrl());
                if (fragment != null) {
                    fragment.setArguments(bundle);
                    mTabPageAdapter.addFragment(fragment, type.getTitle());
                }
            }
            mTabPageAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    protected void refreshView() {
        setTabFragment();
    }

    @Override
    protected void refreshData() {
        loadData();
        setTabFragment();
    }
}
