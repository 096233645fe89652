/*
 * Joins a list of strings with semicolons and no trailing separator; a null or empty list yields
 * an empty string.
 */
package cn.brilelix.partybuild.util;

import java.util.List;

public class ListUtil {
    public static String list2String(List<String> list) {
        String s;
        if (list == null)
            s = "";
        else {
            StringBuilder strList = new StringBuilder();
            for (String str : list) {
                strList.append(str);
                strList.append(";");
            }
            // Drops the last separator, so ["a","b"] gives "a;b".
            if (strList.length() > 0) {
                strList.deleteCharAt(strList.length() - 1);
            }
            s = strList.toString();
        }
        return s;
    }
}
