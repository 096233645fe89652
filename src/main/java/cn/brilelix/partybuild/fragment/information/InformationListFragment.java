/*
 * Shows one paged list of information items for the column id given as infoType, and opens the
 * tapped item in a web view. loadData runs on a background thread and sends the token, column and
 * page numbers from the inherited mPageManager to the informationinn request. It then posts
 * parseMessages and refreshView to the UI thread. parseMessages fills mInformations, the same list
 * that setBaAdapter passed to the adapter, so the adapter shows whatever the fragment puts in that
 * list.
 */
package cn.brilelix.partybuild.fragment.information;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.information.InformationAdapter;
import cn.brilelix.partybuild.data.information.Information;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息驿站
 */
@EFragment(R.layout.xrecycleview)
public class InformationListFragment extends BaseRecycleFragment {

    /**
     * Column id sent to the server; InformationFragment supplies it through the arguments bundle
     * under the same key.
     */
    @FragmentArg
    int infoType;
    private List<Information> mInformations = new ArrayList<>();

    @AfterViews
    void setViews() {
        xrecycleview.setPadding(0, 0, 0, 8);
        getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorEaeaea));
    }


    @Override
    protected BaseAdapter setBaAdapter() {
        return new InformationAdapter(getActivity(), mInformations);
    }

    @Background
    @Override
    protected void loadData() {
        String servData;
        Map<String, Object> map = new HashMap<>();
        // The token comes from the hosting activity's preferences, so the host must be a
        // BaseActivity or the cast throws.
        map.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        map.put("infoType", infoType);
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        servData = NetHelper.getByFieldMap("https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=informationinn",
                ((BaseActivity) getActivity()).getRetrofit(), map);
        // An empty or null reply ends the load through loadError and leaves the list untouched.
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        // Both calls are posted to the UI thread in this order, so the refresh sees the parsed
        // items.
        parseMessages(servData);
        refreshView();
    }

    @UiThread
    void parseMessages(String servData) {
        List<Information> informations = new ArrayList<>();
        try {
            JSONObject job = new JSONObject(servData);
            // Any status other than 0 counts as success. A missing status reads as 0 and takes the
            // toast branch: status 1 parses the page, status 0 shows desc.
            if (!"0".equals("" + job.optInt("status"))) {
                job = job.optJSONObject("data");
                // A missing data object becomes an empty one, so pagecount reads as 0 and the item
                // string is empty.
                if (job == null) job = new JSONObject();
                mPageManager.setPageCount(job.optInt("pagecount"));
                String data = job.optString("data");

                Gson gson = new Gson();
                Type listType = new TypeToken<List<Information>>() {
                }.getType();
                // Gson returns null for an empty string, and the null check below turns that into
                // an empty page.
                List<Information> parsedJson = gson.fromJson(data, listType);

                if (parsedJson != null) informations.addAll(parsedJson);
            } else {
                showToastInUI(getActivity(), job.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
        }
        // Page 1 replaces the list and later pages append to it. This also runs after a parse
        // error or a status 0 reply, in which case nothing is added.
        if (mPageManager.getPageIndex() == 1)
            mInformations.clear();
        mInformations.addAll(informations);
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        super.onAdapterItemClickListen(object);
        Information info = (Information) object;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", info.getTitle());
        map.put("_url", info.getUrl());
        map.put("_date", info.getFldate());
        openActivity(WebViewActivity_.class, getActivity(), map);
    }
}
