/*
 * Builds the volunteer-service home screen from one unpaged request whose data object holds three
 * arrays: top numbers, actions and activities. Each array is decoded into its own list. The three
 * lists are wrapped as containers in a fixed order (horizontal, grid, then vertical) in the list
 * the adapter shares, so they appear as three sections. Taps on items are routed by the item's
 * title to the matching feature screen.
 */
package cn.brilelix.partybuild.activity.voluntaryservice;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.activity.voluntaryservice.action.MicroActionActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.love.LoveListActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MicroWishActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.VoluServiceContainerAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;
import cn.brilelix.partybuild.data.voluntaryservice.VoluServiceContainer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 志愿服务
 */
@EActivity(R.layout.activity_xrecycleview)
public class VoluServiceActivity extends XrecycleviewActivity {

    /**
     * Screen title supplied by the caller as an intent extra.
     */
    @Extra
    String _title;//标题

    /**
     * Backing list for the adapter; it is rebuilt as three containers on each successful parse.
     */
    List<VoluServiceContainer> mVoluntaryServiceContainers = new MSaveList<>();

    /**
     * The section lists are fields that are refilled in place, so each container added below
     * refers to the same list object that the next parse clears and refills.
     */
    List<VoluService> volActivityList = new MSaveList<>();
    List<VoluService> volActionList = new MSaveList<>();
    List<VoluService> topNumsList = new MSaveList<>();


    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle(_title, Gravity.CENTER);
        xrecycleview.setBackgroundResource(R.color.colorEaeaea);
        //设置没有更多加载
        setNoMoreFooter();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new VoluServiceContainerAdapter(this, mVoluntaryServiceContainers);
    }

    @Override
    @Background
    protected void loadData() {
        // One unpaged request fills every section, which matches the load-more footer being turned
        // off in setUpViews.
        String servData = NetHelper.getNoField("http://portal.example/mobile/volIndex/getVolIndex", getRetrofit());
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Status 0, including a missing status read as 0 by optInt, shows the server's desc
            // instead of rebuilding sections.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                String data = jsonObject.optString("data");
                if (data != null) {
                    // The data field is itself parsed as a JSON object; a value that is not an
                    // object throws JSONException and leaves the previous sections in place.
                    JSONObject mJsonObject = new JSONObject(data);
                    topNumsList.clear();
                    // Keys are case-sensitive, and the activity list key starts with a capital V
                    // unlike the other two. Each value is trimmed before decoding, so whitespace
                    // alone counts as empty.
                    topNumsList.addAll(parseVoluntaryService(mJsonObject.optString("topNums").trim()));

                    volActionList.clear();
                    volActionList.addAll(parseVoluntaryService(mJsonObject.optString("volAction").trim()));

                    volActivityList.clear();
                    volActivityList.addAll(parseVoluntaryService(mJsonObject.optString("VolActivityList").trim()));

                    // The containers are cleared before re-adding so a reload does not stack extra
                    // sections; the order of the adds sets the order shown.
                    mVoluntaryServiceContainers.clear();
                    mVoluntaryServiceContainers.add(new VoluServiceContainer(topNumsList, VoluServiceContainer.TYPE_RECY_HORIZONTAL));
                    mVoluntaryServiceContainers.add(new VoluServiceContainer(volActionList, VoluServiceContainer.TYPE_RECY_GRID));
                    mVoluntaryServiceContainers.add(new VoluServiceContainer(volActivityList, VoluServiceContainer.TYPE_RECY_VERTICAL));

                }

            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Called on every path, including errors, so the view is redrawn with whatever the lists
        // currently hold.
        refreshView();
    }


    /**
     * Decodes a JSON array string into VoluService items. An empty string or a null result from
     * Gson yields an empty list rather than null, so callers can pass the result straight to
     * addAll.
     */
    private List<VoluService> parseVoluntaryService(String data) {
        List<VoluService> list = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<VoluService>>() {
            }.getType();
            List<VoluService> voluServices = gson.fromJson(data, listType);
            if (voluServices != null) list.addAll(voluServices);
        }
        return list;
    }

    @Override
    public void onAdapterItemClickListen(Object item) {
        super.onAdapterItemClickListen(item);
        VoluService voluService = (VoluService) item;
        // Routing matches the exact display title. The registration title and any title not listed
        // fall through to default and open nothing.
        switch (voluService.getTitle()) {
            case "收到的微心愿":
                openActivity(MicroWishActivity_.class);
                break;
            case "发起志愿活动":
                openActivity(MicroActionActivity_.class);
                break;
            case "爱心榜":
                openActivity(LoveListActivity_.class);
                break;
            case "申请成为志愿者":
                openActivity(ApplyVoluActivity_.class);
                break;
            case "发布心愿":
                openActivity(ReleaseMicroAspirationActivity_.class);
                break;
            case "注册志愿者":
            default:
                break;
        }
    }
}
