/*
 * Callback through which a caller can start an activity for a result.
 */
package com.selvazo.dating.adapter;

import android.content.Intent;

public interface ActivityResultListener {

  void startActivityForResult(Intent intent, int requestCode);
}
