/*
 * Base for screens with a toolbar. Once the views are bound, the toolbar becomes the action bar
 * with a back arrow that calls onBackPressed, and the TextView barTitle replaces the built-in
 * title.
 */
package cn.brilelix.partybuild.activity.base;

import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class ToolBarBaseActivity extends BaseThemeActivity {
    @ViewById
    protected Toolbar toolbar;
    @ViewById
    protected TextView barTitle;

    // some layouts have no toolbar
    @AfterViews
    protected void setToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Does nothing if the layout has no barTitle. The gravity is applied only when barTitle sits
     * directly inside a Toolbar; otherwise only the text changes.
     */
    public void setBarTitle(String title, int gravity) {
        if (barTitle != null) {
            barTitle.setText(title);
            ViewGroup.LayoutParams lp = barTitle.getLayoutParams();
            if (lp instanceof Toolbar.LayoutParams) {
                ((Toolbar.LayoutParams) lp).gravity = gravity;
                barTitle.setLayoutParams(lp);
            }
        }
    }

    /**
     * Clears the title text and leaves its gravity unchanged.
     */
    public void setBarTitle() {
        if (barTitle != null) {
            barTitle.setText("");
        }
    }
}
