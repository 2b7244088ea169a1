/*
 * Home page with four filter buttons, each showing a LadyListFragment in ui_container. The chosen
 * button id is kept in currentButton and saved across recreation. It decides which list is
 * created, which button is highlighted and which subtitle getSubTitle gives to changeTitle. A
 * click updates currentButton first, since replaceFragment and getSubTitle both read it.
 */
package com.selvazo.dating.ui.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.selvazo.dating.R;
import com.selvazo.dating.fragment.LadyListFragment;
import com.selvazo.datinglib.tools.Log;

import java.util.ArrayList;

public class HomeFragment extends FragmentWithButtonsAbs
    implements View.OnClickListener, PageItem {

  private static final String TAG = HomeFragment.class.getSimpleName();

  /**
   * Defaults to the all-ladies button, which is also the fallback when the restored bundle lacks
   * the key.
   */
  private int currentButton = R.id.btnHomeAll;
  private static final String SAVE_CURRENT_BUTTON_ID = "currentButton";

  public static HomeFragment newInstance() {

    Bundle args = new Bundle();

    HomeFragment fragment = new HomeFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      currentButton = savedInstanceState.getInt(SAVE_CURRENT_BUTTON_ID, R.id.btnHomeAll);
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.page_fragment_home, container, false);

    Button btnAll = rootView.findViewById(R.id.btnHomeAll);
    Button btnOnline = rootView.findViewById(R.id.btnHomeOnline);
    Button btn35 = rootView.findViewById(R.id.btn35years);
    Button btnFav = rootView.findViewById(R.id.btnHomeFav);

    // After recreation this page's own manager restores the list itself, so adding it again would
    // stack duplicates; a view the pager rebuilds gets a new list in place of the old one.
    if (savedInstanceState == null) {
      getChildFragmentManager().beginTransaction()
          .replace(R.id.ui_container, LadyListFragment.newInstance(currentButton, null))
          .commit();
    }

    btnAll.setOnClickListener(this);
    btnOnline.setOnClickListener(this);
    btn35.setOnClickListener(this);
    btnFav.setOnClickListener(this);

    // Built afresh on each onCreateView so it holds the views of the current layout, not those of
    // a destroyed one.
    buttons = new ArrayList<>();
    buttons.add(btnAll);
    buttons.add(btnOnline);
    buttons.add(btn35);
    buttons.add(btnFav);

    // Needs buttons filled first; highlights the restored or default choice.
    setSelectionOnButtons(currentButton);

    changeTitle();
    Log.d(TAG, "currentButton onCreateView() - " + currentButton);

    return rootView;
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(SAVE_CURRENT_BUTTON_ID, currentButton);
  }


  @Override public void onClick(View v) {
    // Set before replaceFragment and changeTitle, which both read currentButton; e.g. tapping
    // btnHomeOnline creates the online list and shows the online subtitle.
    currentButton = v.getId();
    replaceFragment();
    setSelectionOnButtons(v.getId());
    changeTitle();
  }

  private void replaceFragment() {
    FragmentManager fm = getChildFragmentManager();
    fm.beginTransaction()
        .replace(R.id.ui_container, LadyListFragment.newInstance(currentButton, null))
        .commit();
  }

  @Override public int getTitle() {
    return R.string.section_home;
  }

  @Override public int getSubTitle() {
    Log.d(TAG, "currentButton getSubTitle() - " + currentButton);
    int subTitleId;
    // Maps the current button to a subtitle resource; an unknown id gives -1, which changeTitle
    // shows as an empty subtitle.
    switch (currentButton) {
      case R.id.btnHomeAll:
        subTitleId = R.string.home_menu_item_all_ladies;
        break;
      case R.id.btnHomeOnline:
        subTitleId = R.string.home_menu_item_online;
        break;
      case R.id.btn35years:
        subTitleId = R.string.home_menu_item_ladies_35;
        break;
      case R.id.btnHomeFav:
        subTitleId = R.string.home_menu_item_favorites;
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
