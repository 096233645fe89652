/*
 * Application that shows a short toast from any thread by posting it to a Handler on the main
 * looper; inside the lambda, this refers to the App.
 */
package cn.brilelix.partybuild.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class App extends Application {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void showToastInUI(final String text) {
        mHandler.post(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }
}
