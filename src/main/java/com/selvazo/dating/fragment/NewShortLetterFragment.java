/*
 * Composes a short letter using the base letter screen. It hides the subject field and the
 * attachment menu item, and caps the body at 300 characters. It sends through the short-message
 * API call. The shown price comes from the user's service entry keyed 21, or from a fixed string
 * resource when there is no user or no service map.
 */
package com.selvazo.dating.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.selvazo.dating.R;
import com.selvazo.dating.app.Prefs;

import java.util.Locale;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class NewShortLetterFragment extends NewLetterFragment {
	final int MAX_MESSAGE_LENGTH = 300;
	private Lazy<Prefs> prefs = KoinJavaComponent.inject(Prefs.class);
	public static NewShortLetterFragment newInstance(int userId) {
		NewShortLetterFragment f = new NewShortLetterFragment();
		f.setArguments(setArgs(userId));
		return f;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		hideSubject(v);
		// setFilters replaces any filters already on the text field, so the 300-character length
		// cap becomes its only input filter.
		getMailText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(MAX_MESSAGE_LENGTH) });
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.findItem(R.id.action_add_attach).setVisible(false);
	}

	@Override
	protected void sendMessage() {
		mailApi.sendShortMessage(callback, createMyMailMessage());
	}

	@Override
	protected String getPrice() {
		if (getUser() != null && getUser().getUsersServices()!=null) {
			// service 21 is the short message
			return String.format(Locale.US, "%.2f", getUser().getUsersServices().get(21).getPrice());
		} else {
			return getResources().getString(R.string.price_short_mail_message);
		}
	}
}
