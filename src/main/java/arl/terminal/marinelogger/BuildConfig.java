package arl.terminal.marinelogger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "arl.terminal.roroconditionrecorder";
  public static final String FLAVOR_client = "RRCR";
  public static final String FLAVOR_server = "Prod";
  public static final String FLAVOR = "RRCRProd";
  public static final int VERSION_CODE = 204600999;
  public static final String VERSION_NAME = "2.46.0";
}
