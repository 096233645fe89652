/*
 * Shows the signed-in user's yearly assessment. Name and branch come from the locally stored user.
 * The score and eight HTML text sections come from the getphysicalexamination request for the
 * current calendar year. setViews starts the background load first, then fills the local fields
 * and sizes the rating bar, and the reply is parsed on the UI thread. mUserServer reads the user
 * from Realm and is closed in onDestroy.
 */
package cn.brilelix.partybuild.fragment.personal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_examination)
public class ExaminationFragment extends BaseFragment {
    public static final String TAG = ExaminationFragment.class.getName();
    @ViewById
    TextView name;
    @ViewById
    TextView branch;
    @ViewById
    RatingBar ratingBar;
    @ViewById
    TextView mark;
    @ViewById
    TextView reward;
    @ViewById
    TextView punish;
    @ViewById
    TextView promise;
    @ViewById(R.id.pay)
    TextView pay;
    @ViewById
    TextView organizelife;
    @ViewById
    TextView servicemasses;
    @ViewById(R.id.education)
    TextView education;
    @ViewById(R.id.democraticreview)
    TextView democraticreview;

    /**
     * Reads the stored user for setViews; onDestroy closes its Realm, so queries must happen
     * before then.
     */
    UserServer mUserServer = new UserServer();

    @AfterViews
    void setViews() {
        // Starts the network request first so it runs while the local user fields are filled in.
        loadData();

        // The user record must exist locally; a null result throws at getUsername.
        User mUser = mUserServer.queryUserFromRealm();
        name.setText(mUser.getUsername());
        branch.setText(mUser.getBranchname());
        setRatingBarHeight(R.drawable.star_hollow);
    }

    /**
     * Sets the rating bar's height to the pixel height of the given drawable, decoded at the
     * device density, so the bar is exactly one star tall. A star bitmap 48 px tall makes the bar
     * 48 px tall.
     */
    public void setRatingBarHeight(@DrawableRes int res) {
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), res);
        int bitmapHeight = bitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = ratingBar.getLayoutParams();
        layoutParams.height = bitmapHeight;
        ratingBar.setLayoutParams(layoutParams);
    }

    @Background
    void loadData() {
        String servData;
        Map<String, Object> map = new HashMap<>();
        map.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        // The year comes from the device's calendar when the load starts.
        map.put("year", Calendar.getInstance().get(Calendar.YEAR));
        servData = NetHelper.getByFieldMap("https://www.partybuild.example/webservice/apphandler.ashx?requesttype=getphysicalexamination",
                ((BaseActivity) getActivity()).getRetrofit(), map);

        // Unlike the list fragments, no refreshView follows, because parseMessages writes the
        // views directly.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        // This runs later on the UI thread, so isDestroy stops it from writing to views after the
        // fragment is gone.
        if (isDestroy) return;
        try {
            JSONObject job = new JSONObject(servData);
            // Only status 0 counts as failure. A missing status reads as 0 and leads to the toast.
            if (!"0".equals("" + job.optInt("status"))) {
                job = job.optJSONObject("data");
                // Without a data object the views keep whatever they already show.
                if (job == null) return;
                // From Android N on, fromHtml takes a mode flag; older versions have only the
                // one-argument form. Missing keys read as empty strings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    reward.setText(Html.fromHtml(job.optString("reward"), Html.FROM_HTML_MODE_LEGACY));
                    punish.setText(Html.fromHtml(job.optString("punish"), Html.FROM_HTML_MODE_LEGACY));
                    promise.setText(Html.fromHtml(job.optString("promise"), Html.FROM_HTML_MODE_LEGACY));
                    pay.setText(Html.fromHtml(job.optString("pay"), Html.FROM_HTML_MODE_LEGACY));
                    organizelife.setText(Html.fromHtml(job.optString("organizelife"), Html.FROM_HTML_MODE_LEGACY));
                    servicemasses.setText(Html.fromHtml(job.optString("servicemasses"), Html.FROM_HTML_MODE_LEGACY));
                    education.setText(Html.fromHtml(job.optString("education"), Html.FROM_HTML_MODE_LEGACY));
                    democraticreview.setText(Html.fromHtml(job.optString("democraticreview"), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    reward.setText(Html.fromHtml(job.optString("reward")));
                    punish.setText(Html.fromHtml(job.optString("punish")));
                    promise.setText(Html.fromHtml(job.optString("promise")));
                    pay.setText(Html.fromHtml(job.optString("pay")));
                    organizelife.setText(Html.fromHtml(job.optString("organizelife")));
                    servicemasses.setText(Html.fromHtml(job.optString("servicemasses")));
                    education.setText(Html.fromHtml(job.optString("education")));
                    democraticreview.setText(Html.fromHtml(job.optString("democraticreview")));
                }
                // The score is treated as out of 100 and scaled to five stars: 80 gives 80 / 100 *
                // 5 = 4.0 stars, and the label shows 80.0. A missing score reads as NaN.
                double markNum = job.optDouble("score");
                mark.setText(markNum + "");
                ratingBar.setRating((float) (markNum / 100 * 5));
            } else {
                showToastInUI(getActivity(), job.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
        }
    }

    @Override
    public void onDestroy() {
        // The Realm is closed before the base teardown runs.
        mUserServer.closeRealm();
        super.onDestroy();
    }
}
