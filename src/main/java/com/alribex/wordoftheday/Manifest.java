package com.alribex.wordoftheday;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name is the application ID followed by C2D_MESSAGE.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.alribex.wordoftheday.permission.C2D_MESSAGE";
  }
}
