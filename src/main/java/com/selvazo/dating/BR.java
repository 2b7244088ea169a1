/*
 * Holds the single binding-variable id constant, `_all`, equal to 0.
 */
package com.selvazo.dating;

public class BR {
  public static final int _all = 0;
}
