/*
 * Mailbox page with four image buttons (inbox, favorites, black list, trash), each showing a
 * MailBoxListFragment in ui_container_mail. currentButton holds the chosen button id and survives
 * recreation through the saved bundle. The list factory, the button highlighting and getSubTitle
 * all read it. Unlike the home page, onCreateView does not call changeTitle; the title is set on a
 * click or in onPageSelected.
 */
package com.selvazo.dating.ui.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvazo.dating.R;
import com.selvazo.dating.adapter.ActivityResultListener;
import com.selvazo.dating.screen.mailbox.maillist.MailBoxListFragment;
import com.selvazo.datinglib.tools.Log;

import java.util.ArrayList;

public class MailboxFragment extends FragmentWithButtonsAbs
    implements View.OnClickListener, ActivityResultListener, PageItem {

  private static final String TAG = MailboxFragment.class.getSimpleName();

  private ImageButton btnInbox;
  private ImageButton btnFav;
  private ImageButton btnBlackList;
  private ImageButton btnTrash;

  /**
   * Defaults to the inbox, which is also the fallback when the saved bundle lacks the key.
   */
  private int currentButton = R.id.btnMailInbox;
  private static final String SAVE_CURRENT_BUTTON_ID = "currentButton";

  public static MailboxFragment newInstance() {

    Bundle args = new Bundle();

    MailboxFragment fragment = new MailboxFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override public void onDetach() {
    super.onDetach();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      currentButton = savedInstanceState.getInt(SAVE_CURRENT_BUTTON_ID, R.id.btnMailInbox);
      Log.d(TAG, "Restore currentButton = " + currentButton);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.page_fragment_mailbox, container, false);

    btnInbox = view.findViewById(R.id.btnMailInbox);
    btnFav = view.findViewById(R.id.btnMailFavorites);
    btnBlackList = view.findViewById(R.id.btnMailBlackList);
    btnTrash = view.findViewById(R.id.btnMailTrash);

    // An anonymous ArrayList subclass whose initializer adds the four buttons; it reads the fields
    // assigned just above, so those lookups must come first.
    buttons = new ArrayList<View>() {{
      add(btnInbox);
      add(btnFav);
      add(btnBlackList);
      add(btnTrash);
    }};

    // Every listed button routes to onClick, which tells them apart by view id.
    for (View button : buttons) {
      button.setOnClickListener(this);
    }
    // Only set on a fresh start, in place of any list of an earlier view; after recreation this
    // page's own manager keeps the restored list.
    if (savedInstanceState == null) {
      getChildFragmentManager().beginTransaction()
          .replace(R.id.ui_container_mail, MailBoxListFragment.Companion.newInstance(currentButton))
          .commit();
    }

    // The base class inverts the drawable of the selected image button and clears the others.
    setSelectionOnButtons(currentButton);

    return view;
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(SAVE_CURRENT_BUTTON_ID, currentButton);
    Log.d(TAG, "Saved currentButton = " + currentButton);
  }

  /**
   * Uses replace so the container holds only the list for the current button, e.g. tapping trash
   * swaps out the inbox list.
   */
  private void replaceFragment() {
    FragmentManager fm = getChildFragmentManager();
    Fragment mailBoxFragment =
        MailBoxListFragment.Companion.newInstance(currentButton);
    fm.beginTransaction().replace(R.id.ui_container_mail, mailBoxFragment).commit();
  }

  @Override public void onClick(View view) {
    // Updated before the other calls because each of them reads currentButton.
    currentButton = view.getId();
    replaceFragment();
    setSelectionOnButtons(currentButton);
    changeTitle();
  }

  @Override public int getTitle() {
    return R.string.section_mail;
  }



  @Override public int getSubTitle() {
    int subTitleId;
    // An id outside the four buttons yields -1, which changeTitle shows as an empty subtitle.
    switch (currentButton) {
      case R.id.btnMailInbox:
        subTitleId = R.string.mail_menu_item_inbox;
        break;
      case R.id.btnMailFavorites:
        subTitleId = R.string.mail_menu_item_favorites;
        break;
      case R.id.btnMailBlackList:
        subTitleId = R.string.mail_menu_item_black_list;
        break;
      case R.id.btnMailTrash:
        subTitleId = R.string.mail_menu_item_trash;
        break;
      default:
        subTitleId = -1;
    }
    return subTitleId;
  }

  /**
   * Refreshes the shared action bar title and subtitle when this page becomes the selected one.
   */
  @Override public void onPageSelected() {
    changeTitle();
  }
}
