package cn.brilelix.partybuild.activity.login;

import android.view.Gravity;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.view.GestureLockView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_create_gesture_lock)
public class CreateGestureLockActivity extends ToolBarBaseActivity {
    @ViewById
    TextView gestureHint;
    @ViewById
    GestureLockView gestureLock;

    private String mFirst;

    @AfterViews
    void setViews() {
        setBarTitle("设置手势密码", Gravity.CENTER);
        gestureLock.setOnPatternListener(new GestureLockView.OnPatternListener() {
            @Override
            public void onPattern(String pattern) {
                if (mFirst == null) {
                    mFirst = pattern;
                    gestureHint.setText(R.string.gesture_again);
                } else if (mFirst.equals(pattern)) {
                    myPrefs.lockPwd().put(pattern);
                    showToastInUI(R.string.gesture_set);
                    finish();
                } else {
                    mFirst = null;
                    gestureHint.setText(R.string.gesture_draw);
                    showToastInUI(R.string.gesture_not_same);
                }
            }
        });
    }
}
