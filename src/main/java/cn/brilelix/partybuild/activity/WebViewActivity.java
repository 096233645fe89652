package cn.brilelix.partybuild.activity;

import android.os.Bundle;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.WebviewFragment;
import cn.brilelix.partybuild.fragment.WebviewFragment_;
import cn.brilelix.partybuild.util.Loger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_container)
public class WebViewActivity extends ToolBarBaseActivity {

    @Extra
    String _url;
    @Extra
    String _title;
    @Extra
    String _date;
    @Extra
    String _img;
    @Extra
    boolean _isShowTitle;

    @AfterViews
    void setViews() {
        // When the flag is false, the bar is set up without any title text.
        if (_isShowTitle)
            setBarTitle(_title, Gravity.CENTER);
        else
            setBarTitle();

        WebviewFragment webviewFragment = new WebviewFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("_title", _title);
        bundle.putString("_url", _url);
        bundle.putString("_img", _img);

        Loger.d(bundle);
        // For URLs outside the app's own site, _date is replaced by a marker value instead of the
        // passed date. A null URL keeps the passed _date.
        if (_url != null && !_url.startsWith("http://www.partybuild.example/"))
            bundle.putString("_date", "CancelFavourit");
        else
            bundle.putString("_date", _date);
        webviewFragment.setArguments(bundle);
        showFragment(R.id.container, webviewFragment, WebviewFragment.TAG);
    }
}
