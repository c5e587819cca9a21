package org.bridato.zhx;

/**
 * Build constants of the app (the build tool is Maven, so this file is kept by hand).
 * SERVER_URL is the one address every server call starts from; the system property
 * zhx.server.url overrides it. CITY_URLS are the cities' own servers (Xi'an, Harbin), each city's
 * base URL; the system property zhx.city.urls (comma-separated) overrides them.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.bridato.zhx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 211;
  public static final String VERSION_NAME = "2.1.1";
  public static final boolean WX_MINI = true;
  public static final Boolean IS_MALL_VERSION = true;
  public static final String SERVER_URL = System.getProperty("zhx.server.url", "http://127.0.0.1:8800/");
  public static final String[] CITY_URLS = System.getProperty("zhx.city.urls", "http://127.0.0.1:8801,http://127.0.0.1:8802").split(",");
}
