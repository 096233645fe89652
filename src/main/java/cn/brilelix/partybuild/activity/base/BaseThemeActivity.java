/*
 * Adds a status-bar setup step, run right after BaseActivity's onCreate, to every activity built
 * on this class.
 */
package cn.brilelix.partybuild.activity.base;

import android.os.Bundle;

import cn.brilelix.partybuild.util.StausBarHelper;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseThemeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StausBarHelper(this).setStausBar();
    }
}
