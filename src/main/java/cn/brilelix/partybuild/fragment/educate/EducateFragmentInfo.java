/*
 * Shows the logged-in party member's name and this calendar year's study-hour progress. Once views
 * are bound, setViews fills the name from the Realm-backed UserServer and starts loadData, which
 * sends the stored token and the current year to the education statistics endpoint off the UI
 * thread. The reply goes to parseMessages on the UI thread, which either updates the progress bar
 * and summary text or shows the server's desc as a toast. The Realm handle in mUserServer lives as
 * long as the fragment and is closed in onDestroy.
 */
package cn.brilelix.partybuild.fragment.educate;

import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.educate.AddEducateActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.accuratehelp.AccurateHelpFragmentInfo;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息 — 教育培训
 */
@EFragment(R.layout.fragment_educate_info)
public class EducateFragmentInfo extends BaseFragment {

    public static final String TAG = EducateFragmentInfo.class.getName();

    @ViewById
    TextView member;


    @ViewById
    TextView timeLength;

    @ViewById
    ProgressBar progress;

    UserServer mUserServer = new UserServer();


    @AfterViews
    void setViews() {
        // Assumes a user is already stored; the name is shown after the prefix meaning party
        // member.
        User user = mUserServer.queryUserFromRealm();
        member.setText("党员" + user.getUsername());
        loadData();
    }

    @Background
    void loadData() {
        // Skips the request when the fragment is detached, because the token and the Retrofit
        // instance come from the host, which must be a BaseActivity.
        if (getActivity() == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        // Always asks for the current calendar year, unlike the community fragment, which takes
        // the year as an argument.
        map.put("year", Calendar.getInstance().get(Calendar.YEAR));
        String returnData = NetHelper.getByFieldMap("https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=educationstatistics", ((BaseActivity) getActivity()).getRetrofit(), map);
        // An empty or null reply is handled as a load failure.
        if (TextUtils.isEmpty(returnData)) {
            loadError();
        } else {
            parseMessages(returnData);
        }
    }

    @UiThread
    void parseMessages(String returnData) {
        try {
            JSONObject jsonObject = new JSONObject(returnData);
            // optInt yields 0 when status is missing or not numeric, so only a non-zero status
            // counts as success and status 0 shows desc instead.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) return;
                int finished = data.optInt("finished");
                int total = data.optInt("total");
                // Each view update is guarded because the view fields can be null by the time this
                // runs.
                if (progress != null) {
                    progress.setMax(total);
                    progress.setProgress(finished);
                }
                if (timeLength != null) {
                    // With finished 12 and total 40, the bar shows 12 of 40 and the text reports
                    // 28 hours still needed.
                    timeLength.setText("您参加集中学习" + finished + "学时，距离年度任务" + total + "学时还差" + (total - finished) + "学时");
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            // Malformed JSON is treated the same way as a failed request.
            loadError();
        }
    }

    @Click(R.id.add_record)
    void addRecord() {
        Map<String, Object> map = new HashMap<>();
        map.put("flag", AccurateHelpFragmentInfo.class.getSimpleName());
        openActivity(AddEducateActivity_.class, getActivity(), map);
    }

    @Override
    public void onDestroy() {
        // Realm is closed before the superclass teardown, so mUserServer must not be used after
        // this.
        mUserServer.closeRealm();
        super.onDestroy();
    }
}
