/*
 * Shows a party member's community check-in statistics for a chosen year. The year arrives as a
 * fragment argument. setViews resets the circular chart to zero, reads the member from the
 * Realm-backed UserServer and calls loadData, which sends the token and year to the user-service
 * endpoint off the UI thread. parseMessages then fills in the completion rate and the
 * finished/unfinished chart, or toasts the server's desc. Both buttons pass the same year on to
 * the next screen, so the add and list flows stay on the year shown here.
 */
package cn.brilelix.partybuild.fragment.entercommunity;

import android.text.TextUtils;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.entercommunity.CommunityProjectsActivity_;
import cn.brilelix.partybuild.activity.entercommunity.EnterCommunityListActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.CircularStatisticsView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息 — 进社区报到签到
 */
@EFragment(R.layout.fragment_enter_community_info)
public class EnterCommunityFragmentInfo extends BaseFragment {

    public static final String TAG = EnterCommunityFragmentInfo.class.getName();

    /**
     * Stays 0 when no year argument is supplied, and that 0 is then sent to the server.
     */
    @FragmentArg
    int year;

    @ViewById(R.id.circular_statistics)
    CircularStatisticsView mCircularStatisticsView;
    @ViewById
    TextView member;
    @ViewById(R.id.finish_rate)
    TextView finishRate;

    UserServer mUserServer = new UserServer();

    private int partyMemberId;

    @AfterViews
    void setViews() {

        // Starts the chart at zero so nothing stale is drawn before the reply arrives.
        mCircularStatisticsView.setVal(new CircularStatisticsView.Val(0, 0));
        User user = mUserServer.queryUserFromRealm();
        partyMemberId = user.getPartyMemberId();
        member.setText("党员" + user.getUsername());
        loadData();
    }

    @Background
    void loadData() {
        // Returns without a request when detached, because the token and Retrofit come from the
        // host BaseActivity.
        if (getActivity() == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        map.put("year", year);
        String returnData = NetHelper.getByFieldMap("https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=getUserServe", ((BaseActivity) getActivity()).getRetrofit(), map);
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
            // A missing or non-numeric status reads as 0 through optInt, which takes the failure
            // branch.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) return;
                // The rate is shown exactly as sent, for example "75%". An absent rate (empty
                // string) or a JSON null (the text "null") falls back to "0%".
                if (!TextUtils.isEmpty(data.optString("rate")) && !"null".equals(data.optString("rate"))) {
                    // View fields are cleared when the view is destroyed, so a reply that lands
                    // after that skips the view updates.
                    if (finishRate != null)
                        finishRate.setText(data.optString("rate"));
                } else {
                    if (finishRate != null)
                        finishRate.setText("0%");
                }
                int finished = data.optInt("finished");
                int unfinished = data.optInt("unfinished");
                // For finished 3 and unfinished 1 the chart gets Val(3, 1); missing counts become
                // 0.
                if (mCircularStatisticsView != null)
                    mCircularStatisticsView.setVal(new CircularStatisticsView.Val(finished, unfinished));
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
        }

    }

    @Click(R.id.add_record)
    void addRecord() {
        Map<String, Object> map = new HashMap<>();
        map.put("flag", EnterCommunityFragmentInfo.class.getSimpleName());
        // Passes the year being shown so the new record belongs to the same year.
        map.put("year", year);
        openActivity(CommunityProjectsActivity_.class, getActivity(), map);
    }

    @Click(R.id.look_record)
    void lookRecord() {
        // The list screen receives the same year under the key "year".
        openActivity(EnterCommunityListActivity_.class, getActivity(), "year", year);
    }

    @Override
    public void onDestroy() {
        // Realm is closed before the superclass teardown; mUserServer must not be used afterwards.
        mUserServer.closeRealm();
        super.onDestroy();
    }
}
