/*
 * Splash screen shown full screen. After the views are bound, a fade-in animation plays on the
 * root view, and its end always leads to the login screen. A separate background path fetches a
 * version file from the server and compares it with the installed version code. It shows an update
 * dialog only when the server version is newer. Every other outcome falls through to the same
 * login switch: empty response, parse failure, an up-to-date install, a destroyed activity, or a
 * cancelled update.
 */
package cn.brilelix.partybuild.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseThemeActivity;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.commoninterface.AnimationListenerImpl;
import cn.brilelix.partybuild.data.UpdateBean;
import cn.brilelix.partybuild.fragment.UpdateFragment;
import cn.brilelix.partybuild.fragment.UpdateFragment_;
import cn.brilelix.partybuild.libs.update.VersionCodeHelper;
import cn.brilelix.partybuild.net.util.NetHelper;

import com.google.gson.Gson;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

/**
 * 启动界面
 */
@EActivity(R.layout.activity_welcome)
@Fullscreen
public class OldWelcomeActivity extends BaseThemeActivity {

    @ViewById
    View view;

    @AnimationRes(R.anim.alpha_in)
    Animation alphaIn;

    @AfterViews
    void setupAnimation() {
        // The listener's end callback drives navigation, so the login screen opens only after the
        // fade has finished.
        alphaIn.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);

                switchToLoginActivity();
            }
        });
        alphaIn.start();
        view.setAnimation(alphaIn);
    }

    @Background
    void checkUpdate() {
        String servData = NetHelper.getNoField("http://www.partybuild.example/app/apk/version.txt", mRetrofit);
        // An empty or failed fetch skips the update check entirely rather than blocking startup.
        if (TextUtils.isEmpty(servData)) {
            switchToLoginActivity();
        } else {
            parseData(servData);
        }
    }

    /**
     * Runs on the UI thread because it may show a dialog fragment.
     */
    @UiThread
    void parseData(String servData) {
        Gson gson = new Gson();
        try {
            // Any exception goes to the catch below and leads to login. This covers malformed
            // JSON, a null bean, or a non-numeric version string. Example: installed 20301 with
            // server "20400" shows the dialog, while server "20301" goes straight to login.
            UpdateBean updateBean = gson.fromJson(servData, UpdateBean.class);
            if (VersionCodeHelper.getInstance().getCurrentVersionCode(this) >= Integer.parseInt(updateBean.getVersion())) {
                switchToLoginActivity();
            } else {
                // Showing a dialog on a destroyed activity's fragment manager would fail, so login
                // is opened instead.
                if (isDestroy) {
                    switchToLoginActivity();
                } else {
                    UpdateFragment updateFragment = new UpdateFragment_();
                    updateFragment.setUpdateListener(new UpdateFragment.UpdateListener() {
                        @Override
                        public void onCancelUpdateListener() {
                            switchToLoginActivity();
                        }
                    });
                    Bundle bundle = new Bundle();
                    // The parsed bean travels to the dialog as a parcelable argument under the key
                    // "updateBean".
                    bundle.putParcelable("updateBean", updateBean);
                    updateFragment.setArguments(bundle);
                    updateFragment.show(getSupportFragmentManager(), UpdateFragment.TAG);
                }
            }
        } catch (Exception e) {
            switchToLoginActivity();
        }
    }

    private void switchToLoginActivity() {
        openActivity(LoginActivity_.class);
        // The transition override is called right after starting the activity, which is when
        // Android applies it. Finishing removes the splash from the back stack.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }    

}
