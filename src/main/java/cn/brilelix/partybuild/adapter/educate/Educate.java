/*
 * Empty class with no fields or methods.
 */
package cn.brilelix.partybuild.adapter.educate;

public class Educate {
}
