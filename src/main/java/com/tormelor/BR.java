/*
 * Integer ids of bindable variables, used by setVariable, notifyPropertyChanged and the mapper's
 * name table.
 */
package com.tormelor;

public class BR {
  public static final int _all = 0;

  public static final int lifecycleViewModel = 1;

  public static final int model = 2;

  public static final int notesViewModel = 3;
}
