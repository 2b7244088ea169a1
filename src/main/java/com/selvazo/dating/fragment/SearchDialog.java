/*
 * Presents a search form with ID, name and keyword fields and two age spinners, prefilled from a
 * SearchParamsHelper passed in the arguments. On the positive button it writes the form back into
 * that same helper. It then logs the non-empty fields with the current user's id to analytics and
 * hands the helper to the target fragment's onActivityResult under EXTRA_SEARCH_PARAMS. Both
 * buttons dismiss the dialog. Spinner labels come from SearchParamsHelper's age list, and that
 * list converts between labels and ages in both directions.
 */
package com.selvazo.dating.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.selvazo.dating.R;
import com.selvazo.dating.analytics.Analytics;
import com.selvazo.dating.app.Prefs;
import com.selvazo.datinglib.tools.Log;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class SearchDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Intent extra key under which the target fragment receives the updated SearchParamsHelper.
     */
    public static final String EXTRA_SEARCH_PARAMS = "com.selvazo.dating.dialog.searchParams";
    private static final String ARG_SEARCH_PARAMS = "searchParams";
    private static final String TAG = SearchDialog.class.getSimpleName();
    private SearchParamsHelper searchParams;
    private EditText etID, etName, etKeywords;
    private Spinner spAgeFrom, spAgeTo;
    private Lazy<Prefs> prefs = KoinJavaComponent.inject(Prefs.class);
    private Lazy<Analytics> analytics = KoinJavaComponent.inject(Analytics.class);

    /**
     * Stores the helper in the arguments so that onCreate can read it back, including after the
     * fragment is recreated.
     */
    public static SearchDialog newInstance(SearchParamsHelper searchParams) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SEARCH_PARAMS, searchParams);
        SearchDialog fragment = new SearchDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments it falls back to a fresh, empty helper.
        if (getArguments() != null) {
            searchParams = (SearchParamsHelper) getArguments().getSerializable(ARG_SEARCH_PARAMS);
        } else {
            searchParams = new SearchParamsHelper();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_search, null);
        etID = v.findViewById(R.id.etID);
        etName = v.findViewById(R.id.etName);
        etKeywords = v.findViewById(R.id.etKeywords);

        ArrayAdapter<String> ageFromAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, SearchParamsHelper.getAgeListKeys());
        ageFromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spAgeFrom = v.findViewById(R.id.spAgeFrom);
        spAgeFrom.setAdapter(ageFromAdapter);
        // The defaults span the whole age list, from the first key "18" to the last key "65+" set
        // below; stored values applied later override both.
        spAgeFrom.setSelection(0);

        ArrayAdapter<String> ageToAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, SearchParamsHelper.getAgeListKeys());
        ageToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spAgeTo = v.findViewById(R.id.spAgeTo);
        spAgeTo.setAdapter(ageToAdapter);
        spAgeTo.setSelection(ageToAdapter.getCount() - 1);

        // Prefills only when some stored value is non-empty, so an all-empty helper keeps the full
        // default age range.
        if (searchParams != null && !searchParams.isEmpty()) {
            etID.setText(searchParams.getSearchParameter(SearchParamsHelper.ID));
            etName.setText(searchParams.getSearchParameter(SearchParamsHelper.NAME));
            etKeywords.setText(searchParams.getSearchParameter(SearchParamsHelper.KEYWORDS));

            // Stored ages are labels from the same key list, so indexOf gives their spinner
            // position: "30" maps to index 12, since the list starts at "18".
            spAgeFrom.setSelection(SearchParamsHelper.getAgeListKeys()
                    .indexOf(searchParams.getSearchParameter(SearchParamsHelper.AGE_MIN)));
            spAgeTo.setSelection(SearchParamsHelper.getAgeListKeys()
                    .indexOf(searchParams.getSearchParameter(SearchParamsHelper.AGE_MAX)));
        }

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(getResources().getString(R.string.search_dialog_title))
                .setPositiveButton(R.string.search_dialog_ok_button, this)
                .setNegativeButton(R.string.search_dialog_cancel_button, this)
                .create();
    }

    /**
     * Overwrites the shared helper in place. Each spinner label becomes its number through
     * getAgeList, and setMinAge/setMaxAge turn it back into a label: "65+" → 65 → "65+".
     */
    private SearchParamsHelper createSearchParams() {
        searchParams.setId(etID.getText().toString());
        searchParams.setName(etName.getText().toString());
        searchParams.setKeywords(etKeywords.getText().toString());

        searchParams.setMinAge(SearchParamsHelper.getAgeList().get((String) spAgeFrom.getSelectedItem()));
        searchParams.setMaxAge(SearchParamsHelper.getAgeList().get((String) spAgeTo.getSelectedItem()));

        return searchParams;
    }

    /**
     * Without a target fragment, nothing is logged or returned.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_SEARCH_PARAMS, searchParams);

        // Only non-empty fields go to analytics. The two age entries are always present here
        // because the age setters never store an empty string.
        Map<String, String> data = new HashMap<>();
        if (!searchParams.getSearchParameter(SearchParamsHelper.ID).isEmpty()) {
            data.put("ID", searchParams.getSearchParameter(SearchParamsHelper.ID));
        }
        if (!searchParams.getSearchParameter(SearchParamsHelper.NAME).isEmpty()) {
            data.put("NAME", searchParams.getSearchParameter(SearchParamsHelper.NAME));
        }
        if (!searchParams.getSearchParameter(SearchParamsHelper.KEYWORDS).isEmpty()) {
            data.put("KEYWORDS", searchParams.getSearchParameter(SearchParamsHelper.KEYWORDS));
        }
        if (!searchParams.getSearchParameter(SearchParamsHelper.AGE_MAX).isEmpty()) {
            data.put("MAX_AGE", searchParams.getSearchParameter(SearchParamsHelper.AGE_MAX));
        }
        if (!searchParams.getSearchParameter(SearchParamsHelper.AGE_MIN).isEmpty()) {
            data.put("MIN_AGE", searchParams.getSearchParameter(SearchParamsHelper.AGE_MIN));
        }
        analytics.getValue().logSearch(Integer.toString(prefs.getValue().getUserId()), data);

        // The result is delivered by calling the target's onActivityResult directly, with the
        // request code the target was registered under.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The negative button only dismisses without sending a result.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The parameters must be read from the views first, because sendResult reports
            // whatever searchParams holds at that moment.
            createSearchParams();
            sendResult(Activity.RESULT_OK);
        }
        Log.d(TAG, "Pressed: " + which);
        dismiss();
    }
}
