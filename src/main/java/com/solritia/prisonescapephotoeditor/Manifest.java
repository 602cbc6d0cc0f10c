/*
 * Holds the app's C2D_MESSAGE permission name as a constant in a nested permission class.
 */
package com.solritia.prisonescapephotoeditor;

public final class Manifest {
  public Manifest() {
  }

  public static final class permission {
    public static final String C2D_MESSAGE = "com.solritia.prisonescapephotoeditor.permission.C2D_MESSAGE";

    public permission() {
    }
  }
}
