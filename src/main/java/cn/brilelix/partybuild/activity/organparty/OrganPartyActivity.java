/*
 * An empty class with no members, base type or annotations.
 */
package cn.brilelix.partybuild.activity.organparty;

public class OrganPartyActivity{
}
