/*
 * Declares pause and resume hooks for a view model to implement.
 */
package com.selvazo.dating.ui.pages;

public interface BaseViewModel {

  public void onPause();

  public void onResume();
}
