/*
 * Settings screen for the signed-in user. setViews loads the stored user and shows the cache size
 * and version name. The click handlers change the password in a back-stack fragment, clear the
 * internal cache, open gesture lock setup, check for an update or open the about page. The update
 * check fetches a version file in the background; parseData then compares it with the installed
 * version code on the UI thread and offers an UpdateFragment only when the server's version is
 * higher.
 */
package cn.brilelix.partybuild.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.activity.login.CreateGestureLockActivity_;
import cn.brilelix.partybuild.data.UpdateBean;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.UpdateFragment;
import cn.brilelix.partybuild.fragment.UpdateFragment_;
import cn.brilelix.partybuild.fragment.personal.UserInfoPwdFragment;
import cn.brilelix.partybuild.fragment.personal.UserInfoPwdFragment_;
import cn.brilelix.partybuild.libs.update.VersionCodeHelper;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.DataCleanManager;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @category 设置
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends ToolBarBaseActivity {

    private UserServer userServer;
    private User user;

    @ViewById
    TextView cacheSize;

    @ViewById
    TextView version;

    @AfterViews
    void setViews() {
        setBarTitle("设置", Gravity.CENTER);
        userServer = new UserServer();
        // The user is read once here, and changePwd uses it for the uid passed to the password
        // fragment.
        user = userServer.queryUserFromRealm();
        cacheSize.setText(DataCleanManager.getSize(getCacheDir()));
        version.setText(VersionCodeHelper.getInstance().getCurrentVersionName(this));
    }

    @Click(R.id.change_pwd)
    void changePwd() {
        UserInfoPwdFragment fragment = new UserInfoPwdFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("id", user.getUid());
        fragment.setArguments(bundle);
        showFragmentCanBackStack(R.id.container, fragment, UserInfoPwdFragment.TAG);
    }

    @Click(R.id.clear_cache)
    void cleanCache() {
        DataCleanManager.cleanInternalCache(this);
        // The size is read again after clearing, so the label shows what is left in getCacheDir.
        cacheSize.setText(DataCleanManager.getSize(getCacheDir()));
    }

    @Click(R.id.login_method)
    void loginMethod() {
        openActivity(CreateGestureLockActivity_.class);
    }

    @Click(R.id.version_update)
    void versUpdate(View v) {
        showProgressDialog(R.string.please_wait, R.string.check_update);
        checkUpdate();
    }

    @Background
    void checkUpdate() {
        String servData = NetHelper.getNoField("http://www.partybuild.example/app/apk/version.txt", getRetrofit());
        // An empty reply means the check failed, so the dialog is closed and an error toast shown
        // here. On the other path, parseData closes the dialog.
        if (TextUtils.isEmpty(servData)) {
            dismissProgressDialog();
            showToastInUI(R.string.check_version_error);
        } else {
            parseData(servData);
        }
    }

    @UiThread
    void parseData(String servData) {
        dismissProgressDialog();
        try {
            Gson gson = new Gson();
            UpdateBean updateBean = gson.fromJson(servData, UpdateBean.class);
            // The server version must parse as an integer. For example, installed code 5 with a
            // server version of "6" opens the update dialog, while "5" or "4" shows the
            // already-latest toast. A parse failure or a null bean falls into the catch and is
            // only logged.
            if (VersionCodeHelper.getInstance().getCurrentVersionCode(this) >= Integer.parseInt(updateBean.getVersion())) {
                showToastInUI(R.string.is_new_version);
            } else {
                // Skips showing the dialog fragment if the activity was destroyed while the check
                // was running.
                if (isDestroy) return;
                UpdateFragment updateFragment = new UpdateFragment_();
                Bundle bundle = new Bundle();
                bundle.putParcelable("updateBean", updateBean);
                updateFragment.setArguments(bundle);
                updateFragment.show(getSupportFragmentManager(), UpdateFragment.TAG);
            }
        } catch (Exception e) {
            Loger.e("open UpdateFragment failed--->> " + e);
        }
    }

    @Click(R.id.about_us)
    void aboutUs() {
        openActivity(AboutActivity_.class);
    }

    @Override
    public void onDestroy() {
        // userServer is created in setViews, and the Realm it holds is closed here before the base
        // teardown.
        userServer.closeRealm();
        super.onDestroy();
    }
}
