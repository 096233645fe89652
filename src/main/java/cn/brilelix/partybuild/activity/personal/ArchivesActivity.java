/*
 * Shows the current user's party archive. setUpView titles the toolbar, shows a progress dialog
 * and starts loadData, which fetches the record in the background using the saved token. A
 * non-empty reply goes to parseMessages on the UI thread, which closes the dialog and fills each
 * text view whose value is present. Fields that are empty or hold the text "null" keep whatever
 * the layout already shows.
 */
package cn.brilelix.partybuild.activity.personal;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档案
 */
@EActivity(R.layout.activity_archives)
public class ArchivesActivity extends ToolBarBaseActivity {

    UserServer mUserServer = new UserServer();

    @ViewById
    TextView name;
    @ViewById
    TextView sex;
    @ViewById
    TextView telephone;
    @ViewById
    TextView birthday;
    @ViewById(R.id.education_name)
    TextView educationName;
    @ViewById
    TextView occupation;

    @ViewById(R.id.working_unit)
    TextView workingUnit;
    @ViewById
    TextView post;
    @ViewById(R.id.party_membership_time)
    TextView partyMembershipTime;
    @ViewById(R.id.members_type)
    TextView membersType;

    @ViewById(R.id.party_instructor)
    TextView partyInstructor;
    @ViewById(R.id.reporting_community)
    TextView reportingCommunity;
    @ViewById(R.id.district_party_represe)
    TextView districtPartyReprese;
    @ViewById(R.id.delegation)
    TextView delegation;

    @AfterViews
    void setUpView() {
        setBarTitle("档案", Gravity.CENTER);
        showProgressDialog(R.string.please_wait, R.string.loding);
        loadData();
    }

    @Background
    void loadData() {
        Map<String, Object> map = new HashMap<>();
        // The stored login token is the only request parameter.
        map.put("token", getMyPrefs().token().get());

        String servData = NetHelper.getByFieldMap("https://www.partybuild.example/webservice/apphandler.ashx?requesttype=currentuser", getRetrofit(), map);
        // An empty reply is passed to loadError without being parsed.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        dismissProgressDialog();

        try {
            JSONObject jsonObject = new JSONObject(servData);
            // The status works as on other screens: 0, which is also the value for a missing
            // status, shows the desc message, and anything else is read as data.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                jsonObject = jsonObject.optJSONObject("data");
                // Each field is set only when a value is present, so a missing key leaves the
                // view's existing text instead of blanking it.
                if (!checkIsNull(jsonObject.optString("name")))
                    name.setText(jsonObject.optString("name"));

                if (!checkIsNull(jsonObject.optString("sex")))
                    sex.setText(jsonObject.optString("sex"));

                if (!checkIsNull(jsonObject.optString("phone")))
                    telephone.setText(jsonObject.optString("phone"));

                if (!checkIsNull(jsonObject.optString("birthday")))
                    birthday.setText(jsonObject.optString("birthday"));

                if (!checkIsNull(jsonObject.optString("education")))
                    educationName.setText(jsonObject.optString("education"));

                // The keys do not all match the view names: organlevel fills occupation and
                // organname fills workingUnit.
                if (!checkIsNull(jsonObject.optString("organlevel")))
                    occupation.setText(jsonObject.optString("organlevel"));

                if (!checkIsNull(jsonObject.optString("organname")))
                    workingUnit.setText(jsonObject.optString("organname"));

                if (!checkIsNull(jsonObject.optString("post")))
                    post.setText(jsonObject.optString("post"));

                if (!checkIsNull(jsonObject.optString("jointime")))
                    partyMembershipTime.setText(jsonObject.optString("jointime"));

                if (!checkIsNull(jsonObject.optString("membertype")))
                    membersType.setText(jsonObject.optString("membertype"));

                if (!checkIsNull(jsonObject.optString("instrucator")))
                    partyInstructor.setText(jsonObject.optString("instrucator"));

                if (!checkIsNull(jsonObject.optString("registerCommunity")))
                    reportingCommunity.setText(jsonObject.optString("registerCommunity"));

                if (!checkIsNull(jsonObject.optString("isrepresentaive")))
                    districtPartyReprese.setText(jsonObject.optString("isrepresentaive"));

                if (!checkIsNull(jsonObject.optString("delegation")))
                    delegation.setText(jsonObject.optString("delegation"));

                // Both spellings of the community key write to the same view. When both are
                // present, this lowercase one is applied last and wins.
                if (!checkIsNull(jsonObject.optString("registercommunity")))
                    reportingCommunity.setText(jsonObject.optString("registercommunity"));

            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    private boolean checkIsNull(String data) {
        // optString turns a JSON null into the text "null", so that string counts as missing, the
        // same as an empty one.
        return TextUtils.isEmpty(data) || "null".equals(data);
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm held by mUserServer before the base teardown.
        mUserServer.closeRealm();
        super.onDestroy();
    }
}
