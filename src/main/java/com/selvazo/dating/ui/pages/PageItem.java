package com.selvazo.dating.ui.pages;

/**
 * Called when a page becomes the visible one, so it can update shared UI such as the title.
 */
public interface PageItem {
  void onPageSelected();
}
