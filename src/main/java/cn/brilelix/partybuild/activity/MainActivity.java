/*
 * Main screen of the app. Once the layout is inflated it titles the toolbar with the app name,
 * centered, and shows the main fragment in its container. Pressing back runs the default back
 * handling and then asks the shared activity manager to exit the app.
 */
package cn.brilelix.partybuild.activity;

import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ActivitysManager;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.MainFragment;
import cn.brilelix.partybuild.fragment.MainFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_main)
public class MainActivity extends ToolBarBaseActivity {

    private MainFragment mMainFragment;

    @AfterViews
    void setViews(){
        setBarTitle(getString(R.string.app_name), Gravity.CENTER);
        // The annotation-generated subclass is created so that its injected views and beans are
        // wired in.
        mMainFragment = new MainFragment_();
        showFragment(R.id.mainContainer,mMainFragment,MainFragment.TAG);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivitysManager.getActivitysManager().AppExit(this);
    }
}
