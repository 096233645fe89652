/*
 * Lists the people and groups that a task can be assigned to, fetched page by page from the
 * server, and lets the user pick entries or drill into a group. loadData builds the query from the
 * token, the search keyword, an optional branchid and the page numbers. It hands the response to
 * parseMessages, which merges the page into mJiaoBanorList and refreshes the list. Tapping a
 * non-user entry pushes a nested instance scoped to that entry's id. The select callback toggles
 * the entry's flag in the adapter, passes every flagged entry to mJiaoBanorServer (delete, then
 * add) and closes the activity. mJiaoBanorServer is created in setUpViews and closed in onDestroy.
 */
package cn.brilelix.partybuild.fragment.visitcontact;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.visitcontact.JiaoBanAdapter;
import cn.brilelix.partybuild.data.contactor.JiaoBanor;
import cn.brilelix.partybuild.data.server.JiaoBanorServer;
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

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交办人选择页面.
 */
@EFragment(R.layout.activity_contact)
public class JiaoBanorFragment extends BaseRecycleFragment implements JiaoBanAdapter.SelectClickListener {

    public static final String TAG = JiaoBanorFragment.class.getName();

    @ViewById
    EditText keyword;
    @FragmentArg
    int branchid;//如果是党支部的组织ID，则跳转过来的时候有值

    private List<JiaoBanor> mJiaoBanorList = new ArrayList<>();
    private JiaoBanAdapter mJiaoBanAdapter;
    private String keyWords;
    private JiaoBanorServer mJiaoBanorServer;

    @Override
    protected void setUpViews() {
        // Created at view setup so the select callback and onDestroy have an instance to use.
        mJiaoBanorServer = new JiaoBanorServer();
        super.setUpViews();
        keyword.setHint("选择交办对象");
        xrecycleview.setBackgroundColor(Color.WHITE);
        // The first load uses whatever text the field holds at setup; only search() updates
        // keyWords after that.
        keyWords = keyword.getText().toString().trim();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        mJiaoBanAdapter = new JiaoBanAdapter(getActivity(), mJiaoBanorList, this);
        return mJiaoBanAdapter;
    }

    @Override
    @Background
    protected void loadData() {

        // The fragment may be detached by the time this background call runs, and the casts below
        // need its activity.
        if (getActivity() == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        params.put("keyword", keyWords);
        // A branchid of 0 means no argument was given (the top level), so the parameter is left
        // out and the server sees an unscoped query.
        if (branchid != 0) {
            params.put("branchid", branchid);
        }
        params.put("pageIndex", mPageManager.getPageIndex());
        params.put("pageSize", mPageManager.getPageSize());
        String servData = NetHelper.getByFieldMap("https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=getvisitcontactjiaobanobject", ((BaseActivity) getActivity()).getRetrofit(), params);
        // A null or empty response is treated as a failed load rather than being parsed.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }

    }


    @UiThread
    void parseMessages(String result) {
        List<JiaoBanor> jiaoBanorList = new ArrayList<>();
        try {
            JSONObject wholeObj = new JSONObject(result);
            // optInt yields 0 for a missing or non-numeric status, so such a response counts as
            // failure and its desc is shown as a toast.
            if (!"0".equals("" + wholeObj.optInt("status"))) {
                JSONObject data = wholeObj.optJSONObject("data");
                if (data != null) {
                    mPageManager.setPageCount(data.optInt("pagecount"));
                    // The inner "data" array is read as raw text and deserialized by Gson; a null
                    // result is skipped at the next step, leaving the page empty.
                    String dataArray = data.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<JiaoBanor>>() {
                    }.getType();
                    List<JiaoBanor> datas = gson.fromJson(dataArray, listType);
                    if (datas != null) jiaoBanorList.addAll(datas);
                }
            } else {
                showToastInUI(getActivity(), wholeObj.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // Page 1 replaces the list (new search or reload), and later pages append. On a parse
        // failure an empty page still passes through here, so the view refreshes anyway.
        if (mPageManager.getPageIndex() == 1) {
            mJiaoBanorList.clear();
        }
        mJiaoBanorList.addAll(jiaoBanorList);
        refreshView();

    }

    @Override
    public void onAdapterItemClickListen(Object obj) {
        super.onAdapterItemClickListen(obj);
        JiaoBanor jiaoBanor = (JiaoBanor) obj;
        // Entries whose isuser is not 1 act as groups: a new instance receives the entry's id as
        // branchid and goes on the back stack, so back() returns to this level.
        if (jiaoBanor.getIsuser() != 1) {
            JiaoBanorFragment fragment = new JiaoBanorFragment_();
            Bundle bundle = new Bundle();
            bundle.putInt("branchid", jiaoBanor.getId());
            fragment.setArguments(bundle);
            showFragmentCanBackStack(R.id.container, getActivity(), fragment, TAG);
        }

    }

    @Click
    void search() {
        // Re-reads the field so that reload() queries with the current text.
        keyWords = keyword.getText().toString().trim();
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mJiaoBanorServer.closeRealm();

    }

    @Click
    void back() {
        // Pops a nested group level if one exists; at the top level it closes the activity
        // instead.
        if (!popBackStack(getActivity())) {
            getActivity().finish();
        }

    }

    @Override
    public void onSelectClickListener(JiaoBanor jiaoBanor) {
        // Flags are keyed by list position. The entry is matched by reference (==), so only the
        // exact object shown in the list flips.
        SparseBooleanArray isSelected = mJiaoBanAdapter.getIsSelected();
        for (int i = 0; i < mJiaoBanorList.size(); i++) {
            if (mJiaoBanorList.get(i) == jiaoBanor) {
                isSelected.put(i, !isSelected.get(i));
                break;
            }
        }
        mJiaoBanAdapter.setIsSelected(isSelected);

        List<JiaoBanor> selList = new ArrayList<>();
        // Collects all flagged positions in list order. For example, if 0 and 2 are flagged and
        // item 1 is tapped, items 0, 1 and 2 are saved.
        for (int i = 0; i < mJiaoBanorList.size(); i++) {
            if (mJiaoBanAdapter.getIsSelected().get(i)) {
                selList.add(mJiaoBanorList.get(i));
            }
        }
        // The stored set is cleared before the new selection is added, so it always mirrors the
        // current flags.
        mJiaoBanorServer.deleJiaoBanorFromRealm();
        mJiaoBanorServer.addJiaoBanorToRealms(selList);
        // A single select tap ends the screen, so only one toggle happens per visit unless flags
        // were set before.
        getActivity().finish();
    }

}
