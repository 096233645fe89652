/*
 * Declares an empty public class with no fields or methods.
 */
package cn.brilelix.partybuild.util.pinyinsort;

public class PinyinComparator {}
