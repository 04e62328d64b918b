package air.DUS.Airport;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "air.DUS.Airport";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wsProd";
  public static final int VERSION_CODE = 1003300;
  public static final String VERSION_NAME = "3.3.0";
}
