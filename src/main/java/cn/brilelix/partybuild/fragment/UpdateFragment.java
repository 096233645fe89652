/*
 * Shows an update description in a dialog and, on confirm, downloads the APK while a horizontal
 * progress dialog tracks the bytes. Confirm builds the progress dialog, registers a progress
 * handler with ProgressHelper, then starts the download on a background thread. On Android M and
 * above, a missing storage permission first triggers a permission request, and
 * onRequestPermissionsResult either retries the download or shows a toast and closes both dialogs.
 * A finished download, a download error or cancel each close the update dialog; cancel also
 * notifies the UpdateListener. The progress dialog is shared by the handler, dismisss and
 * onDestroy, so it must exist before the download can report.
 */
package cn.brilelix.partybuild.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.UpdateBean;
import cn.brilelix.partybuild.libs.update.DownLoadHelper;
import cn.brilelix.partybuild.libs.update.DownloadProgressHandler;
import cn.brilelix.partybuild.libs.update.ProgressHelper;
import cn.brilelix.partybuild.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class UpdateFragment extends DialogFragment {
    private UpdateListener mUpdateListener;
    @FragmentArg
    UpdateBean updateBean;
    @ViewById
    TextView updateDesc;
    public static final String TAG = UpdateFragment.class.getName();
    private ProgressDialog progressDialog;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Inflates against the dialog window's content view only for layout parameters, without
     * attaching it. The window gets a mostly opaque white background (alpha 220 of 255) and full
     * width with wrapped height.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.fragment_update, (ViewGroup) window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(220, 255, 255, 255)));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view;
    }

    @AfterViews
    void setViews() {
        // Touching outside does not close the dialog, so the user must press confirm or cancel.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setTitle("更新详情");
        // Without an updateBean the description keeps whatever the layout sets.
        if (updateBean != null) {
            updateDesc.setText(updateBean.getDesc());
        }
    }

    @Click
    void confirm(View v) {
        showProgressDialog();
    }

    @Click
    void cancel(View v) {
        // The listener is optional; with none set, cancel only dismisses the dialog.
        if (mUpdateListener != null)
            mUpdateListener.onCancelUpdateListener();
        getDialog().dismiss();
    }

    public void setUpdateListener(UpdateListener updateListener) {
        mUpdateListener = updateListener;
    }

    public interface UpdateListener {
        void onCancelUpdateListener();
    }

    /**
     * 显示进度
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        // Progress and max are shown in KB because onProgress divides both byte counts by 1024.
        progressDialog.setProgressNumberFormat("%1d KB/%2d KB");
        progressDialog.setTitle(getString(R.string.download));
        progressDialog.setMessage(getString(R.string.loading_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The handler is registered before the download starts so that the first progress report
        // reaches this dialog.
        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(long bytesRead, long contentLength, boolean done) {
                // For example contentLength 5,242,880 bytes gives max 5120, and bytesRead
                // 1,048,576 gives progress 1024.
                progressDialog.setMax((int) (contentLength / 1024));
                progressDialog.setProgress((int) (bytesRead / 1024));
                // Completion closes both the progress dialog and the update dialog.
                if (done) {
                    progressDialog.dismiss();
                    getDialog().dismiss();
                }
            }
        });
        startDownLoadAPK();
    }

    @Background
    void startDownLoadAPK() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                return;
            }
        }
        downFile();
    }

    private void downFile() {
        // Writes to a fixed file in external storage root; a leftover file from an earlier
        // download is removed first.
        String savePath = Environment.getExternalStorageDirectory() + "/yejilog.apk";
        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }
        // The activity is passed as a WeakReference, and a download error closes both dialogs
        // through dismisss.
        new DownLoadHelper(new DownLoadHelper.ErrorCallBack() {
            @Override
            public void onErrorCallBack() {
                dismisss();
            }
        }).downFile(savePath, new WeakReference<>(getActivity()), updateBean.getApkPath());
    }

    @UiThread
    void dismisss() {
        progressDialog.dismiss();
        getDialog().dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A grant calls startDownLoadAPK again, which rechecks the permission and now
            // proceeds; a denial or an empty result shows a toast and closes both dialogs.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startDownLoadAPK();

                } else {

                    ToastUtils.showShort(getActivity(), "Permission Denied");
                    dismisss();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // progressDialog stays null if confirm was never pressed; otherwise it is dismissed so it
        // does not outlive the fragment.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
