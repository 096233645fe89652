/*
 * Shows ColumnFragment_ in R.id.container, tagged with ColumnFragment.TAG, under a centered title
 * once the views are bound.
 */
package cn.brilelix.partybuild.activity.home;

import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.home.ColumnFragment;
import cn.brilelix.partybuild.fragment.home.ColumnFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_container)
public class ColumnActivity extends ToolBarBaseActivity {
    @AfterViews
    void setViews() {
        setBarTitle("应用设置", Gravity.CENTER);
        ColumnFragment columnFragment = new ColumnFragment_();
        showFragment(R.id.container, columnFragment, ColumnFragment.TAG);
    }
}
