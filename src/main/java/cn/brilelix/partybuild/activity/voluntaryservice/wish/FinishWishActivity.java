/*
 * Lets the user report how a claimed wish was completed. The wish id arrives as an intent extra,
 * and setViews reads the logged-in user from Realm. submit checks the typed text and hands it to
 * submitToServer on a background thread. parseMessages then reports the result on the UI thread
 * and closes the screen on success, while onDestroy closes the Realm handle held by mUserServer.
 */
package cn.brilelix.partybuild.activity.voluntaryservice.wish;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_finish_wish)
public class FinishWishActivity extends ToolBarBaseActivity {
    @Extra
    int wishId;

    UserServer mUserServer = new UserServer();
    private String userType;
    private int partyMemberId;
    private int userId;
    private String parentLinkIds;
    private int organId;

    @ViewById
    EditText content;

    @AfterViews
    void setViews(){
        setBarTitle("完成心愿",Gravity.CENTER);
        // Expects a stored user to exist; its fields are copied once, when the views are ready.
        User mUser = mUserServer.queryUserFromRealm();
        userType = mUser.getUserType();
        partyMemberId = mUser.getPartyMemberId();
        userId = mUser.getUserId();
        parentLinkIds = mUser.getParentLinkIds();
        organId = mUser.getOrganId();
    }

    @Click
    void submit(){
        // Text that is empty after trimming only shows a prompt, and no request is made.
        if (TextUtils.isEmpty(content.getText().toString().trim())){
            showToastInUI("请填写完成情况");
        }else {
            submitToServer(content.getText().toString().trim());
        }
    }

    @Background
    void submitToServer(String finishContent) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", getMyPrefs().token().get());
        map.put("wishId",wishId);
        // Every submission from this screen sends wishStatus 1, with the trimmed text under
        // FinishContent.
        map.put("wishStatus",1);
        map.put("FinishContent", finishContent);

        String servData = NetHelper.getByFieldMap("https://www.service-portal.example/webservice/apphandler.ashx?requesttype=wishfinish", mRetrofit, map);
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
            // Any status other than 0 is success: a toast is shown and the activity finishes.
            // Status 0 keeps the screen open and shows the server's desc.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI("提交成功");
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
        // Releases the Realm held by mUserServer, which setViews used to read the user.
        mUserServer.closeRealm();
        super.onDestroy();
    }
}
