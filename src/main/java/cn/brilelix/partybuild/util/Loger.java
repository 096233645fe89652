/*
 * Writes debug and error messages to the Android log, each preceded by a line giving the calling
 * file name and line number. Every public method finds its caller through
 * getTargetStackTraceElement and then formats its arguments. Varargs are joined with the spacing
 * string, collections are logged one element per line, and bundles are logged as key=value pairs
 * in braces. The d methods run only while the static debug flag is set, while the e methods always
 * log. All fields are static, so one setting applies to every caller.
 */
package cn.brilelix.partybuild.util;

import android.os.Bundle;
import android.util.Log;

import java.util.Collection;

public class Loger {
    /**
     * Fully qualified class name, used as the tag by every method except the two that take an
     * explicit tag.
     */
    private final static String TAG = Loger.class.getName();
    /**
     * Gates only the d methods, and nothing in this class changes it.
     */
    private static boolean debug = true;//默认为true;

    /**
     * The trailing separator is cut by removing exactly spacing.length() characters, so a longer
     * separator still trims correctly.
     */
    private static String spacing = ",";

    /**
     * For d("a", null, 3) the builder becomes "a,null,3," and the last comma is removed, giving
     * "a,null,3". With no arguments the builder stays empty, so only the location line is written.
     */
    public static void d(Object... msgs) {
        if (debug) {
            StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
            // Null means no caller frame outside this class was found, and then nothing is logged
            // at all.
            if (targetStackTraceElement != null) {
                Log.d(TAG, "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")");
                StringBuilder msg = new StringBuilder();
                for (Object o : msgs) {
                    if (o != null) {
                        msg.append(o.toString());
                    } else {
                        msg.append("null");
                    }
                    msg.append(spacing);
                }
                if (msg.length() > 0) {
                    msg.delete(msg.length() - spacing.length(), msg.length());
                    Log.d(TAG, msg.toString());
                }
            }
        }
    }
    /**
     * Forwards to the two-argument overload under TAG, which the compiler picks over the varargs
     * form because a String also matches Object.
     */
    public static void d(String str) {
        d(TAG,str);
    }
    public static void d (String Tag,Object str){
        if(debug){
            StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
            if (targetStackTraceElement != null) {
                Log.d(Tag, "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")");
                if (str != null) {
                    Log.d(Tag, str.toString());
                } else {
                    Log.d(Tag, "null");
                }
            }
        }
    }

    /**
     * A null collection logs nothing, not even the location line, and an empty one logs the
     * location and the empty notice.
     */
    public static void d(Collection collection) {
        if (debug && collection != null) {
            StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
            if (targetStackTraceElement != null) {
                Log.d(TAG, "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")");
                for (Object str : collection) {
                    if (str != null) {
                        Log.d(TAG, str.toString());
                    } else {
                        Log.d(TAG, "null");
                    }
                }
                if (collection.isEmpty()) {
                    Log.d(TAG, "collection is empty");
                }
            }
        }
    }

    public static void d(Bundle bundle) {
        if (debug && bundle != null) {
            StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
            if (targetStackTraceElement != null) {
                Log.d(TAG, "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")");
                StringBuilder msg = new StringBuilder();
                msg.append("bundle---->>>");
                msg.append("{");
                // For keys id=7 and name=null the message becomes bundle---->>>{id=7,name= null}.
                for (String key : bundle.keySet()) {
                    if (bundle.get(key) != null) {
                        msg.append(key + "=" + bundle.get(key));
                    } else {
                        msg.append(key + "= null");
                    }
                    msg.append(spacing);
                }
                if (msg.length() > 0) {
                    msg.delete(msg.length() - spacing.length(), msg.length());
                    msg.append("}");
                    Log.d(TAG, msg.toString());
                }
                if (bundle.isEmpty()) {
                    Log.d(TAG, "bundle is empty");
                }
            }
        }
    }

    /**
     * Formats the same way as the varargs d but skips the debug check, so errors are logged even
     * when debug output is off.
     */
    public static void e(Object... msgs) {
        StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
        if (targetStackTraceElement != null) {
            Log.e(TAG, "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")");
            StringBuilder msg = new StringBuilder();
            for (Object o : msgs) {
                if (o != null) {
                    msg.append(o.toString());
                } else {
                    msg.append("null");
                }
                msg.append(spacing);
            }
            if (msg.length() > 0) {
                msg.delete(msg.length() - spacing.length(), msg.length());
                Log.e(TAG, msg.toString());
            }
        }
    }
    public static void e(String str) {
        e(TAG,str);

    }
    public static void e(String Tag,Object str){
        StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
        if (targetStackTraceElement != null) {
            Log.e(Tag, "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")");
            if (str != null) {
                Log.e(Tag, str.toString());
            } else {
                Log.e(Tag, "null");
            }
        }

    }

    /**
     * 返回目标函数的栈追踪元素.<br/>
     * 遍历栈,找到第一个不属于Loger的栈帧.<br/>
     */
    private static StackTraceElement getTargetStackTraceElement() {
        // find the target invoked method
        StackTraceElement targetStackTraceElement = null;
        // Becomes true only after a Loger frame has been seen, so the frames above the first Loger
        // frame, such as the stack-walking calls themselves, are skipped.
        boolean shouldTrace = false;
        StackTraceElement[] stackTraceElements = Thread.currentThread()
                .getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            boolean isLogMethod = stackTraceElement.getClassName().equals(
                    Loger.class.getName());
            // The first frame after a run of Loger frames is the code that called the logger, even
            // when one Loger method calls another, as d(String) does.
            if (shouldTrace && !isLogMethod) {
                targetStackTraceElement = stackTraceElement;
                break;
            }
            shouldTrace = isLogMethod;
        }
        return targetStackTraceElement;
    }



}
