/*
 * Shows the visit records for one year, fetched in a single request, with a local keyword search
 * and a completion-state filter chosen from a bottom popup. loadData runs in the background with
 * the token and year. parseMessages, on the UI thread, stores the full result in mVisitInfoList
 * and copies the rows that match the current state label into mShowVisitInfoList, which is the
 * list the adapter displays. search and the popup rebuild mShowVisitInfoList from the full list,
 * and tapping a record opens it in a web view.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.visitcontact.RecordContactAdapter;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.contactor.VisitInfo;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.ViewPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe：走访记录
 */
@EActivity(R.layout.activity_record_contact)
public class RecordContactActivity extends XrecycleviewActivity {


    @ViewById
    EditText keyword;
    @ViewById
    TextView state;
    @ViewById(R.id.content_root)
    LinearLayout contentRoot;
    UserServer mUserServer = new UserServer();
    @Extra
    int year;
    @Extra
    String flag;
    private int partyMemberId;

    /**
     * mVisitInfoList holds every record from the last load. mShowVisitInfoList is the subset
     * shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    List<VisitInfo> mVisitInfoList = new ArrayList<>();
    List<VisitInfo> mShowVisitInfoList = new ArrayList<>();
    private ViewPopupWindow mPop;

    @Override
    protected void setUpViews() {
        setBarTitle("走访记录", Gravity.CENTER);
        User user = mUserServer.queryUserFromRealm();
        // The user is dereferenced directly, so setup requires a user already stored locally.
        partyMemberId = user.getPartyMemberId();
        // The footer is set to no-more because the request carries no page parameters.
        setNoMoreFooter();
        // With the personal flag, the label starts at the unfinished text, so the first parse
        // keeps only records whose iscompleted is 0.
        if ("personal".equals(flag)) {
            state.setText("未完成");
        }
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new RecordContactAdapter(this, mShowVisitInfoList);
    }

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", getMyPrefs().token().get());
        // A year of 0, the default when the extra is absent, falls back to the current calendar
        // year.
        if (year != 0) {
            map.put("year", year);
        } else {
            Calendar calendar = Calendar.getInstance();
            map.put("year", calendar.get(Calendar.YEAR));
        }
        String servData = NetHelper.getByFieldMap("https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=visitcontactlist", getRetrofit(), map);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
            refreshView();
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<VisitInfo> visitInfoList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            String status = "" + jsonObject.optInt("status");
            // Only status 0 means failure, in which case desc is shown as a toast.
            if (!"0".equals(status)) {
                String data = jsonObject.optString("data");
                if (data != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<VisitInfo>>() {
                    }.getType();
                    List<VisitInfo> visitInfos = gson.fromJson(data, type);
                    if (visitInfos != null) visitInfoList.addAll(visitInfos);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
        }
        // The filter follows the label text. The finish label keeps iscompleted 1, the unfinished
        // label keeps 0, and any other text, including the all option's spaced label, keeps every
        // record. E.g. records flagged 1, 0, 1 under the finish label show two rows.
        mVisitInfoList.clear();
        mVisitInfoList.addAll(visitInfoList);
        mShowVisitInfoList.clear();
        if ("已完成".equals(state.getText())) {
            for (VisitInfo visitInfo : mVisitInfoList) {
                if (visitInfo.getIscompleted() == 1)
                    mShowVisitInfoList.add(visitInfo);
            }
        } else if ("未完成".equals(state.getText())) {
            for (VisitInfo visitInfo : mVisitInfoList) {
                if (visitInfo.getIscompleted() == 0)
                    mShowVisitInfoList.add(visitInfo);
            }
        } else {
            mShowVisitInfoList.addAll(mVisitInfoList);
        }

    }


    @Click
    void search() {
        // Search filters the full list, not the state-filtered one, so it discards the current
        // state choice. Records without an object name never appear in search results.
        String keywords = keyword.getText().toString().trim();
        mShowVisitInfoList.clear();
        for (VisitInfo visitInfo : mVisitInfoList) {
            if (!TextUtils.isEmpty(visitInfo.getVisitobjectname()) && visitInfo.getVisitobjectname().contains(keywords))
                mShowVisitInfoList.add(visitInfo);
        }
        refreshView();
    }

    @Click
    void state() {
        // A new popup is built on each tap; mPop points at the latest one so onDestroy can dismiss
        // it.
        View popView = getLayoutInflater().inflate(R.layout.popup_record_contact_state, null);
        mPop = new ViewPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.showAtLocation(contentRoot, Gravity.BOTTOM, 0, 0);
        popView.findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        popView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        RadioGroup stateRoot = (RadioGroup) popView.findViewById(R.id.state_root);
        stateRoot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                mShowVisitInfoList.clear();
                // Any checked id other than all or finish is treated as the unfinished choice, and
                // the label is set to match so later reloads keep the same filter.
                if (checkedId == R.id.all) {
                    mShowVisitInfoList.addAll(mVisitInfoList);
                    state.setText("全   部");
                } else if (checkedId == R.id.finish) {
                    for (VisitInfo visitInfo : mVisitInfoList) {
                        if (visitInfo.getIscompleted() == 1)
                            mShowVisitInfoList.add(visitInfo);
                    }
                    state.setText("已完成");
                } else {
                    for (VisitInfo visitInfo : mVisitInfoList) {
                        if (visitInfo.getIscompleted() == 0)
                            mShowVisitInfoList.add(visitInfo);
                    }
                    state.setText("未完成");
                }
                refreshView();
                mPop.dismiss();
            }
        });
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        super.onAdapterItemClickListen(object);
        VisitInfo visitInfo = (VisitInfo) object;
        Map<String, Object> map = new HashMap<>();
        // WebViewActivity_ receives the object name as _title and the record's url as _url.
        map.put("_title", visitInfo.getVisitobjectname());
        map.put("_url", visitInfo.getUrl());
        openActivity(WebViewActivity_.class, map);
    }


    @Override
    public void onDestroy() {
        // The user Realm is closed and any open popup is dismissed before the parent teardown
        // runs.
        mUserServer.closeRealm();
        if (mPop!=null){
            mPop.dismiss();
        }
        super.onDestroy();
    }
}
