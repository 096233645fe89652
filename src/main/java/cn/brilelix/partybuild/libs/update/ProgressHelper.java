/*
 * Keeps one process-wide progress handler and forwards each report to it; reports made while no
 * handler is set are dropped.
 */
package cn.brilelix.partybuild.libs.update;

public class ProgressHelper {
    private static DownloadProgressHandler sHandler;

    public static void setProgressHandler(DownloadProgressHandler handler) {
        sHandler = handler;
    }

    static void report(long bytesRead, long contentLength, boolean done) {
        DownloadProgressHandler handler = sHandler;
        if (handler != null) {
            handler.post(bytesRead, contentLength, done);
        }
    }
}
