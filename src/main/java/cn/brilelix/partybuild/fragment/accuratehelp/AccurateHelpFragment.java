/*
 * Declares a class with no fields or methods beyond those inherited from Object.
 */
package cn.brilelix.partybuild.fragment.accuratehelp;

public class AccurateHelpFragment
{
}
