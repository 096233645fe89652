/*
 * Common base for the app's activities. Each activity gets its own Retrofit instance and registers
 * with ActivitysManager in onCreate, then unregisters in onDestroy. The class offers activity
 * launching from a map of extras, fragment replacement, toasts that can be called from any thread,
 * one reusable progress dialog and a default loadError. isDestroy is set first in onDestroy, so UI
 * work queued by background tasks skips the dialog and the error toast once the screen is gone.
 */
package cn.brilelix.partybuild.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.net.RetrofitUtil;
import cn.brilelix.partybuild.util.Prefs_;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

import retrofit2.Retrofit;

@EActivity
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Injected by AndroidAnnotations; subclasses read the login token from it.
     */
    @Pref
    protected Prefs_ myPrefs;
    protected Retrofit mRetrofit;
    protected boolean isDestroy;
    private ProgressDialog mProgressDialog;
    private long mLastClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRetrofit = new RetrofitUtil().setRetrofit();
        ActivitysManager.getActivitysManager().addActivity(this);
    }

    public Prefs_ getMyPrefs() {
        return myPrefs;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public void openActivity(Class<?> pClass) {
        openActivity(pClass, Collections.<String, Object>emptyMap());
    }

    /**
     * A shortcut for a single extra, for example openActivity(X.class, "year", year).
     */
    public void openActivity(Class<?> pClass, String pKey, Object pValue) {
        openActivity(pClass, Collections.singletonMap(pKey, pValue));
    }

    public void openActivity(Class<?> pClass, Map<String, Object> map) {
        startActivity(intent(pClass, map));
    }

    public void openActivityForResult(Class<?> pClass, int requestCode) {
        openActivityForResult(pClass, requestCode, Collections.<String, Object>emptyMap());
    }

    public void openActivityForResult(Class<?> pClass, int requestCode, Map<String, Object> map) {
        startActivityForResult(intent(pClass, map), requestCode);
    }

    @SuppressWarnings("unchecked")
    private Intent intent(Class<?> pClass, Map<String, Object> map) {
        Intent intent = new Intent(this, pClass);
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object value = e.getValue();
            if (value instanceof String) {
                intent.putExtra(e.getKey(), (String) value);
            } else if (value instanceof Integer) {
                intent.putExtra(e.getKey(), (int) (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(e.getKey(), (boolean) (Boolean) value);
            } else if (value instanceof ArrayList) {
                intent.putParcelableArrayListExtra(e.getKey(), (ArrayList<? extends Parcelable>) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(e.getKey(), (Serializable) value);
            }
        }
        return intent;
    }

    /**
     * Replaces whatever the container with this id holds, without adding a back-stack entry, and
     * returns the commit id.
     */
    public int showFragment(int id, Fragment fragment, String tag) {
        return getSupportFragmentManager().beginTransaction().replace(id, fragment, tag).commit();
    }

    /**
     * Same as showFragment, but the Back button undoes this replacement; the tag doubles as the
     * back-stack entry name.
     */
    public int showFragmentCanBackStack(int id, Fragment fragment, String tag) {
        return getSupportFragmentManager().beginTransaction().replace(id, fragment, tag).addToBackStack(tag).commit();
    }

    public boolean popBackStack() {
        return getSupportFragmentManager().popBackStackImmediate();
    }

    // a String or a string resource id; callable from any thread
    public void showToastInUI(final Object desc) {
        runOnUiThread(() -> {
            if (desc instanceof Integer) {
                Toast.makeText(this, (Integer) desc, Toast.LENGTH_SHORT).show();
            } else if (desc != null) {
                Toast.makeText(this, desc.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * One dialog is created lazily, cannot be cancelled and is reused; later calls only change its
     * title and message. It is skipped once the activity is destroyed.
     */
    public void showProgressDialog(final int pTitleResID, final int pMessageResID) {
        runOnUiThread(() -> {
            if (isDestroy) {
                return;
            }
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.setTitle(pTitleResID);
            mProgressDialog.setMessage(getString(pMessageResID));
            mProgressDialog.show();
        });
    }

    /**
     * Safe to call when no dialog was ever shown.
     */
    public void dismissProgressDialog() {
        runOnUiThread(() -> {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        });
    }

    // true for a second click within half a second of the previous one
    public boolean hasClick() {
        // For example, clicks at 1000 and 1300 ms make the second call return true. The very first
        // call returns false because mLastClick starts at 0. Every call moves the mark, so clicks
        // 400 ms apart keep reporting repeats.
        long now = SystemClock.elapsedRealtime();
        boolean repeated = mLastClick != 0 && now - mLastClick < 500;
        mLastClick = now;
        return repeated;
    }

    @UiThread
    protected void loadError() {
        if (!isDestroy) {
            dismissProgressDialog();
            showToastInUI(R.string.serverdata_error);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before the dialog is dismissed, so that dialog and error callbacks still queued see
        // the activity as gone.
        isDestroy = true;
        dismissProgressDialog();
        ActivitysManager.getActivitysManager().removeActivity(this);
        super.onDestroy();
    }
}
