/*
 * Fragment that shows a page in a WebView. AndroidAnnotations injects the _url argument and the
 * webView, then calls setViews. setViews enables JavaScript, keeps navigation inside the view,
 * makes back step through the page history and loads the URL when one was given.
 */
package cn.brilelix.partybuild.fragment;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.fragment.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_webview)
public class WebviewFragment extends BaseFragment {
    public static final String TAG = WebviewFragment.class.getName();

    @FragmentArg
    String _url;
    @ViewById
    WebView webView;

    @AfterViews
    void setViews() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, clicked links would leave this view; a default client loads
        // them inside it.
        webView.setWebViewClient(new WebViewClient());
        // the back key steps back through the pages first
        webView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    webView.goBack();
                }
                // While history exists, both key down and key up are consumed but only up goes
                // back, so one press steps back one page; with no history, false lets the back key
                // pass on.
                return true;
            }
            return false;
        });
        if (_url != null) {
            webView.loadUrl(_url);
        }
    }
}
