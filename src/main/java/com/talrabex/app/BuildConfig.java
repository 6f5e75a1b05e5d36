package com.talrabex.app;

public final class BuildConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final String APPLICATION_ID = "com.talrabex.app";

    public static final String BUILD_TYPE = "debug";

    public static final int VERSION_CODE = 6;

    public static final String VERSION_NAME = "2.2.0";


    // Site URL

    public static final String BASE_URL = "https://dating-site.example/api/";
}
