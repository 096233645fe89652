/*
 * Declares an empty public class with no fields or methods.
 */
package cn.brilelix.partybuild.fragment.educate;

public class EducateFragment {}
