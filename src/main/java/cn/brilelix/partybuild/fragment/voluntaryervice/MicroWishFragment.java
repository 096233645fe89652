/*
 * Paged list of micro wishes loaded from _url. Each request sends the stored token, the page index
 * and size from mPageManager, and the current calendar year. parseMessages reads the page count
 * and the items from a nested data object; page 1 replaces the list and later pages append to it.
 * Tapping an item opens WebViewActivity_ with the item's name as title and its url.
 */
package cn.brilelix.partybuild.fragment.voluntaryervice;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.wish.MicroWishAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 微心愿 Fragment
 */
@EFragment(R.layout.xrecycleview)
public class MicroWishFragment extends BaseRecycleFragment {
    @FragmentArg
    String _url;
    /**
     * Shared with MicroWishAdapter; always mutated in place, never reassigned.
     */
    private List<MicroWish> mMicroWishs = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        // Applied after the base setup, directly on the fragment's root view.
        getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorEaeaea));
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MicroWishAdapter(getActivity(), mMicroWishs);
    }

    @Background
    @Override
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        // Year comes from the device clock at request time.
        map.put("Year", Calendar.getInstance().get(Calendar.YEAR));
        // Sends the map as request fields; an empty result goes to loadError.
        String servData = NetHelper.getByFieldMap(_url, ((BaseActivity) getActivity()).getRetrofit(), map);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
            refreshView();
        }

    }

    @UiThread
    void parseMessages(String servData) {
        List<MicroWish> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A status of 0, or a missing status, shows desc as a toast and adds no items.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                // The response nests: the outer data object holds pagecount and an inner data
                // string holding the item array.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    // A missing pagecount is stored as 0.
                    mPageManager.setPageCount(jsonObject.optInt("pagecount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<MicroWish>>() {
                    }.getType();
                    List<MicroWish> ts = gson.fromJson(data, listType);
                    if (ts != null) list.addAll(ts);
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Example: on page 1 the list is cleared and 10 items are added; on page 2 the next items
        // are appended after those 10. A failed load on page 1 still clears the list.
        if (mPageManager.getPageIndex() == 1) {
            mMicroWishs.clear();
        }
        mMicroWishs.addAll(list);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        // The adapter is expected to pass MicroWish items; any other type fails this cast.
        MicroWish microWish = (MicroWish) o;
        Map<String, Object> map = new HashMap<>();
        // The keys _title and _url are passed to openActivity for WebViewActivity_.
        map.put("_title", microWish.getName());
        map.put("_url", microWish.getUrl());
        openActivity(WebViewActivity_.class, getActivity(), map);
    }
}
