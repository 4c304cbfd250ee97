/*
 * Holds the name of the app's custom message permission as a constant.
 */
package com.cylemex.thewbb.xiaoqu21;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.cylemex.thewbb.xiaoqu21.permission.JPUSH_MESSAGE";
  }
}
