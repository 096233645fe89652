// Stand-in for XRecyclerView's LoadingMoreFooter: a footer row that says it is loading or that there is no more.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;

    private TextView mText;

    public LoadingMoreFooter(Context context) {
        super(context);
        initView(context);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mText = new TextView(context);
        addView(mText);
        setState(STATE_COMPLETE);
    }

    public void setProgressStyle(int style) {
        // the footer shows text only, there is no progress indicator to style
    }

    public void setState(int state) {
        mText.setText(state == STATE_NOMORE ? "没有更多了" : "正在加载...");
        setVisibility(state == STATE_COMPLETE ? View.GONE : View.VISIBLE);
    }
}
