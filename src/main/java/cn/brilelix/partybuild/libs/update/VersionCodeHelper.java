/*
 * Reads this app's own version code and name from the PackageManager through a shared singleton.
 * If the package lookup fails, the code falls back to 0 and the name to empty text.
 */
package cn.brilelix.partybuild.libs.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionCodeHelper {
    private static final VersionCodeHelper INSTANCE = new VersionCodeHelper();

    public static VersionCodeHelper getInstance() {
        return INSTANCE;
    }

    public int getCurrentVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public String getCurrentVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Looks up the app's own package with flags 0. A NameNotFoundException becomes null, which
     * both getters turn into their defaults.
     */
    private PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
