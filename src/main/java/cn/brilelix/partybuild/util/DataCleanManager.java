/*
 * Measures and clears data on disk. getSize adds up a file or a whole directory tree and formats
 * the total in binary units. cleanInternalCache deletes everything inside the app's internal cache
 * directory but keeps the directory itself.
 */
package cn.brilelix.partybuild.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class DataCleanManager {
    public static String getSize(File dir) {
        double size = sizeOf(dir);
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches GB: 1,572,864 bytes
        // becomes 1.50MB, while 512 bytes stays whole as 512B.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    public static void cleanInternalCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    private static long sizeOf(File f) {
        File[] files = f.listFiles();
        // listFiles gives null for a non-directory or on an I/O error, and then the entry counts
        // as its own length.
        if (files == null) {
            return f.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        // Children are deleted first because a directory can only be removed once it is empty.
        f.delete();
    }
}
