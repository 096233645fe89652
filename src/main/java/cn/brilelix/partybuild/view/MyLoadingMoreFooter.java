/*
 * Extends the XRecyclerView loading footer and overrides initView, setProgressStyle and setState
 * with empty bodies, so calls to these methods on this footer have no effect.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;

public class MyLoadingMoreFooter extends LoadingMoreFooter {
    public MyLoadingMoreFooter(Context context) {
        super(context);
    }

    public MyLoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
    }

    @Override
    public void setProgressStyle(int style) {
    }

    @Override
    public void setState(int state) {
    }
}
