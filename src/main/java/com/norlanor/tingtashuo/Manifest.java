/*
 * Holds the custom permission string for receiving MiPush messages.
 */
package com.norlanor.tingtashuo;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.norlanor.tingtashuo.permission.MIPUSH_RECEIVE";
  }
}
