/*
 * Shows a paged list of volunteer-service items loaded from a URL passed in as an extra, with the
 * title from a second extra. The base list activity drives loading through its page manager.
 * loadData fetches one page in the background, and parseMessages, on the UI thread, records the
 * page count and merges the decoded items into the list the adapter shares. Tapping an item opens
 * a web view with that item's own URL and title.
 */
package cn.brilelix.partybuild.activity.voluntaryservice;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.VoluServiceChildAdapter;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_xrecycleview)
public class MoreVoluInfoActivity extends XrecycleviewActivity {

    @Extra
    String url;
    @Extra
    String title;

    /**
     * Backing list handed to the adapter in setBaAdapter; it is changed in place, and refreshView
     * then redraws it.
     */
    List<VoluService.DataBean> mVoluServiceDataBeans = new MSaveList<>();
    UserServer mUserServer = new UserServer();
    int userId, partyMemberId;


    @Override
    protected void setUpViews() {
        // Reads the signed-in user from Realm; the store stays open until onDestroy closes it.
        userId = mUserServer.queryUserFromRealm().getUserId();
        partyMemberId = mUserServer.queryUserFromRealm().getPartyMemberId();
        setBarTitle(title, Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new VoluServiceChildAdapter(this, mVoluServiceDataBeans);
    }

    @Override
    @Background
    protected void loadData() {
        Loger.d(mPageManager.getPageIndex());
        // Page size and index come from the base class page manager, so the same URL is requested
        // with different paging on each load.
        String servData = NetHelper.getNoFieldPages(url, getRetrofit(),
                mPageManager.getPageSize(), mPageManager.getPageIndex());
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<VoluService.DataBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any status other than 0 counts as success. The page count sits in the nested data
            // object, and the item array is that object's own data string.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");

                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<VoluService.DataBean>>() {
                    }.getType();
                    // If Gson returns null, as it does for an empty string, the page list stays
                    // empty.
                    List<VoluService.DataBean> dataBeans = gson.fromJson(data, listType);
                    if (dataBeans != null) list.addAll(dataBeans);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // Page 1 replaces the list and any later page appends to it; after pages 1 and 2 of ten
        // items each, the list holds 20.
        if (mPageManager.getPageIndex() == 1) {
            mVoluServiceDataBeans.clear();
        }
        // Runs even when the status was 0 or parsing failed; in that case an empty list is added
        // and refreshView still redraws.
        mVoluServiceDataBeans.addAll(list);

        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object item) {
        super.onAdapterItemClickListen(item);
        // Items from the adapter are cast to VoluService.DataBean, so any other item type fails
        // here.
        VoluService.DataBean dataBean = (VoluService.DataBean) item;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", dataBean.getActiTitle());
        map.put("_url", dataBean.getUrl());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUserServer.closeRealm();
    }
}
