package com.talriro.rcommunication;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
