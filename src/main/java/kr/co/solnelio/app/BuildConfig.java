package kr.co.solnelio.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pda";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.23";
  public static final String API_URL = "https://pda.company.example";
  public static final String APP_URL = "https://pda.company.example";
  public static final String IRM_REST_URL = "https://restapi.company.example";
  public static final String REST_URL = "https://push.company.example";
  public static final String APPLICATION_ID = "kr.co.solnelio.pda";
  public static final String IRM_API_KEY = "YOUR_IRM_API_KEY";
  public static final String PRODUCT_CODE = "PDA";
  public static final String REST_API_KEY = "YOUR_REST_API_KEY";
}
