/*
 * Shows the community service records returned for the user's token in a paged list, with a
 * completion filter and a keyword search. loadData fetches one page in the background for the
 * chosen or current year, and parseMessages, posted to the UI thread, merges it into
 * mEnterCommunityList and rebuilds mShowEnterCommunityList from the text in state. search and the
 * popup opened by state rebuild the same shown list from the cache without a new request. Tapping
 * a record opens its url in WebViewActivity_.
 */
package cn.brilelix.partybuild.activity.entercommunity;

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
import cn.brilelix.partybuild.adapter.entercommunity.EnterCommunityAdapter;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.entercommunity.EnterCommunity;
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
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 进社区服务记录列表
 */
@EActivity(R.layout.activity_record_contact)
@OptionsMenu(R.menu.add_service_menu)
public class EnterCommunityListActivity extends XrecycleviewActivity {

    /**
     * Used for the user lookup in setUpViews; its Realm is closed in onDestroy.
     */
    UserServer mUserServer = new UserServer();
    private int partyMemberId;//党员Id

    @ViewById
    TextView state;

    /**
     * @usedFor 用于筛选条件, 为"personal"时默认只显示未完成的记录
     */
    @Extra
    String flag;

    @ViewById
    EditText keyword;

    @Extra
    int year;

    /**
     * Every record loaded so far, page after page; the filters and the search read from this
     * cache, never from the server.
     */
    List<EnterCommunity> mEnterCommunityList = new ArrayList<>();
    /**
     * Backing list of the adapter made in setBaAdapter, so it is always cleared and refilled in
     * place rather than reassigned, since the adapter keeps this reference.
     */
    List<EnterCommunity> mShowEnterCommunityList = new ArrayList<>();//用于筛选，

    @ViewById(R.id.content_root)
    LinearLayout contentRoot;

    /**
     * The most recent state popup, kept so that onDestroy can dismiss it.
     */
    private ViewPopupWindow mPop;

    @Override
    protected void setUpViews() {
        setBarTitle("服务记录", Gravity.CENTER);
        keyword.setHint("请输入服务对象名字");
        User user =mUserServer.queryUserFromRealm();
        partyMemberId = user.getPartyMemberId();
        setNoMoreFooter();
        // The text in state is the filter that parseMessages applies, so with "personal" the first
        // page and every later one show only records whose completion flag is "否".
        if ("personal".equals(flag)) {
            state.setText("未完成");
        }
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new EnterCommunityAdapter(this, mShowEnterCommunityList);
    }

    @Background
    @Override
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", getMyPrefs().token().get());
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        // An extra of 0 counts as no year: opened without one, the request asks for the current
        // calendar year.
        if (year != 0) {
            map.put("year", year);
        } else {
            map.put("year", Calendar.getInstance().get(Calendar.YEAR));
        }
        String servData = NetHelper.getByFieldMap("https://service.example/WebService/AppHandler.ashx?requesttype=getservelist",
                getRetrofit(), map);
        // An empty reply counts as a failed load and leaves both lists untouched.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
            refreshView();
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<EnterCommunity> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt returns 0 when status is missing or not a number, so such a reply is also
            // handled as an error: desc is toasted and list stays empty.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
            } else {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    // The page count comes from the lowercase key pagecount; the records arrive as
                    // a JSON array string under data.data and Gson turns it into EnterCommunity
                    // objects.
                    mPageManager.setPageCount(jsonObject.optInt("pagecount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<EnterCommunity>>() {
                    }.getType();
                    List<EnterCommunity> ts = gson.fromJson(data, listType);
                    if (ts != null) list.addAll(ts);
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 1 replaces the cache and later pages append, so even a failed page-1 reply (status
        // 0 on a refresh) leaves the cache empty.
        if (mPageManager.getPageIndex() == 1)
            mEnterCommunityList.clear();
        mEnterCommunityList.addAll(list);

        // Filter the whole cache by the label: "已完成" keeps records flagged "是", "未完成" keeps "否",
        // and any other text, such as "全   部", keeps every record.
        mShowEnterCommunityList.clear();
        if ("已完成".equals(state.getText())) {
            for (EnterCommunity enterCommunity :
                    mEnterCommunityList) {
                if ("是".equals(enterCommunity.getIscompleted()))
                    mShowEnterCommunityList.add(enterCommunity);
            }
        } else if ("未完成".equals(state.getText())) {
            for (EnterCommunity enterCommunity :
                    mEnterCommunityList) {
                if ("否".equals(enterCommunity.getIscompleted()))
                    mShowEnterCommunityList.add(enterCommunity);
            }
        } else {
            mShowEnterCommunityList.addAll(mEnterCommunityList);
        }
    }

    @Click
    void search() {
        // A record is kept when its serve project is non-empty, contains the keyword and passes
        // the same completion filter as the label; an empty keyword therefore keeps every record
        // with a non-empty serve project. Example: with label "未完成", a matching record flagged "是"
        // is dropped.
        String _keyword = keyword.getText().toString().trim();
        mShowEnterCommunityList.clear();
        for (EnterCommunity enterCommunity :
                mEnterCommunityList) {
            if (!TextUtils.isEmpty(enterCommunity.getServeproject()) && enterCommunity.getServeproject().contains(_keyword)
                    && !("已完成".equals(state.getText()) && !"是".equals(enterCommunity.getIscompleted()))
                    && !("未完成".equals(state.getText()) && !"否".equals(enterCommunity.getIscompleted())))
                mShowEnterCommunityList.add(enterCommunity);
        }
        refreshView();
    }

    @Click
    void state() {
        // Each tap inflates a new popup, shows it at the bottom of contentRoot and replaces mPop.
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
                // Filters the full cache, not the search result, so the keyword is not reapplied;
                // the label written here also filters later pages. Any id other than all or finish
                // counts as unfinished.
                mShowEnterCommunityList.clear();
                if (checkedId == R.id.all) {
                    mShowEnterCommunityList.addAll(mEnterCommunityList);
                    state.setText("全   部");
                } else if (checkedId == R.id.finish) {
                    for (EnterCommunity enterCommunity :
                            mEnterCommunityList) {
                        if ("是".equals(enterCommunity.getIscompleted()))
                            mShowEnterCommunityList.add(enterCommunity);
                    }
                    state.setText("已完成");
                } else {
                    for (EnterCommunity enterCommunity :
                            mEnterCommunityList) {
                        if ("否".equals(enterCommunity.getIscompleted()))
                            mShowEnterCommunityList.add(enterCommunity);
                    }
                    state.setText("未完成");
                }
                refreshView();
                mPop.dismiss();
            }
        });
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        // The record's servecontent becomes the page title and its url the address, passed under
        // the keys _title and _url.
        EnterCommunity enterCommunity = (EnterCommunity) o;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", enterCommunity.getServecontent());
        map.put("_url", enterCommunity.getUrl());
        openActivity(WebViewActivity_.class, map);
    }

    @OptionsItem(R.id.addService)
    boolean addService() {
        openActivity(CommunityProjectsActivity_.class);
        return false;
    }

    @Override
    public void onDestroy() {
        // Releases the Realm used for the user lookup and dismisses the last popup so it does not
        // stay attached to a destroyed window.
        mUserServer.closeRealm();
        if (mPop != null)
            mPop.dismiss();

        super.onDestroy();
    }
}
