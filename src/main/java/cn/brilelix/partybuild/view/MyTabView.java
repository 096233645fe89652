/*
 * RadioGroup-based tab bar that inflates its buttons from view_my_tab and reports the checked
 * button id through its own one-argument listener. The framework listener is installed once in the
 * constructor and forwards to whatever listener is set later. It drops the -1 that is sent when
 * the check is cleared.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brilelix.partybuild.R;

public class MyTabView extends RadioGroup {
    private OnCheckedChangeListener mListener;

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_my_tab, this);
        super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != -1 && mListener != null) {
                    mListener.onCheckedChanged(checkedId);
                }
            }
        });
    }

    /**
     * Takes this class's listener type, so it overloads RadioGroup's setter instead of replacing
     * it; calling the framework setter would displace the forwarding listener.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    // selects the tab and reports it once, also when it is already selected (RadioGroup.check would report twice)
    public void setOnChecked(int id) {
        if (getCheckedRadioButtonId() != id) {
            ((RadioButton) findViewById(id)).setChecked(true);
        } else if (mListener != null) {
            mListener.onCheckedChanged(id);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int _Id);
    }
}
