/*
 * Search page that shows a LadyListFragment in ui_container_search and collects criteria through
 * SearchDialog. The criteria live in a SearchParamsHelper that is saved in the instance state and
 * handed to the dialog. The dialog's result replaces it in onActivityResult, which then swaps in a
 * list built from its parameter map. The dialog opens from the search button and each time the
 * page is reported visible.
 */
package com.selvazo.dating.ui.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvazo.dating.R;
import com.selvazo.dating.fragment.LadyListFragment;
import com.selvazo.dating.fragment.SearchDialog;
import com.selvazo.dating.fragment.SearchParamsHelper;
import com.selvazo.datinglib.tools.Log;

import java.util.HashMap;

public class SearchFragment extends FragmentWithButtonsAbs
    implements View.OnClickListener, PageItem {

  private static final String TAG = SearchFragment.class.getSimpleName();
  /**
   * Null if a restored bundle lacked the key; onCreateView treats null like empty criteria.
   */
  private SearchParamsHelper searchParams;
  private static final String KEY_SEARCH_PARAMS = "searchParams";
  private static final String SEARCH_DIALOG = "SearchDialog";
  /**
   * Request code that onActivityResult matches the dialog's result against.
   */
  private static final int REQUEST_SEARCH_PARAMS = 0;

  public static SearchFragment newInstance() {

    Bundle args = new Bundle();

    SearchFragment fragment = new SearchFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      searchParams = (SearchParamsHelper) savedInstanceState.getSerializable(KEY_SEARCH_PARAMS);
      Log.d(TAG, "restore search params: " + searchParams);
    } else {
      searchParams = new SearchParamsHelper();
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(KEY_SEARCH_PARAMS, searchParams);
    Log.d(TAG, "save search params: " + searchParams);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.page_fragment_search, container, false);

    // With no criteria, the unfiltered list keyed by btnHomeAll is shown. Otherwise the saved
    // criteria are applied again, so a recreated page shows the same results.
    if (searchParams == null || searchParams.isEmpty()) {
      getParentFragmentManager().beginTransaction()
          .replace(R.id.ui_container_search, LadyListFragment.newInstance(R.id.btnHomeAll, null))
          .commit();
    }
    else {
      replaceFragment(searchParams.getSearchParams());
    }

    Button btnSearch = rootView.findViewById(R.id.btnSearch);
    btnSearch.setOnClickListener(this);

    return rootView;
  }

  @Override public void onClick(View v) {
    showSearchDialog();
  }

  /**
   * Opens the dialog whenever the page becomes visible to the user, in addition to opening it from
   * the button.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      showSearchDialog();
    }
  }

  private void replaceFragment(HashMap<String, String> searchParams) {
    getParentFragmentManager().beginTransaction()
        .replace(R.id.ui_container_search,
            LadyListFragment.newInstance(R.id.btnSearch, searchParams))
        .commit();
  }

  private void showSearchDialog(){
    SearchDialog searchDialog = SearchDialog.newInstance(searchParams);
    // The target fragment and request code route the dialog's result back to onActivityResult
    // here.
    searchDialog.setTargetFragment(SearchFragment.this, REQUEST_SEARCH_PARAMS);
    searchDialog.show(getParentFragmentManager(), SEARCH_DIALOG);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled or other non-OK result leaves the criteria and the list unchanged.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    if (requestCode == REQUEST_SEARCH_PARAMS) {
      // Read under a fixed key that the dialog's result intent must use.
      SearchParamsHelper searchParams =
          (SearchParamsHelper) data.getSerializableExtra("com.selvazo.dating.dialog.searchParams");
      this.searchParams = searchParams;
      replaceFragment(searchParams.getSearchParams());
    }
  }

  @Override public int getTitle() {
    return R.string.section_search;
  }

  /**
   * No subtitle; -1 makes changeTitle set an empty one.
   */
  @Override public int getSubTitle() {
    return -1;
  }

  @Override public void onPageSelected() {
    changeTitle();
  }
}
