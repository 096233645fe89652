package cn.brilelix.partybuild.activity.information;

import android.os.Bundle;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.information.InformationFragment;
import cn.brilelix.partybuild.fragment.information.InformationFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 信息驿站
 */
@EActivity(R.layout.activity_container)
public class InformationActivity extends ToolBarBaseActivity {

    @Extra
    String _title;

    @AfterViews
    void setViews() {
        setBarTitle(_title, Gravity.CENTER);
        InformationFragment mFragment = new InformationFragment_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideBar", true);
        mFragment.setArguments(bundle);
        showFragment(R.id.container, mFragment, InformationFragment.TAG);
    }
}
