/*
 * Holds a single permission name as a string constant for use in code.
 */
package cn.brilelix.partybuild;

public final class Manifest {
  public static final class permission {
    public static final String shushan = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.brilelix.partybuilding.shushan";
  }
}
