package com.selvazo.dating;

import com.selvazo.datinglib.dto.Gender;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_DEBUG = false;
  public static final String APPLICATION_ID = "com.selvazo.dating";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "step2loveMen";
  public static final int VERSION_CODE = 189;
  public static final String VERSION_NAME = "1.8.9";
  public static final String END_POINT = "www.app-backend.example";
  public static final String CHAT_END_POINT = "wss://app-backend.example:7775/";
  public static final String GOOGLE_SERVER_CLIENT_ID = "YOUR_GOOGLE_SERVER_CLIENT_ID";
  public static final Gender DEFAULT_GENDER = Gender.Male;
}
