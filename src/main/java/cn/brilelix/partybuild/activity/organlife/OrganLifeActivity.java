/*
 * Shows a paged list of organisation-life records that can be filtered by type and by date.
 * setUpViews reads the current user's ids, fills the type table and then hands off to the base
 * list setup. loadData runs in the background and builds a query from the page position, the
 * optional filters and the ids; parseMessages then merges the result on the UI thread. Picking a
 * type from the popup or a date from the dialog stores the filter in the shared type or time field
 * and calls reload. Tapping a record opens it in a web view whose address comes from the
 * server-supplied base URL.
 */
package cn.brilelix.partybuild.activity.organlife;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.organlife.OrganLifeAdapter;
import cn.brilelix.partybuild.adapter.organlife.OrganLifeConditionAdapter;
import cn.brilelix.partybuild.data.organlife.OrganLife;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;
import cn.brilelix.partybuild.view.MyDividerItemDecoration;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;
import cn.brilelix.partybuild.view.ViewPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_organ_life)
public class OrganLifeActivity extends XrecycleviewActivity {

    @Extra
    String _title;
    @ViewById(R.id.top_title)
    TextView tvTopTitle;
    String topTitle;
    String topUrl;

    @ViewById(R.id.type)
    TextView tvType;

    @ViewById(R.id.time)
    TextView tvTime;

    /**
     * This list is handed to the adapter in setBaAdapter, so it is changed in place and never
     * replaced.
     */
    List<OrganLife> mOrganLifes = new MSaveList<>();

    OrganLifeAdapter mOrganLifeAdapter;

    UserServer mUserServer = new UserServer();

    int userId;
    int partyMemberId;

    ViewPopupWindow mPop;

    // display name -> type code sent to the server
    Map<String, String> types = new HashMap<>();

    @Override
    protected void setUpViews() {
        // Both ids come from the locally stored user and are sent with every page request.
        userId = mUserServer.queryUserFromRealm().getUserId();
        partyMemberId = mUserServer.queryUserFromRealm().getPartyMemberId();

        setBarTitle(_title, Gravity.CENTER);

        types.put("三会一课", "SHYK");
        types.put("组织生活会", "ZZSHH");
        types.put("民主生活会", "MZSHH");
        types.put("民主评议党员", "MZPYDY");
        types.put("党员活动日", "DYHDR");

        // The ids and the type table are filled before the base setup runs, so they are ready for
        // anything that setup triggers.
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        mOrganLifeAdapter = new OrganLifeAdapter(this, mOrganLifes);
        return mOrganLifeAdapter;
    }

    /**
     * These are the current filters, set by the click handlers and read by loadData. Null or empty
     * means no filter.
     */
    String type;
    String time;

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        if (!TextUtils.isEmpty(type))
            map.put("type", type);

        // "时间" is the placeholder shown when no date is picked, so it is treated like an empty
        // filter and the time parameter is left out.
        if (!TextUtils.isEmpty(time) && !"时间".equals(time))
            map.put("time", time);

        map.put("userId", userId);
        map.put("partyMemberId", partyMemberId);

        String servData = NetHelper.getByFieldMap("http://www.partybuild.example/mobile/organLife/getMobilePage", getRetrofit(), map);
        // An empty response goes to loadError instead of being parsed.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }



    @UiThread
    void parseMessages(String servData) {
        List<OrganLife> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A status of 0, which is also what optInt returns when the key is missing, counts as
            // failure and shows desc. Any other value is parsed as data.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                jsonObject = jsonObject.optJSONObject("data");
                // A missing object is replaced by an empty one, so the later optString and optInt
                // calls return defaults (empty string, 0) instead of failing.
                if (jsonObject == null) jsonObject = new JSONObject();

                topTitle = jsonObject.optString("title");
                topUrl = jsonObject.optString("url");

                jsonObject = jsonObject.optJSONObject("page");
                if (jsonObject == null) jsonObject = new JSONObject();
                // The page count from the response drives the base page manager. A missing page
                // object sets it to 0.
                mPageManager.setPageCount(jsonObject.optInt("pageCount"));

                String data = jsonObject.optString("data");

                Gson gson = new Gson();
                Type type = new TypeToken<List<OrganLife>>() {
                }.getType();
                List<OrganLife> organLifes = gson.fromJson(data, type);
                // fromJson returns null for an empty data string, so only a non-null result is
                // added.
                if (organLifes != null) list.addAll(organLifes);

            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // Page 1 means a fresh load or a reload, so earlier rows are dropped; later pages append.
        // On a failed parse, page 1 is still cleared and the list shows empty.
        if (mPageManager.getPageIndex() == 1) {
            mOrganLifes.clear();
        }
        mOrganLifes.addAll(list);
        refreshView();
    }

    @Override
    protected void refreshView() {
        super.refreshView();

        // The header shows the title from the last response whose status was not 0. A failed
        // response leaves the previous title in place.
        tvTopTitle.setText(topTitle);
    }


    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);

        OrganLife organLife = (OrganLife)o;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", organLife.getTheme());
        // The detail URL is the base URL from the response plus the record id. For example, base
        // ".../detail" and id 12 give ".../detail?id=12".
        map.put("_url", topUrl + "?id=" + organLife.getId());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        // Releases the Realm held by mUserServer before the activity is torn down.
        mUserServer.closeRealm();
        super.onDestroy();
    }


    @Click(R.id.type_top)
    void type(View v){

        // Each click builds a new popup and list. mPop holds only the latest popup, and that is
        // the one the item handler dismisses.
        View view = getLayoutInflater().inflate(R.layout.popup_action, null);
        mPop = new ViewPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mPop.showAsDropDown(v, 0, 0);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL).setSpace(1).setDividerColor(ContextCompat.getColor(this, R.color.colorEee));
        recyclerView.addItemDecoration(myDividerItemDecoration);

        // The options come from the HashMap's key set, so they do not appear in the order they
        // were added in setUpViews.
        List<String> showConditions = new ArrayList<>(types.keySet());
        OrganLifeConditionAdapter organLifeConditionAdapter = new OrganLifeConditionAdapter(this, showConditions);
        recyclerView.setAdapter(organLifeConditionAdapter);

        organLifeConditionAdapter.setAdapterItemClickListen(new BaseAdapter.AdapterItemClickListen() {
            @Override
            public void onAdapterItemClickListen(Object o) {
                // The chosen display name is mapped back to the code sent as the type parameter.
                type = types.get(o);

                tvType.setText((String)o);
                mPop.dismiss();

                mOrganLifeAdapter.setDefaultTypes((String) o);
                // The adapter is told the chosen type before reloading, and the next loadData
                // reads the new type field.
                reload();
            }
        });
        organLifeConditionAdapter.notifyDataSetChanged();
    }


    @Click(R.id.time_top)
    void time(View v){
        ViewDateTimePickDialog dateTimePicKDialog = null;
        // While the label still shows the placeholder, the dialog opens on today's date in
        // yyyy-MM-dd form. Otherwise it opens on the date currently shown.
        if ("时间".equals(tvTime.getText().toString().trim())) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            dateTimePicKDialog = new ViewDateTimePickDialog(this, true, false, sdf.format(cal.getTime()));
            dateTimePicKDialog.dateTimePicKDialog(tvTime);
        } else {
            dateTimePicKDialog = new ViewDateTimePickDialog(this, true, false, tvTime.getText().toString().trim());
            dateTimePicKDialog.dateTimePicKDialog(tvTime);
        }

        dateTimePicKDialog.setClickListener(new ViewDateTimePickDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClickListener(String selectDate, int _clearFlag) {
                // A clear flag of 0 means the date was cleared: the label and the time field go
                // back to the placeholder, which loadData skips. Any other value keeps the picked
                // date as the filter.
                if (_clearFlag != 0) {
                    time = selectDate;
                } else {
                    tvTime.setText("时间");
                    time = "时间";
                }

                reload();
            }
        });

    }
}
