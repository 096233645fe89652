/*
 * Shows one year's visit statistics for the logged-in user. After the views bind, setViews zeroes
 * the three circular charts, reads the stored user for the name label and starts loadData for the
 * year argument. loadData fetches the statistics off the UI thread, and parseMessages fills the
 * two rate labels and the three charts on the UI thread. The two record buttons open activities
 * carrying the same year. mUserServer is created with the fragment and closed in onDestroy.
 */
package cn.brilelix.partybuild.fragment.visitcontact;

import android.text.TextUtils;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.visitcontact.ContactActivity_;
import cn.brilelix.partybuild.activity.visitcontact.RecordContactActivity_;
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
 * 按年份加载当前用户的同一年的走访成度
 */
@EFragment(R.layout.fragment_visit_contact_info)
public class VisitContactFragmentInfo extends BaseFragment {

    public static final String TAG = VisitContactFragmentInfo.class.getName();

    @ViewById
    TextView member;
    @ViewById(R.id.circular_statistics)
    CircularStatisticsView mCircularStatisticsView;
    @ViewById(R.id.circular_statistics2)
    CircularStatisticsView mCircularStatisticsView2;
    @ViewById(R.id.circular_statistics3)
    CircularStatisticsView mCircularStatisticsView3;

    @ViewById(R.id.finish_rate)
    TextView finishRate;
    @ViewById(R.id.banjie_rate)
    TextView banjieRate;
    @FragmentArg
    int year;

    private int partyMemberId;
    UserServer mUserServer = new UserServer();


    @AfterViews
    void setViews() {
        // The charts start at 0/0 so they show empty until a response arrives or when the response
        // has no data.
        mCircularStatisticsView.setVal(new CircularStatisticsView.Val(0, 0));
        mCircularStatisticsView2.setVal(new CircularStatisticsView.Val(0, 0));
        mCircularStatisticsView3.setVal(new CircularStatisticsView.Val(0, 0));

        User user = mUserServer.queryUserFromRealm();
        partyMemberId = user.getPartyMemberId();
        member.setText("党员" + user.getUsername());
        loadData();
    }


    @Background
    void loadData() {
        // The background call may run after detach, and the casts below need the activity.
        if (getActivity() == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        params.put("year", year);

        String servData = NetHelper.getByFieldMap("https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=visitcontactstatistics", ((BaseActivity) getActivity()).getRetrofit(), params);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }

    }

    @UiThread
    void parseMessages(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            //如果是 有效响应则相应的更新UI
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                JSONObject data = jsonObject.optJSONObject("data");
                // With no data object the method returns early, leaving the zeroed charts and the
                // labels as they were.
                if (data == null) return;

                // org.json returns the text "null" for a JSON null, so both that and an empty
                // value fall back to "0%". Otherwise the server's text is shown as sent.
                if (!TextUtils.isEmpty(data.optString("finishrate")) && !"null".equals(data.optString("finishrate"))) {
                    // Each view is null-checked because this runs from a queued UI task and the
                    // view may no longer be bound.
                    if (finishRate != null) {
                        finishRate.setText(data.optString("finishrate"));
                    }
                } else {
                    if (finishRate != null) {
                        finishRate.setText("0%");
                    }
                }
                if (!TextUtils.isEmpty(data.optString("handlerate")) && !"null".equals(data.optString("handlerate"))) {
                    if (banjieRate != null) {
                        banjieRate.setText(data.optString("handlerate"));
                    }
                } else {
                    if (banjieRate != null) {
                        banjieRate.setText("0%");
                    }
                }
                // optInt gives 0 for missing counts, so an absent pair draws as 0/0.
                int finishedvisitobject = data.optInt("finishedvisitobject");
                int unfinishedvisitobject = data.optInt("unfinishedvisitobject");
                int finishedvisits = data.optInt("finishedvisits");
                int unfinishedvisits = data.optInt("unfinishedvisits");
                int handleproblem = data.optInt("handleproblem");
                int unhandleproblem = data.optInt("unhandleproblem");
                // Each chart takes a (done, not done) pair: visited objects, visits, and handled
                // problems in that order.
                if (mCircularStatisticsView != null) {
                    mCircularStatisticsView.setVal(new CircularStatisticsView.Val(finishedvisitobject, unfinishedvisitobject));
                }
                if (mCircularStatisticsView2 != null) {
                    mCircularStatisticsView2.setVal(new CircularStatisticsView.Val(finishedvisits, unfinishedvisits));
                }
                if (mCircularStatisticsView3 != null) {
                    mCircularStatisticsView3.setVal(new CircularStatisticsView.Val(handleproblem, unhandleproblem));
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

    }

    @Click(R.id.add_record)
    void addRecord() {
        Map<String, Object> mapValues = new HashMap<>();
        // Passes this class's simple name as flag together with the year.
        mapValues.put("flag", VisitContactFragmentInfo.class.getSimpleName());
        mapValues.put("year", year);
        openActivity(ContactActivity_.class, getActivity(), mapValues);
    }

    @Click(R.id.look_record)
    void lookRecord() {
        openActivity(RecordContactActivity_.class, getActivity(), "year", year);
    }

    @Override
    public void onDestroy() {
        // The user store is closed before the base teardown runs.
        mUserServer.closeRealm();
        super.onDestroy();
    }

}
