/*
 * Downloads a file over HTTP with OkHttp into a given path and reports progress through
 * ProgressHelper. It then asks the system to install the file as an APK if the activity still
 * exists. Failures delete the partial file and call the ErrorCallBack.
 */
package cn.brilelix.partybuild.libs.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownLoadHelper {
    private final ErrorCallBack mErrorCallBack;

    public DownLoadHelper(ErrorCallBack errorCallBack) {
        mErrorCallBack = errorCallBack;
    }

    // blocking: call it from a background thread
    public void downFile(String savePath, WeakReference<? extends Activity> activityRef, String url) {
        File file = new File(savePath);
        // execute blocks the calling thread, and the try-with-resources closes the response on
        // every path.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A bad status or a missing body becomes an IOException, so it goes through the
                // same cleanup as network errors.
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length.
            long total = body.contentLength();
            long read = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    ProgressHelper.report(read, total, false);
                }
            }
            // With an unknown length the final report uses the bytes read as the total, so 5000
            // bytes read reports 5000 of 5000, done.
            ProgressHelper.report(read, total < 0 ? read : total, true);
        } catch (IOException | RuntimeException e) {
            // The partial file is removed. RuntimeException is caught too, for example the
            // IllegalArgumentException that Request.Builder throws for a malformed URL.
            file.delete();
            if (mErrorCallBack != null) {
                mErrorCallBack.onErrorCallBack();
            }
            return;
        }
        // The weak reference lets a closed activity be collected during the download; if it is
        // gone, no install screen opens.
        Activity activity = activityRef.get();
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public interface ErrorCallBack {
        void onErrorCallBack();
    }
}
