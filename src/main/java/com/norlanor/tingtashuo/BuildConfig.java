package com.norlanor.tingtashuo;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
