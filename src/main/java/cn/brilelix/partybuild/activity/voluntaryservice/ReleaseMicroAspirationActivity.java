/*
 * Publishes a micro wish. After the views are bound, the signed-in user's identity fields are read
 * from Realm. On submit, the title and content are checked, and a background post sends them
 * together with those fields. The reply is read on the UI thread: a nonzero status shows a success
 * toast and closes the screen, and any other status shows the server's description.
 */
package cn.brilelix.partybuild.activity.voluntaryservice;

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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微心愿
 */
@EActivity(R.layout.activity_release_micro_aspiration)
public class ReleaseMicroAspirationActivity extends ToolBarBaseActivity {

    @ViewById
    EditText content;
    @ViewById
    EditText title;


    UserServer mUserServer = new UserServer();
    private String userType;
    private int partyMemberId;
    private int userId;
    private String parentLinkIds;
    private int organId;


    @AfterViews
    void setViews() {
        setBarTitle("发布微心愿", Gravity.CENTER);

        // Copied once into fields so the background post can send them without another Realm
        // query.
        User mUser = mUserServer.queryUserFromRealm();
        userType = mUser.getUserType();
        partyMemberId = mUser.getPartyMemberId();
        userId = mUser.getUserId();
        parentLinkIds = mUser.getParentLinkIds();
        organId = mUser.getOrganId();

    }


    @Click
    void submit() {
        // Both inputs are trimmed, so whitespace-only text counts as empty; the title is checked
        // first.
        if (TextUtils.isEmpty(title.getText().toString().trim())) {
            showToastInUI("请输入标题!");
        } else if (TextUtils.isEmpty(content.getText().toString().trim())) {
            showToastInUI("请输入内容!");
        } else {
            submitToServer(title.getText().toString().trim(), content.getText().toString().trim());
        }
    }

    /**
     * The parameters shadow the EditText fields of the same names, so this method sends only the
     * trimmed strings passed in.
     */
    @Background
    void submitToServer(String title, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("wishTitle", title);
        map.put("wishContent", content);
        map.put("userType", userType);
        map.put("partyMemberId", partyMemberId);
        map.put("userId", userId);
        map.put("parentLinkIds", parentLinkIds);
        map.put("organId", organId);

        String servData = NetHelper.postByFieldMap("http://app.example/mobile/microWish/saveMicroWish", getRetrofit(), map);
        // An empty reply goes to loadError and nothing is parsed.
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
            // A status of 0, including a missing status read as 0 by optInt, is treated as failure
            // and shows desc.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                showToastInUI("发布成功");
                finish();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // Parse failures are only logged, leaving the form as it was.
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance queried in setViews before the base teardown.
        mUserServer.closeRealm();
        super.onDestroy();
    }
}
