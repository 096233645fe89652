/*
 * Lists aid records for one year and lets the user narrow them by completion state and by name.
 * The server response fills a full list. A second list, shared with the adapter, holds the records
 * currently shown, so each filter clears and refills it and then refreshes the view. The text of
 * the state label doubles as the filter setting: "已完成" keeps records whose completion flag is 1,
 * "未完成" keeps those with 0, and any other text keeps all. Both the load result and the filters
 * depend on that label.
 */
package cn.brilelix.partybuild.activity.accuratehelp;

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
import cn.brilelix.partybuild.adapter.accuratehelp.AccurateHelpAdapter;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.accuratehelp.AccurateHelp;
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

@EActivity(R.layout.activity_record_contact)
public class AccurateHelpListActivity extends XrecycleviewActivity {

    @Extra
    String flag;
    @Extra
    int year;

    @ViewById
    EditText keyword;
    @ViewById
    TextView state;
    @ViewById(R.id.content_root)
    LinearLayout contentRoot;

    private ViewPopupWindow mPop;
    private int partyMemberId;
    UserServer mUserServer = new UserServer();
    /**
     * Every record from the last response; filters always start from this list.
     */
    List<AccurateHelp> mAccurateHelpList = new ArrayList<>();
    /**
     * The subset actually displayed; it is the same instance given to the adapter.
     */
    List<AccurateHelp> mShowAccurateHelpList = new ArrayList<>();

    @Override
    protected void setUpViews() {
        setBarTitle("帮扶记录", Gravity.CENTER);
        keyword.setHint("请输入帮扶对象名字");
        User user = mUserServer.queryUserFromRealm();
        partyMemberId = user.getPartyMemberId();
        setNoMoreFooter();
        // Personal mode starts filtered to unfinished records by setting the label that
        // parseMessages and search read.
        if ("personal".equals(flag))
            state.setText("未完成");
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new AccurateHelpAdapter(this, mShowAccurateHelpList);
    }

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", getMyPrefs().token().get());
        // An absent year extra leaves the int at 0, so the current calendar year is requested
        // instead.
        if (year != 0)
            map.put("year", year);
        else
            map.put("year", Calendar.getInstance().get(Calendar.YEAR));

        String servData = NetHelper.getByFieldMap("https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=precisionhelplist", getRetrofit(), map);
        if (TextUtils.isEmpty(servData))
            loadError();
        else {
            // parseMessages is annotated to run on the UI thread, so both lists are modified only
            // there.
            parseMessages(servData);
            refreshView();
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<AccurateHelp> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Only status 0 counts as failure; any other value, and a missing status, which optInt
            // reads as 0 and so also fails. Example: status 1 parses the data array, status 0
            // shows the server's "desc" as a toast.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                String data = jsonObject.optString("data");
                // optString returns an empty string rather than null when the key is missing. Gson
                // then yields null, which the next check guards.
                if (data != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AccurateHelp>>() {
                    }.getType();
                    List<AccurateHelp> accurateHelps = gson.fromJson(data, listType);
                    if (accurateHelps != null) list.addAll(accurateHelps);
                }

            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // On a failed or unparsable response the list stays empty, so the screen is cleared rather
        // than keeping old records.
        mAccurateHelpList.clear();
        mAccurateHelpList.addAll(list);

        mShowAccurateHelpList.clear();
        // The freshly loaded records are filtered by whatever state the label currently shows.
        if ("已完成".equals(state.getText())) {
            for (AccurateHelp accurateHelp : mAccurateHelpList) {
                if ( accurateHelp.getIscompleted() == 1)
                    mShowAccurateHelpList.add(accurateHelp);
            }
        } else if ("未完成".equals(state.getText())) {
            for (AccurateHelp accurateHelp : mAccurateHelpList) {
                if ( accurateHelp.getIscompleted() == 0)
                    mShowAccurateHelpList.add(accurateHelp);
            }
        } else {
            mShowAccurateHelpList.addAll(mAccurateHelpList);
        }
    }


    @Click
    void search() {
        // An empty keyword matches every record that has a name, because every string contains "".
        String _keyword = keyword.getText().toString().trim();
        mShowAccurateHelpList.clear();
        for (AccurateHelp accurateHelp : mAccurateHelpList) {
            // Records with no object name are never shown by a search, whatever the keyword.
            if (!TextUtils.isEmpty(accurateHelp.getAssistobjectname())) {
                // The two negated clauses apply the state label. Example: with the label "已完成", a
                // record whose flag is 0 is excluded even if its name matches.
                if (accurateHelp.getAssistobjectname().contains(_keyword)
                        && !("已完成".equals(state.getText()) && accurateHelp.getIscompleted() != 1)
                        && !("未完成".equals(state.getText()) && accurateHelp.getIscompleted() != 0)) {
                    mShowAccurateHelpList.add(accurateHelp);
                }
            }
        }
        refreshView();
    }

    @Click
    void state() {
        // A new popup is inflated on each click and mPop keeps only the latest, which is the one
        // dismissed on destroy.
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
                // Changing state rebuilds the shown list from all records and ignores any typed
                // keyword.
                mShowAccurateHelpList.clear();
                if (checkedId == R.id.all) {
                    mShowAccurateHelpList.addAll(mAccurateHelpList);
                    state.setText("全   部");
                } else if (checkedId == R.id.finish) {
                    for (AccurateHelp accurateHelp : mAccurateHelpList) {
                        if ( accurateHelp.getIscompleted() == 1)
                            mShowAccurateHelpList.add(accurateHelp);
                    }
                    state.setText("已完成");
                } else {
                    for (AccurateHelp accurateHelp : mAccurateHelpList) {
                        if ( accurateHelp.getIscompleted() == 0)
                            mShowAccurateHelpList.add(accurateHelp);
                    }
                    state.setText("未完成");
                }
                refreshView();
                mPop.dismiss();
            }
        });
    }

    @Override
    public void onAdapterItemClickListen(Object bean) {
        super.onAdapterItemClickListen(bean);
        // The clicked bean is cast to an aid record, since the adapter is built over that type.
        AccurateHelp accurateHelp = (AccurateHelp) bean;

        Map<String, Object> map = new HashMap<>();
        map.put("_title", accurateHelp.getAssistobjectname());
        map.put("_url", accurateHelp.getUrl());
        openActivity(WebViewActivity_.class,map);
    }

    @Override
    public void onDestroy() {
        // Closes the Realm opened when the user was read during setup. A still-visible popup is
        // dismissed so its window is not leaked past the activity.
        mUserServer.closeRealm();
        if (mPop != null) {
            mPop.dismiss();
        }
        super.onDestroy();
    }
}
