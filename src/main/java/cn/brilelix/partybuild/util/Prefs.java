/*
 * Declares the app's stored settings for AndroidAnnotations, which generates the accessor class.
 * Each method names one key, and its annotation gives the value returned when nothing has been
 * saved.
 */
package cn.brilelix.partybuild.util;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope keeps these keys in one preferences file shared by the whole app rather than one
 * per activity.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface Prefs {
    @DefaultString("")
    String userInfo();

    @DefaultString("")
    String cookies();

    @DefaultString("")
    String lockPwd();
    @DefaultString("")
    String bdChannelId();

    @DefaultBoolean(false)
    boolean isRemPwd();
    @DefaultString("")
    String accountAndpassword();
    @DefaultInt(0)
    int fontSize();

    @DefaultBoolean(true)
    boolean showPicture();

    @DefaultString("")
    String token();
}
