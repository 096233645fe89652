/*
 * Shows one year's assistance statistics for the current party member. After the views are
 * injected, both circular charts are set to zero and the member label is filled from the stored
 * user. The statistics for the year argument are then requested on a background thread. The
 * response is parsed back on the UI thread to set the finish-rate text and the two charts, and an
 * empty response or a JSON error goes to loadError. Two click handlers open the record-entry and
 * record-list screens for the same year, and onDestroy closes the user server's Realm.
 */
package cn.brilelix.partybuild.fragment.accuratehelp;

import android.text.TextUtils;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelpListActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelporActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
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

@EFragment(R.layout.fragment_accurate_help_info)
public class AccurateHelpFragmentInfo extends BaseFragment{
    public static final String TAG = AccurateHelpFragmentInfo.class.getName();

    @ViewById(R.id.circular_statistics)
    CircularStatisticsView mCircularStatisticsView;

    @ViewById(R.id.circular_statistics2)
    CircularStatisticsView mCircularStatisticsView2;

    @ViewById
    TextView member;

    @ViewById(R.id.finish_rate)
    TextView finishRate;

    /**
     * Injected from the "year" argument by the generated subclass; it stays 0 when the argument is
     * absent.
     */
    @FragmentArg
    int year;

    private int partyMemberId;
    UserServer mUserServer = new UserServer();

    @AfterViews
    void setViews() {
        // Both charts start at zero so they show an empty state until the request returns.
        mCircularStatisticsView.setVal(new CircularStatisticsView.Val(0, 0));
        mCircularStatisticsView2.setVal(new CircularStatisticsView.Val(0, 0));

        // A user must already be stored locally, because the next line dereferences the result
        // without a check.
        User user = mUserServer.queryUserFromRealm();
        partyMemberId = user.getPartyMemberId();
        member.setText("党员" + user.getUsername());

        loadData();
    }

    @Background
    void loadData() {
        // The activity is cast to BaseActivity for both the token and the Retrofit instance, so
        // the request is skipped once the fragment is detached.
        if (getActivity() == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        map.put("year", year);
        String servData = NetHelper.getByFieldMap("https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=precisionhelpstatistics",
                ((BaseActivity)getActivity()).getRetrofit(), map);
        // An empty or null body counts as a server error rather than being parsed.
        if(TextUtils.isEmpty(servData))
            loadError();
        else
            parseMessages(servData);
    }

    @UiThread
    void parseMessages(String servData) {
        try{
            JSONObject jsonObject = new JSONObject(servData);
            // A nonzero status is the success path. optInt yields 0 when "status" is missing, so a
            // missing status goes to the toast branch, like status 0 does.
            if(!"0".equals(jsonObject.optInt("status") + ""))
            {
                JSONObject object = jsonObject.optJSONObject("data");
                if (object == null) return;
                // Both an empty rate and the text "null", which optString returns for a JSON null,
                // are shown as "0%".
                if(TextUtils.isEmpty(object.optString("rate")) || "null".equals(object.optString("rate")))
                {
                    // View fields can be null here because the generated subclass clears them in
                    // onDestroyView, and this runs as a posted task that may arrive after that.
                    if(finishRate!=null)
                        finishRate.setText("0%");
                }
                else if(finishRate!=null)
                    finishRate.setText(object.optString("rate"));

                // Missing counts read as 0. For example, finishassistobject 3 and
                // unfinishedassistobject 2 give the first chart a 3-to-2 split.
                int finishedVisitObject = object.optInt("finishassistobject");
                int unFinishedVisitObject = object.optInt("unfinishedassistobject");
                int finishedVisits = object.optInt("finishassistnum");
                int unFinishedVisits = object.optInt("unfinishassistnum");
                if (mCircularStatisticsView!=null)
                mCircularStatisticsView.setVal(new CircularStatisticsView.Val(finishedVisitObject, unFinishedVisitObject));
                if (mCircularStatisticsView2!=null)
                mCircularStatisticsView2.setVal(new CircularStatisticsView.Val(finishedVisits, unFinishedVisits));
            }
            else
            {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        }catch (JSONException e)
        {
            Loger.e("json parse error-->>" + e.getMessage());
            // A malformed body ends the same way as an empty one.
            loadError();
        }
    }

    @Click(R.id.add_record)
    void addRecord() {
        Map<String, Object> map = new HashMap<>();
        map.put("flag", AccurateHelpFragmentInfo.class.getSimpleName());
        map.put("year", year);
        // The map goes through BaseFragment.openActivity, so the host activity must be a
        // ToolBarBaseActivity.
        openActivity(AccurateHelporActivity_.class, getActivity(), map);
    }

    @Click(R.id.look_record)
    void lookRecord() {
        openActivity(AccurateHelpListActivity_.class, getActivity(), "year", year);
    }

    @Override
    public void onDestroy() {
        // The Realm is closed before the base class runs its own teardown.
        mUserServer.closeRealm();
        super.onDestroy();
    }
}
