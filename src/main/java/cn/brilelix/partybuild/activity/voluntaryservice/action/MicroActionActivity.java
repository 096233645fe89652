/*
 * Shows a paged list of volunteer micro-activities and lets the user narrow it with three
 * drop-down filters. loadData runs off the UI thread, sends the page number, page size and any
 * chosen filter codes, then hands the JSON to parseMessages, which runs on the UI thread. The
 * filter options come from one server request, made on the first filter click and cached in
 * mStringListMap. Each click after that builds a popup from that cache. Picking an option stores
 * its code in recState, actState or actType and reloads the list.
 */
package cn.brilelix.partybuild.activity.voluntaryservice.action;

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
import cn.brilelix.partybuild.adapter.voluntaryservice.action.MicroActionAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.action.MicroActionConditionAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.ActionConditon;
import cn.brilelix.partybuild.data.voluntaryservice.MicroAction;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.MyDividerItemDecoration;
import cn.brilelix.partybuild.view.ViewPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_micro_action)
@OptionsMenu(R.menu.myact_menu)
public class MicroActionActivity extends XrecycleviewActivity {
    /**
     * Codes of the chosen filters; they stay null until a popup row is picked, and loadData sends
     * only the ones that are non-empty.
     */
    private String recState, actState, actType;
    private ViewPopupWindow mPop;
    private List<MicroAction> mMicroActions = new ArrayList<>();
    /**
     * Filter options by group: "type", "recStatus", "actiStatus" and "volSearchCodeApprove".
     * parseCondition fills it, and its emptiness decides whether a click fetches options again.
     */
    Map<String, List<ActionConditon>> mStringListMap = new HashMap<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("微活动", Gravity.CENTER);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MicroActionAdapter(this, mMicroActions);
    }

    @Override
    @Background
    protected void loadData() {
        // Each filter is added only when TextUtils.isEmpty is false, so a null or "" code sends no
        // parameter at all rather than an empty one.
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        if (!TextUtils.isEmpty(recState))
            map.put("recStatus", recState);
        if (!TextUtils.isEmpty(actState))
            map.put("actiStatus", actState);
        if (!TextUtils.isEmpty(actType))
            map.put("serviceType1", actType);

        String servData = NetHelper.getByFieldMap(" http://djfront.example/mobile/volActivity/getVolActivityPage", mRetrofit, map);
        // An empty response goes to loadError and skips both parsing and refresh.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
            refreshView();
        }
    }

    /**
     * AndroidAnnotations runs this on the UI thread, so mMicroActions is only changed there even
     * though loadData calls it from a background thread.
     */
    @UiThread
    void parseMessages(String servData) {
        List<MicroAction> list = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(servData);
            // optInt gives 0 when "status" is missing, so a missing status counts as a failure
            // just like an explicit 0. Only a non-zero status reads "data".
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    // pageCount comes from the nested "data" object, and the item array is a
                    // second "data" field inside it, parsed by Gson into MicroAction objects.
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<MicroAction>>() {
                    }.getType();
                    List<MicroAction> ts = gson.fromJson(data, listType);
                    if (ts != null) list.addAll(ts);

                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 1 replaces the list and later pages append. For example, if page 1 returns 10 items
        // they replace what was shown, and page 2's 10 items are added after them. A failed page 1
        // still clears the list, because list is then empty.
        if (mPageManager.getPageIndex() == 1)
            mMicroActions.clear();
        mMicroActions.addAll(list);
    }

    @Click({R.id.type, R.id.rec_state, R.id.act_state})
    void conditionQuery(TextView v) {
        // The options are fetched only while the cache is empty. If the server answers with an
        // error, nothing is stored, so the next click asks again.
        if (mStringListMap.isEmpty()) {
            loadConditionData(v);
        } else {
            showViewPopupWindow(v);
        }
    }

    @Background
    void loadConditionData(TextView view) {
        String servData = NetHelper.getNoField("http://djfront.example/mobile/volActivity/getVolSearchCode", mRetrofit);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseCondition(servData, view);
        }
    }

    /**
     * Each option group is parsed with the same Gson list type. Three groups get a name-only
     * ActionConditon inserted at index 0, so the popup's first row is the catch-all choice.
     * "volSearchCodeApprove" is stored as parsed, without that row.
     */
    @UiThread
    void parseCondition(String servData, TextView view) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(servData);
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ActionConditon>>() {
                    }.getType();

                    String volSearchCodeApprove = jsonObject.optString("volSearchCodeApprove");
                    List<ActionConditon> volSearchCodeApproveLs = gson.fromJson(volSearchCodeApprove, listType);
                    mStringListMap.put("volSearchCodeApprove", volSearchCodeApproveLs);
                    String actiStatus = jsonObject.optString("actiStatus");
                    List<ActionConditon> actiStatusLs = gson.fromJson(actiStatus, listType);
                    if (actiStatusLs != null) actiStatusLs.add(0, new ActionConditon("全部"));
                    mStringListMap.put("actiStatus", actiStatusLs);

                    String type = jsonObject.optString("type");
                    List<ActionConditon> typeLs = gson.fromJson(type, listType);
                    if (typeLs != null) typeLs.add(0, new ActionConditon("全部"));
                    mStringListMap.put("type", typeLs);

                    String recStatus = jsonObject.optString("recStatus");
                    List<ActionConditon> recStatusLs = gson.fromJson(recStatus, listType);
                    if (recStatusLs != null) recStatusLs.add(0, new ActionConditon("全部"));
                    mStringListMap.put("recStatus", recStatusLs);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // The popup opens even when parsing failed, so the click still gives a visible response.
        showViewPopupWindow(view);
    }

    /**
     * A new popup and adapter are built on every click, and mPop always points to the latest one,
     * which the row listener dismisses. The clicked view's id picks both the option group to show
     * and the field the choice is written to.
     */
    private void showViewPopupWindow(final TextView view) {
        View popView = getLayoutInflater().inflate(R.layout.popup_action, null);
        // The popup is shown before its list is filled, and notifyDataSetChanged at the end makes
        // the rows appear.
        mPop = new ViewPopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.showAsDropDown(view, 10, 0);
        RecyclerView recyclerView = (RecyclerView) popView.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL)
                .setSpace(1)
                .setDividerColor(ContextCompat.getColor(this, R.color.colorEee));
        recyclerView.addItemDecoration(myDividerItemDecoration);
        final List<ActionConditon> showConditions = new ArrayList<>();
        final MicroActionConditionAdapter microActionConditionAdapter = new MicroActionConditionAdapter(this, showConditions);
        recyclerView.setAdapter(microActionConditionAdapter);

        showConditions.clear();
        List<ActionConditon> conditions = null;
        if (view.getId() == R.id.type)
            conditions = mStringListMap.get("type");
        else if (view.getId() == R.id.rec_state)
            conditions = mStringListMap.get("recStatus");
        else if (view.getId() == R.id.act_state)
            conditions = mStringListMap.get("actiStatus");
        // the condition lists are missing when the server answered with an error
        if (conditions != null)
            showConditions.addAll(conditions);
        microActionConditionAdapter.setAdapterItemClickListen(new BaseAdapter.AdapterItemClickListen() {
            @Override
            public void onAdapterItemClickListen(Object o) {
                // The chosen code goes into the filter that belongs to the clicked view, and the
                // view's text shows the option name. reload then fetches the list again with the
                // new filter set.
                if (view.getId() == R.id.type)
                    actType = ((ActionConditon) o).getCode();
                else if (view.getId() == R.id.rec_state)
                    recState = ((ActionConditon) o).getCode();
                else if (view.getId() == R.id.act_state)
                    actState = ((ActionConditon) o).getCode();
                view.setText(((ActionConditon) o).getName());
                reload();
                mPop.dismiss();
            }
        });
        microActionConditionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        MicroAction microAction = (MicroAction) o;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", microAction.getActiTitle());
        map.put("_url", microAction.getUrl());
        openActivity(WebViewActivity_.class, map);
    }

    /**
     * The menu item opens the list of activities the user has signed up for.
     */
    @OptionsItem(R.id.my_wish)
    boolean myWish() {
        openActivity(MyActionActivity_.class);
        return false;
    }
}
