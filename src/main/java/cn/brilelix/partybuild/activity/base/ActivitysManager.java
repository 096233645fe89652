/*
 * Keeps one app-wide list of open activities. BaseActivity adds each activity in onCreate and
 * removes it in onDestroy, and AppExit finishes every one still listed.
 */
package cn.brilelix.partybuild.activity.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ActivitysManager {
    private static final ActivitysManager INSTANCE = new ActivitysManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivitysManager getActivitysManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    // finishes every open activity, which closes the app
    public void AppExit(Context context) {
        // Loops over a copy so that removals made while activities finish cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
