/*
 * Shows wish, claim and completion totals and an achievement rate from a single request to _url.
 * setViews resets the rate view to zero and starts loadData on a background thread. loadData
 * passes a non-empty response to parseMessages on the UI thread, or calls loadError when it is
 * empty. parseMessages reads the three counts and a rate string from the data object.
 */
package cn.brilelix.partybuild.fragment.voluntaryervice;

import android.text.TextUtils;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.WishAchievementRateView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 完成度Fragment
 */
@EFragment(R.layout.fragment_love_wish_finish)
public class LoveWishFinishFragment extends BaseFragment {
    @FragmentArg
    String _url;
    @ViewById(R.id.rate)
    WishAchievementRateView mWishAchievementRateView;
    @ViewById(R.id.wish_count)
    TextView wishCount;
    @ViewById(R.id.claim_count)
    TextView claimCount;
    @ViewById(R.id.banjie_count)
    TextView banjieCount;

    @AfterViews
    void setViews() {
        // Starts at zero so the view shows zero until a response arrives, or stays at zero if the
        // request fails.
        mWishAchievementRateView.setRate(0f);
        // Runs on a background thread, so the network call does not block view setup.
        loadData();
    }

    @Background
    void loadData() {
        String servData = NetHelper.getNoField(_url, ((BaseActivity) getActivity()).getRetrofit());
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
            // A status of 0, which includes a missing status, shows desc as a toast instead.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                JSONObject data = jsonObject.optJSONObject("data");
                // Without a data object, the counts and the rate keep their current values.
                if (data == null) return;
                String rate = data.optString("rate");
                if (!TextUtils.isEmpty(rate)) {
                    // Drops the last character before parsing, e.g. "75%" becomes "75" and then
                    // 75f. An empty rate skips the update.
                    mWishAchievementRateView.setRate(Float.valueOf(rate.substring(0, rate.length() - 1)));
                }
                // optInt returns 0 for a missing key, so each missing count is shown as "0".
                claimCount.setText("" + data.optInt("claimTotalNums"));
                banjieCount.setText("" + data.optInt("finishTotalNums"));
                wishCount.setText("" + data.optInt("wishTotalNums"));
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
