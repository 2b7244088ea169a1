/*
 * Turns server failures into user feedback. An error DTO tagged auth_error sends the user back to
 * LoginActivity, and other DTOs show their text in an alert. ApiError values show their name with
 * a description.
 */
package com.selvazo.dating.ui.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selvazo.dating.R;
import com.selvazo.dating.dialog.SimpleAlertDialog;
import com.selvazo.dating.ui.login.LoginActivity;
import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.dto.ResultDTOErrorString;
import com.selvazo.datinglib.tools.Log;

public final class ServerErrorHelper {

  private final static String TAG = ServerErrorHelper.class.getSimpleName();

  public static boolean isAuthError(ResultDTOErrorString errorString){
    // A null tag counts as not an auth error; errorString itself must be non-null because its tag
    // is read.
    return errorString.getTag() != null && errorString.getTag().equals("auth_error");
  }

  public static void handleErrorMessage(Context context, ResultDTOErrorString errorString) {
    if (context == null) {
      return;
    }
    if(isAuthError(errorString)){
      Log.d(TAG, "Start login activity");
      Toast.makeText(context, context.getString(R.string.error_auth), Toast.LENGTH_SHORT).show();
      Intent intent = new Intent(context, LoginActivity.class);
      context.startActivity(intent);
      // Only an Activity context can be finished; any other context still starts LoginActivity and
      // just logs the failed cast.
      try{
        ((Activity) context).finish();
      }
      catch (ClassCastException e){
        Log.e(TAG, "Can't cast context to Activity!");
      }
    } else {
      Log.d(TAG, "Show message");
      AlertDialog dialog = SimpleAlertDialog.create(context, errorString.getError(), null);
      dialog.show();
    }
  }

  public static void handleApiError(Context context, ApiError error) {
    if (context == null) {
      return;
    }
    AlertDialog dialog =
        SimpleAlertDialog.create(context, "Error: " + error.name() + ": " + getErrorDescription(context, error),
            null);
    dialog.show();
  }

  public static String getErrorDescription(Context context, ApiError error) {
    String errorDescription = "";
    switch (error) {
      case SERVER_ERROR:
        errorDescription = context.getString(R.string.error_server);
        break;
      case IO_ERROR:
        errorDescription = context.getString(R.string.error_connection);
        break;
      // Other values fall back to the message the ApiError itself carries.
      default:
        errorDescription = error.getMessage();
        break;
    }
    return errorDescription;
  }
}
