/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package com.bradero.fabulous;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.bradero.fab5.permission.C2D_MESSAGE";
  }
}
