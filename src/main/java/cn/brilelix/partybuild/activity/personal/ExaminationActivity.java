/*
 * Hosts the political examination screen: after view binding it sets a centred toolbar title and
 * shows a new ExaminationFragment in the container under its TAG, with no arguments.
 */
package cn.brilelix.partybuild.activity.personal;

import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.personal.ExaminationFragment;
import cn.brilelix.partybuild.fragment.personal.ExaminationFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 政治体检
 */
@EActivity(R.layout.activity_container)
public class ExaminationActivity extends ToolBarBaseActivity {

    @AfterViews
    void setViews() {
        setBarTitle("政治体检", Gravity.CENTER);
        ExaminationFragment examinationFragment = new ExaminationFragment_();
        showFragment(R.id.container, examinationFragment, ExaminationFragment.TAG);
    }

}
