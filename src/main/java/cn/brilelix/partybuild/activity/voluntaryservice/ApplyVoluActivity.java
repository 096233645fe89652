/*
 * Collects a volunteer application and posts it to the server. Once the views exist, the signed-in
 * user's identity fields are read from the local Realm store. The service-expertise choice comes
 * back from a picker screen, and the typed service period is sent with it. The selection is kept
 * in two comma-joined builders: onActivityResult rebuilds them, and submit and submitToServer read
 * them, so a submit passes only after a selection has been returned. The network call runs on a
 * background thread and the reply is handled on the UI thread, where a nonzero status closes the
 * screen.
 */
package cn.brilelix.partybuild.activity.voluntaryservice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.voluntaryservice.ServiceExpertiseAdapter;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.data.voluntaryservice.ServiceExpertise;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为志愿者
 */
@EActivity(R.layout.activity_apply_volu)
public class ApplyVoluActivity extends ToolBarBaseActivity {

    @ViewById
    TextView result;
    @ViewById
    EditText time;

    /**
     * Comma-joined display names of the chosen expertises, rebuilt on each accepted picker result
     * and sent as the name field.
     */
    StringBuilder names = new StringBuilder();
    /**
     * Comma-joined codes in the same order as names; submit treats an empty builder as no
     * selection.
     */
    StringBuilder codes = new StringBuilder();

    UserServer mUserServer = new UserServer();
    List<ServiceExpertise> mServiceExpertises = new ArrayList<>();

    private String userType;
    private int partyMemberId;
    private int userId;
    private String parentLinkIds;
    private int organId;


    @AfterViews
    void setViews() {
        setBarTitle("申请成为志愿者", Gravity.CENTER);

        // Copied into fields once so submitToServer can send them without another Realm query;
        // mUserServer stays open until onDestroy closes it.
        User mUser = mUserServer.queryUserFromRealm();
        userType = mUser.getUserType();
        partyMemberId = mUser.getPartyMemberId();
        userId = mUser.getUserId();
        parentLinkIds = mUser.getParentLinkIds();
        organId = mUser.getOrganId();

    }

    @Click
    void service() {
        // Request code 1 is passed, but onActivityResult checks only the result code.
        startActivityForResult(new Intent(this, ServiceExpertiseActivity_.class), 1);
    }

    /**
     * 从其他的Activity带回来的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both builders and the list are emptied first, so a new result replaces the earlier
            // selection instead of adding to it.
            names.delete(0, names.length());
            codes.delete(0, codes.length());
            mServiceExpertises.clear();
            if (data.<ServiceExpertiseAdapter.Entry>getParcelableArrayListExtra("data") != null) {
                for (ServiceExpertiseAdapter.Entry item : data.<ServiceExpertiseAdapter.Entry>getParcelableArrayListExtra("data")) {
                    mServiceExpertises.add(item.getValue());
                }
            }
            if (mServiceExpertises.size() > 0) {
                for (ServiceExpertise serviceExpertise : mServiceExpertises) {
                    names.append(serviceExpertise.getName() + ",");
                    codes.append(serviceExpertise.getCode() + ",");
                }
            }
            // The last character is the trailing comma from the loop: for picks A/x and B/y the
            // builders hold "A,B," and "x,y," and become "A,B" and "x,y".
            if (names.length() > 0) {
                names.deleteCharAt(names.length() - 1);
                result.setVisibility(View.VISIBLE);
            } else {
                result.setVisibility(View.GONE);
            }
            if (codes.length() > 0) {
                codes.deleteCharAt(codes.length() - 1);
            }

            result.setText(names.toString());
        } else {
            result.setVisibility(View.GONE);
        }
    }

    @Click
    void submit() {
        // The service period is checked before the expertise selection, so only the first missing
        // item is reported.
        if (TextUtils.isEmpty(time.getText().toString().trim())) {
            showToastInUI("请输入服务时段!");
        } else if (codes.length() < 1) {
            showToastInUI("请选择服务专长!");
        } else {
            submitToServer(time.getText().toString().trim());
        }
    }

    @Background
    void submitToServer(String volTime) {
        // Integer ids go in as boxed values, while the expertise fields are the joined strings
        // built in onActivityResult.
        Map<String, Object> map = new HashMap<>();
        map.put("volServiceSpeCode", codes.toString());
        map.put("volServiceSpeName", names.toString());
        map.put("volTime", volTime);
        map.put("userType", userType);
        map.put("partyMemberId", partyMemberId);
        map.put("userId", userId);
        map.put("parentLinkIds", parentLinkIds);
        map.put("organId", organId);


        String servData = NetHelper.postByFieldMap("http://app.example/mobile/volunteer/saveMobileVolApply", getRetrofit(), map);
        // An empty or null reply is treated as a load failure; anything else is parsed as JSON.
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
            // Success is any status other than 0. A reply with status 1 shows the success toast
            // and finishes. A missing status reads as 0 through optInt and shows the server's desc
            // text.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                showToastInUI("申请成功");
                finish();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance this screen queried in setViews before the superclass
        // teardown.
        mUserServer.closeRealm();
        super.onDestroy();
    }
}
