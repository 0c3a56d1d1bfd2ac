package com.sysanex;

/** The build's constants, which a Gradle build would generate. */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.sysanex";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "0.35.0-debug";

  private BuildConfig() {
  }
}
