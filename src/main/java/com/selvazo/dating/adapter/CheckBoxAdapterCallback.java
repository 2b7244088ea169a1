/*
 * Callback that reports the item just checked, typed by T.
 */
package com.selvazo.dating.adapter;

public interface CheckBoxAdapterCallback<T> {
  void onCheck(T checked);
}
