/*
 * Container screen for education and training. It shows the title passed in the _title extra and
 * places an EducateFragmentInfo in R.id.container.
 */
package cn.brilelix.partybuild.activity.educate;

import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.educate.EducateFragmentInfo;
import cn.brilelix.partybuild.fragment.educate.EducateFragmentInfo_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 教育培训
 */
@EActivity(R.layout.activity_container)
public class EducateActivity extends ToolBarBaseActivity {
    @Extra
    String _title;

    @AfterViews
    void setViews() {
        setBarTitle(_title, Gravity.CENTER);
        // The fragment is not added to the back stack, so Back leaves the screen.
        showFragment(R.id.container, new EducateFragmentInfo_(), EducateFragmentInfo.TAG);
    }
}
