/*
 * Delivers download progress to subclasses on the main thread: post can be called from any thread
 * and queues onProgress on a Handler bound to the main Looper.
 */
package cn.brilelix.partybuild.libs.update;

import android.os.Handler;
import android.os.Looper;

public abstract class DownloadProgressHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    void post(final long bytesRead, final long contentLength, final boolean done) {
        mHandler.post(() -> onProgress(bytesRead, contentLength, done));
    }

    protected abstract void onProgress(long bytesRead, long contentLength, boolean done);
}
