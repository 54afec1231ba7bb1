package br.com.obnelia.pslibs.checkout_in_app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.obnelia.pslibs.checkout_in_app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.0.9";

  public static final String BASE_URL = "https://ws.wallet.pagseguro.obnelia.com.br";
  public static final String BASE_URL_DF = "https://df.obnelia.com.br";
  public static final String LIB_NAME = "checkout-in-app";
  public static final String LIB_VERSION = "0.0.9";
}
