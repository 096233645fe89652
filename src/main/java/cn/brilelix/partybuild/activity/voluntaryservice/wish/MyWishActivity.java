/*
 * Lists the wishes the user has claimed, page by page, with a status filter and a title search.
 * Each loadData call sends the current page, the year, isApprove and wishTitle to the wish-list
 * endpoint in the background. parseMessages stores the page count and either replaces or extends
 * mMicroWishs, the same list handed to MyWishAdapter. The state popup and the search button change
 * the filter fields and call reload, and tapping an item opens its page in a web view.
 */
package cn.brilelix.partybuild.activity.voluntaryservice.wish;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.wish.MyWishAdapter;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;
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

@EActivity(R.layout.activity_mywish)
public class MyWishActivity extends XrecycleviewActivity {

    @Extra
    String flag;

    private int isApprove;//0:全部，1：已完成状态，2：待完成
    @ViewById
    TextView state;
    @ViewById
    EditText edit;
    private ViewPopupWindow mPop;
    private List<MicroWish> mMicroWishs = new ArrayList<>();
    /**
     * Stays null until search is clicked, and is sent as-is with every page request.
     */
    private String wishTitle;

    int partyMemberId;

    UserServer mUserServer = new UserServer();

    @Override
    protected void setUpViews() {
        partyMemberId = mUserServer.queryUserFromRealm().getPartyMemberId();
        super.setUpViews();
        setBarTitle("我认领的心愿",Gravity.CENTER);
        if ("personal".equals(flag)) {
            state.setText("未完成");
            isApprove = 2;
        }
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        // The adapter shares mMicroWishs, so changes made in parseMessages reach it without
        // passing in a new list.
        return new MyWishAdapter(this, mMicroWishs);
    }

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", getMyPrefs().token().get());
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        // Only wishes of the current calendar year are requested.
        map.put("Year", Calendar.getInstance().get(Calendar.YEAR));
        map.put("isApprove", isApprove);
        map.put("wishTitle", wishTitle);

        String servData = NetHelper.getByFieldMap("https://www.service-portal.example/webservice/apphandler.ashx?requesttype=wishlist", mRetrofit, map);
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
        if (mMicroWishs.isEmpty()) {
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<MicroWish> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                // The reply nests a second data object holding pagecount and the item array as a
                // JSON string.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    mPageManager.setPageCount(jsonObject.optInt("pagecount"));//总页数
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<MicroWish>>() {
                    }.getType();
                    List<MicroWish> ts = gson.fromJson(data, listType);
                    if (ts != null) list.addAll(ts);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // On page 1 earlier items are dropped; later pages append. For example, a list of 10 grows
        // to 20 when page 2 returns 10 items.
        if (mPageManager.getPageIndex() == 1) {
            mMicroWishs.clear();
        }
        mMicroWishs.addAll(list);
    }

    @Click
    void state(View view){
        View popView = getLayoutInflater().inflate(R.layout.popup_mywish_state, null);
        // A new popup and listener are created on each click, anchored below the state label.
        mPop = new ViewPopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.showAsDropDown(view, 0, 0);
        RadioGroup stateRoot = (RadioGroup) popView.findViewById(R.id.state_root);
        stateRoot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Any choice other than all or finish falls into the unfinished branch, value 2.
                if(i == R.id.all) {
                    state.setText("全   部");
                    isApprove = 0;
                } else if(i == R.id.finish) {
                    state.setText("已完成");
                    isApprove = 1;
                } else {
                    state.setText("未完成");
                    isApprove = 2;
                }
                // The list reloads with the new filter, and then the popup closes.
                reload();
                mPop.dismiss();
            }
        });
    }

    @Click
    void search(){
        // The trimmed text replaces the previous search term before the list reloads. Empty input
        // is kept as an empty title.
        wishTitle = edit.getText().toString().trim();
        reload();
    }



    @Override
    public void onAdapterItemClickListen(Object obj) {
        super.onAdapterItemClickListen(obj);
        // Items from MyWishAdapter are MicroWish objects: the name becomes the web page title and
        // the url becomes the page to load.
        MicroWish microWish = (MicroWish) obj;
        Map<String,Object> map = new HashMap<>();
        map.put("_title",microWish.getName());
        map.put("_url",microWish.getUrl());
        openActivity(WebViewActivity_.class,map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Realm that supplied partyMemberId in setUpViews.
        mUserServer.closeRealm();
    }
}
