/*
 * Shared base for tabbed pages. It forwards server errors to ServerErrorHelper only while attached
 * to an activity. It highlights the chosen tab button among the buttons a subclass fills in, and
 * writes the subclass's title and subtitle resources into the action bar.
 */
package com.selvazo.dating.ui.pages;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.dto.ResultDTOErrorString;
import com.selvazo.datinglib.tools.ImageUtil;

import java.util.List;

public abstract class FragmentWithButtonsAbs extends Fragment implements ServerErrorHandler {

  /**
   * Filled by each subclass in onCreateView; it must be set before setSelectionOnButtons runs.
   */
  protected List<View> buttons;

  @Override public void handleErrorMessage(ResultDTOErrorString errorString) {
    if (getActivity() == null) {
      return;
    }
    ServerErrorHelper.handleErrorMessage(getActivity(), errorString);
  }

  @Override public void handleApiError(ApiError error) {
    if (getActivity() == null) {
      return;
    }
    ServerErrorHelper.handleApiError(getActivity(), error);
  }

  /**
   * The matching button is selected and, for image buttons, its drawable inverted; every other
   * button is deselected and its color filter cleared.
   */
  protected void setSelectionOnButtons(int currentButtonId) {
    for (View button : buttons) {
      if (button.getId() == currentButtonId) {
        button.setSelected(true);
        if (button instanceof ImageButton) {
          ImageUtil.invertImage(((ImageButton) button).getDrawable());
        }
      } else {
        button.setSelected(false);
        if (button instanceof ImageButton) {
          ImageUtil.clearColorFilter(((ImageButton) button).getDrawable());
        }
      }
    }
  }

  public abstract int getTitle();

  public abstract int getSubTitle();

  /**
   * Casts the host to AppCompatActivity. A title or subtitle id not above zero clears that text,
   * e.g. a subtitle of -1 shows an empty subtitle.
   */
  protected void changeTitle() {
    if (getActivity() == null) return;
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null) {
      if (getTitle() > 0){
        actionBar.setTitle(getTitle());
      }
      else {
        actionBar.setTitle("");
      }
      if (getSubTitle() > 0){
        actionBar.setSubtitle(getSubTitle());
      }
      else {
        actionBar.setSubtitle("");
      }
    }
  }
}
