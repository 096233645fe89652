/*
 * Loads a ranking from _url in the background and splits it into a three-entry top list and the
 * remaining entries for LoveVolTimeAdapter. An empty response calls loadError. Otherwise
 * parseMessages runs on the UI thread and refreshView is called. Both lists are created once and
 * handed to the adapter, so every load clears and refills them in place.
 */
package cn.brilelix.partybuild.fragment.voluntaryervice;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.love.LoveVolTimeAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.LoveVolTime;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.MyDividerItemDecoration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 关爱服务时间排名 Fragment
 */
@EFragment(R.layout.xrecycleview)
public class LoveVolTimeFragment extends BaseRecycleFragment {
    @FragmentArg
    String _url;
    /**
     * Top three entries, held in the order second, first, third.
     */
    private List<LoveVolTime> mTopThree = new ArrayList<>();
    /**
     * Placeholder entry followed by the fourth and later entries, or nothing when the response was
     * empty.
     */
    private List<LoveVolTime> mLoveVolTimes = new ArrayList<>();

    @AfterViews
    void setViews() {
        setNoMoreFooter();
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL).setSpace(2).setStepPosition(0, 1).setDividerColor(ContextCompat.getColor(getActivity(), R.color.colorEaeaea));
        xrecycleview.addItemDecoration(myDividerItemDecoration);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        // The adapter shares these two list objects; replacing either field would cut it off from
        // later loads.
        return new LoveVolTimeAdapter(getActivity(), mLoveVolTimes, mTopThree);
    }

    @Background
    @Override
    protected void loadData() {
        // Fetches the URL with no query fields.
        String servData = NetHelper.getNoField(_url, ((BaseActivity) getActivity()).getRetrofit());
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
            refreshView();
        }

    }

    @UiThread
    void parseMessages(String servData) {
        List<LoveVolTime> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A status of 0, or a missing status (optInt gives 0), means failure and shows desc as
            // a toast.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                // A missing key yields an empty string, not null, and Gson returns null for that,
                // which the next check handles.
                String data = jsonObject.optString("data");
                if (data != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<LoveVolTime>>() {
                    }.getType();
                    List<LoveVolTime> loveVolTimes = gson.fromJson(data, listType);
                    if (loveVolTimes != null) list.addAll(loveVolTimes);
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // A parse error is only logged here; the lists below are still cleared, leaving the
            // ranking empty.
            Loger.e("json parse error-->>" + e.getMessage());
        }
        mLoveVolTimes.clear();
        if (!list.isEmpty()) {
            // Added only when there is at least one entry, and always at index 0 of mLoveVolTimes.
            mLoveVolTimes.add(new LoveVolTime(-1092));
        }
        mTopThree.clear();
        // Example with four entries A, B, C, D: the top list becomes B, A, C because index 1 is
        // inserted at the front, and mLoveVolTimes becomes placeholder, D.
        for (int i = 0; i < list.size(); i++) {
            if (i < 3) {
                if (i == 1) {
                    mTopThree.add(0, list.get(i));
                } else {
                    mTopThree.add(list.get(i));
                }
            } else {
                mLoveVolTimes.add(list.get(i));
            }
        }
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        Loger.d(o);
    }
}
