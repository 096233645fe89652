/*
 * Hosts a JiaoBanorFragment in the shared container layout with the toolbar hidden; the fragment
 * is shown under JiaoBanorFragment.TAG once the views are bound.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.visitcontact.JiaoBanorFragment;
import cn.brilelix.partybuild.fragment.visitcontact.JiaoBanorFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_container)
public class JiaoBanorActivity extends ToolBarBaseActivity {
    @AfterViews
    void setViews() {
        toolbar.setVisibility(View.GONE);
        JiaoBanorFragment jiaoBanorFragment = new JiaoBanorFragment_();
        showFragment(R.id.container, jiaoBanorFragment, JiaoBanorFragment.TAG);
    }
}
