/*
 * Shows the about page: a scrollable text built from an HTML string resource and a label with the
 * app's current version name.
 */
package cn.brilelix.partybuild.activity.personal;

import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.libs.update.VersionCodeHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @category 关于我们
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends ToolBarBaseActivity {

    @ViewById(R.id.info)
    TextView info;
    @ViewById
    TextView version;

    @AfterViews
    void setView() {
        setBarTitle("关于我们", Gravity.CENTER);

        // Lets the TextView scroll its own content when the text is longer than the view.
        info.setMovementMethod(ScrollingMovementMethod.getInstance());
        // From Android N the one-argument fromHtml is deprecated, so the overload with the legacy
        // mode flag is used from N on and the older call below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            info.setText(Html.fromHtml(getString(R.string.about_us_desc), Html.FROM_HTML_MODE_LEGACY));
        } else {
            info.setText(Html.fromHtml(getString(R.string.about_us_desc)));
        }

        // The label is the version resource text followed directly by the version name, with no
        // separator added.
        version.setText(getString(R.string.version) + VersionCodeHelper.getInstance().getCurrentVersionName(this));
    }
}
