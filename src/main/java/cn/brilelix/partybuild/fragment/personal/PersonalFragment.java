/*
 * Shows the signed-in member's personal center. setViews fills the header from the locally stored
 * user, then loadData fetches this year's unfinished wish, visit and help counts off the UI thread
 * and hands the reply to parseMessages on the UI thread. Click handlers open the related screens,
 * and the list screens get "flag"="personal". Logout shows a progress dialog and calls the logout
 * endpoint in the background; on success handleData clears the stored user and replaces the host
 * activity with the login screen. The local user store stays open until onDestroy closes it.
 */
package cn.brilelix.partybuild.fragment.personal;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelpListActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.activity.msg.MsgActivity_;
import cn.brilelix.partybuild.activity.personal.ArchivesActivity_;
import cn.brilelix.partybuild.activity.personal.ExaminationActivity_;
import cn.brilelix.partybuild.activity.personal.SettingActivity_;
import cn.brilelix.partybuild.activity.visitcontact.RecordContactActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MyWishActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.facebook.drawee.view.SimpleDraweeView;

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
 * 个人中心
 */
@EFragment(R.layout.fragment_personal)
public class PersonalFragment extends BaseFragment {
    public static final String TAG = PersonalFragment.class.getName();

    @ViewById
    TextView title;
    @ViewById(R.id.head_pic)
    SimpleDraweeView headPic;
    @ViewById
    TextView name;
    @ViewById(R.id.organ_name)
    TextView organName;
    @ViewById(R.id.fin_wish_count)
    TextView finWishCount;
    @ViewById(R.id.visiting_objects_count)
    TextView visitingObjectsCount;
    @ViewById(R.id.help_count)
    TextView unHelpCount;

    /**
     * Local user store: setViews reads the user through it, handleData deletes the user through
     * it, and onDestroy closes it.
     */
    UserServer mUserServer = new UserServer();

    private int memberId;

    /**
     * Runs once the layout's views are bound. The user is read before loadData starts, so the
     * header shows local data while the counts are still loading.
     */
    @AfterViews
    void setViews() {
        title.setText("个人中心");

        User user = mUserServer.queryUserFromRealm();

        memberId = user.getPartyMemberId();

        // Only a non-null, non-empty image URL is parsed, so a user without a picture keeps the
        // view's default image.
        if (!TextUtils.isEmpty(user.getImgUrl()))
            headPic.setImageURI(Uri.parse(user.getImgUrl()));

        name.setText(user.getUsername());

        organName.setText(user.getBranchname());

        loadData();
    }

    @Background
    void loadData() {
        // Sends the session token and the current calendar year as an int. A null or empty reply
        // is treated as a load failure and is not parsed.
        Map<String, Object> map = new HashMap<>();
        map.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        map.put("year", Calendar.getInstance().get(Calendar.YEAR));
        String servData = NetHelper.getByFieldMap("https://www.partybuild.example/webservice/apphandler.ashx?requesttype=getgnfinishmessage", ((BaseActivity) getActivity()).getRetrofit(), map);
        if (TextUtils.isEmpty(servData))
            loadError();
        else
            parseMessages(servData);
    }

    @UiThread
    void parseMessages(String servData) {
        // Returns early once isDestroy is set, so no counts are written after the fragment is torn
        // down.
        if (isDestroy) return;
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt yields 0 when "status" is missing or not numeric. Any nonzero status counts
            // as success, while 0 or an absent status falls to the toast showing "desc".
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                jsonObject = jsonObject.optJSONObject("data");
                // Without a "data" object nothing changes, and the badges keep their previous
                // state.
                if (jsonObject == null) return;

                int unfinishwish = jsonObject.optInt("unfinishwish");
                int unfinishvisitsobject = jsonObject.optInt("unfinishvisitsobject");
                int unfinishhelpobject = jsonObject.optInt("unfinishhelpobject");

                // Each badge is capped at two digits: 42 shows "42", while 100 or 150 shows "99+".
                // A missing key reads as 0 and shows "0".
                if(unfinishwish<100)
                    finWishCount.setText(""+unfinishwish);
                else
                    finWishCount.setText("99+");

                if(unfinishvisitsobject<100)
                    visitingObjectsCount.setText(""+unfinishvisitsobject);
                else
                    visitingObjectsCount.setText("99+");

                if(unfinishhelpobject<100)
                    unHelpCount.setText(""+unfinishhelpobject);
                else
                    unHelpCount.setText("99+");

                // Badges become visible only after a successful reply has filled them in.
                finWishCount.setVisibility(View.VISIBLE);
                visitingObjectsCount.setVisibility(View.VISIBLE);
                unHelpCount.setVisibility(View.VISIBLE);
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }

        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Click(R.id.msg)
    void msg() {
        openActivity(MsgActivity_.class, getActivity(), "flag", "personal");
    }

    @Click(R.id.fin_wish)
    void finWish() {
        openActivity(MyWishActivity_.class, getActivity(), "flag", "personal");
    }

    @Click(R.id.visiting_objects)
    void visitingObjects() {
        openActivity(RecordContactActivity_.class, getActivity(), "flag", "personal");
    }

    @Click(R.id.reply_letter)
    void helpCount() {
        openActivity(AccurateHelpListActivity_.class, getActivity(), "flag", "personal");
    }

    /**
     * Tapping either the avatar or the archives row opens the same archives screen.
     */
    @Click({R.id.head_pic, R.id.archives})
    void archives() {
        openActivity(ArchivesActivity_.class, getActivity());
    }

    @Click
    void examination() {
        openActivity(ExaminationActivity_.class, getActivity(), "_title", "政治体检");
    }

    @Click
    void setting() {
        openActivity(SettingActivity_.class, getActivity());
    }

    /**
     * The dialog stays up until logoff or handleData dismisses it.
     */
    @Click
    void logout() {
        showProgressDialog(getActivity(), R.string.please_wait, R.string.logoffing);
        logoff();
    }

    /**
     * Releases the user store that setViews read from, before the base class teardown runs.
     */
    @Override
    public void onDestroy() {
        mUserServer.closeRealm();
        super.onDestroy();
    }

    @Background
    void logoff() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        String servData = NetHelper.getByFieldMap("https://www.partybuild.example/webservice/apphandler.ashx?requesttype=loginout", ((BaseActivity) getActivity()).getRetrofit(), map);
        // An empty reply means there is no usable response. The dialog is dismissed here because
        // handleData, which normally dismisses it, is not reached.
        if (TextUtils.isEmpty(servData)) {
            dismissProgressDialog(getActivity());
            showToastInUI(getActivity(), R.string.server_error);
        } else {
            handleData(servData);
        }
    }

    @UiThread
    void handleData(String servData) {
        Loger.d(servData);
        // The dialog is dismissed before the isDestroy check, so it goes away whether or not the
        // fragment has been torn down.
        dismissProgressDialog(getActivity());
        if (!isDestroy) {
            try {
                JSONObject jsonObject = new JSONObject(servData);
                // Same status rule as parseMessages: a nonzero status means the server accepted
                // the logout.
                if (!"0".equals("" + jsonObject.optInt("status"))) {
                    // The stored user is removed before the login screen opens. Finishing the host
                    // activity takes it off the back stack behind the login screen.
                    mUserServer.deleUserFromRealm();

                    openActivity(LoginActivity_.class, getActivity());
                    getActivity().finish();
                } else {
                    showToastInUI(getActivity(), jsonObject.optString("desc"));
                }

            } catch (JSONException e) {
                Loger.e("json parse error-->>" + e.getMessage());
            }
        }
    }
}
