/*
 * Shows the current party member's signed-up volunteer activities as a paged list. The user can
 * filter it by a title search and two fixed drop-down filters. Every request carries memId, which
 * setUpViews reads from the local user record, along with the current title, activity status and
 * review status. The response is parsed on the UI thread in the same envelope format as the
 * general activity list, and tapping an item opens its page in a web view.
 */
package cn.brilelix.partybuild.activity.voluntaryservice.action;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.action.MicroActionConditionAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.action.MyActionAdapter;
import cn.brilelix.partybuild.data.server.UserServer;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_myaction)
public class MyActionActivity extends XrecycleviewActivity {
    /**
     * Current filters: actiTitle comes from the search box, and actState and checkState come from
     * the popups. All three stay null until the user sets them.
     */
    private String actiTitle, actState, checkState;
    private ViewPopupWindow mPop;
    private List<MicroAction> mMicroActions = new ArrayList<>();
    @ViewById EditText edit;
    @ViewById TextView state;

    UserServer mUserServer = new UserServer();

    int memId;

    @Override
    protected void setUpViews() {
        // memId is read before super.setUpViews() so it is already set for any loading that step
        // starts.
        memId = mUserServer.queryUserFromRealm().getPartyMemberId();
        super.setUpViews();
        setBarTitle("我报名的活动", Gravity.CENTER);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MyActionAdapter(this, mMicroActions);
    }

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        map.put("memId", memId);
        // actiTitle is sent on every request, even when it is null or "". The two status filters
        // are added only when they are non-empty.
        map.put("actiTitle", actiTitle);
        if (!TextUtils.isEmpty(actState))
            map.put("actiStatus", actState);
        if (!TextUtils.isEmpty(checkState))
            map.put("isRecruit", checkState);

        String servData = NetHelper.getByFieldMap(" http://djfront.example/mobile/volActivity/getVolActivityPage", mRetrofit, map);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        if (mMicroActions.isEmpty()) {

        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<MicroAction> list = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(servData);
            // As in the general list, a missing or 0 "status" counts as failure and shows "desc".
            // Any other value reads pageCount and the nested "data" array.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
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
        // Page 1 replaces the shown items and later pages append to them.
        if (mPageManager.getPageIndex() == 1)
            mMicroActions.clear();
        mMicroActions.addAll(list);
    }
    @Click({R.id.state, R.id.ck_state})
    void condition(TextView view) {
        showViewPopupWindow(view);
    }

    /**
     * The options are fixed here, not fetched from the server. Each list starts with a name-only
     * header row, and the rows after it carry the codes sent to the server.
     */
    private void showViewPopupWindow(final TextView view) {
        View popView = getLayoutInflater().inflate(R.layout.popup_action, null);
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
        if (view.getId() == R.id.state) {
            showConditions.add(new ActionConditon("活动状态"));
            showConditions.add(new ActionConditon("未开始", "NotStart"));
            showConditions.add(new ActionConditon("活动中", "Starting"));
            showConditions.add(new ActionConditon("已结束", "Finish"));
        } else if (view.getId() == R.id.ck_state) {
            showConditions.add(new ActionConditon("报名审核"));
            // The review codes are "0" and "1". Both are non-empty strings, so picking "未通过" sends
            // isRecruit=0 and is not dropped the way an empty code would be.
            showConditions.add(new ActionConditon("未通过", "0"));
            showConditions.add(new ActionConditon("已通过", "1"));
        }

        microActionConditionAdapter.setAdapterItemClickListen(new BaseAdapter.AdapterItemClickListen() {
            @Override
            public void onAdapterItemClickListen(Object o) {
                // The chosen code goes into actState (sent as actiStatus) or checkState (sent as
                // isRecruit), depending on which view opened the popup. The list then reloads.
                if (view.getId() == R.id.state)
                    actState = ((ActionConditon) o).getCode();
                else if (view.getId() == R.id.ck_state)
                    checkState = ((ActionConditon) o).getCode();
                view.setText(((ActionConditon) o).getName());
                reload();
                mPop.dismiss();
            }
        });
        microActionConditionAdapter.notifyDataSetChanged();
    }
    @Click
    void search() {
        // The box text is trimmed before it is stored, so a box holding only spaces sends "" as
        // actiTitle.
        actiTitle = edit.getText().toString().trim();
        reload();
    }
    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        MicroAction micro = (MicroAction) o;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", micro.getActiTitle());
        map.put("_url", micro.getUrl());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the queryUserFromRealm call in setUpViews, which used mUserServer.
        mUserServer.closeRealm();
    }
}
