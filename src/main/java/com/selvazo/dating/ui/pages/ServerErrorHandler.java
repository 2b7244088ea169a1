/*
 * Contract for pages that receive server errors, either as a message DTO or as an ApiError value.
 */
package com.selvazo.dating.ui.pages;

import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.dto.ResultDTOErrorString;

public interface ServerErrorHandler {
  void handleErrorMessage(ResultDTOErrorString errorString);
  void handleApiError(ApiError error);
}
