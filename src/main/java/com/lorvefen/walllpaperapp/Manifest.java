package com.lorvefen.walllpaperapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest
{
  /**
   * Permission name built from the package name; it must change if the package is renamed.
   */
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.lorvefen.walllpaperapp.permission.C2D_MESSAGE";
  }
}
