package cn.brilelix.partybuild;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.brilelix.partybuilding.shushan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm";
  public static final int VERSION_CODE = 20301;
  public static final String VERSION_NAME = "2.3.1-release-d0b6d7e";
}
