/*
 * Holds a single public permission-name string constant.
 */
package com.transitionseverywhere;

public final class Manifest$permission
{
  public static final String C2D_MESSAGE = "com.example.tariff.permission.C2D_MESSAGE";
}
