/*
 * Lets the user change the password of the account whose id arrives as a fragment argument. submit
 * validates the three fields on the UI thread, shows a progress dialog and starts subData. subData
 * posts the old and new passwords with the token and hands the reply to handleData on the UI
 * thread. On success the login screen opens and the host activity finishes.
 */
package cn.brilelix.partybuild.fragment.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_userinfo_pwd)
public class UserInfoPwdFragment extends BaseFragment {
    public static final String TAG = UserInfoPwdFragment.class.getName();

    @ViewById
    EditText oldPwd;
    @ViewById
    EditText newPwd;
    @ViewById
    EditText newPwd2;

    /**
     * Filled from the fragment's arguments and sent as "uid".
     */
    @FragmentArg
    String id;

    @Click(R.id.submit)
    void submit(View v) {
        checkPWd();
    }

    /**
     * Checks run in a fixed order, with one toast each: old or new password empty after trimming,
     * then new and confirmation differ, then new equals old. For example, old "abc", new "abc "
     * and confirm "abc" pass the first two checks and fail the third, since trimming makes the new
     * password "abc".
     */
    private void checkPWd() {
        String oldPassword=oldPwd.getText().toString().trim();
        String newPassword = newPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)||TextUtils.isEmpty(newPassword)) {
            showToastInUI(getActivity(), R.string.pwd_not_null);
            return;
        }
        if (!newPassword.equals(newPwd2.getText().toString().trim())) {
            showToastInUI(getActivity(), R.string.pwd_not_same);
            return;
        }
        if(newPassword.equals(oldPassword)){
            showToastInUI(getActivity(), R.string.pwd_same_as_old);
            return;
        }
        showProgressDialog(getActivity(), R.string.please_wait, R.string.submiting);
        subData();
    }

    @Background
    void subData() {
        // The fields are read and trimmed again here, so the values sent match the ones that were
        // checked.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", id);
        map.put("oldpassword", oldPwd.getText().toString().trim());
        map.put("newpassword", newPwd.getText().toString().trim());
        map.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        String servData = NetHelper.postByFieldMap("https://www.partybuild.example/webservice/apphandler.ashx?requesttype=editpassword", ((BaseActivity) getActivity()).getRetrofit(), map);
        // With no reply, the dialog is dismissed here because handleData is not reached.
        if (TextUtils.isEmpty(servData)) {
            dismissProgressDialog(getActivity());
            showToastInUI(getActivity(), R.string.server_error);
        } else {
            handleData(servData);
        }
    }

    @UiThread
    void handleData(String servData) {
        dismissProgressDialog(getActivity());
        if (!isDestroy) {
            try {
                JSONObject jsonObject = new JSONObject(servData);
                // optInt gives 0 for a missing or non-numeric status, so only a nonzero status
                // counts as success. Otherwise the server's "desc" is shown.
                if (!"0".equals("" + jsonObject.optInt("status"))) {
                    showToastInUI(getActivity(), R.string.modify_success);

                    openActivity(LoginActivity_.class, getActivity());
                    getActivity().finish();
                } else {
                    showToastInUI(getActivity(), jsonObject.optString("desc"));
                }

            } catch (JSONException e) {
                // An unparseable reply is logged and also reported to the user as a data error.
                Loger.e("json parse error-->>" + e.getMessage());
                showToastInUI(getActivity(), R.string.serverdata_error);
            }
        }
    }
}
