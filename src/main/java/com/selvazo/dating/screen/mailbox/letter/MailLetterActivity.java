/*
 * Hosts a single letter screen. Callers build the Intent with newIntent, which carries the
 * message, page number and lady. onCreate sets up the toolbar layout and places the matching
 * letter fragment in it, inbox or outbox, depending on the message's direction. The fragment is
 * added only on first creation, because after recreation the fragment manager restores the one
 * already added.
 */
package com.selvazo.dating.screen.mailbox.letter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selvazo.dating.R;
import com.selvazo.datinglib.model.Lady;
import com.selvazo.datinglib.model.MailMessage;

/**
 * Activity for showing e-mail message.
 */
public class MailLetterActivity extends AppCompatActivity {
    /**
     * These keys are written in newIntent and read back in createLetterFragment, so any change
     * must be made in both places.
     */
    public static final String EXTRA_MAIL_MESSAGE_OBJECT = "com.selvazo.dating.MailLetter.mail_message_object";
    public static final String EXTRA_PAGE_NUMBER = "com.selvazo.dating.MailLetter.pageNumber";
    public static final String EXTRA_LADY_OBJECT = "com.selvazo.dating.MailLetter.Lady";
    private static final String TAG = MailLetterActivity.class.getSimpleName();

    /**
     * The reading side fetches the message with getParcelableExtra and the lady with
     * getSerializableExtra, so the extras put here must keep those forms.
     */
    public static Intent newIntent(@NonNull Context context,
                                   @NonNull MailMessage mailMessage,
                                   int pageNumber,
                                   @NonNull Lady lady) {
        Intent intent = new Intent(context, MailLetterActivity.class);
        intent.putExtra(EXTRA_MAIL_MESSAGE_OBJECT, mailMessage);
        intent.putExtra(EXTRA_PAGE_NUMBER, pageNumber);
        intent.putExtra(EXTRA_LADY_OBJECT, lady);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_and_fragment);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Skipping the add when state is restored avoids stacking a second fragment on top of the
        // one the fragment manager recreates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ui_container, createLetterFragment())
                    .commit();
        }
    }

    /**
     * Creates fragment (inbox/outbox) depending on {@link MailMessage#getDirection()}.
     */
    private LetterFragment createLetterFragment() {
        MailMessage mailMessage = getIntent().getParcelableExtra(EXTRA_MAIL_MESSAGE_OBJECT);
        Lady lady = (Lady)getIntent().getSerializableExtra(EXTRA_LADY_OBJECT);
        // A missing page number falls back to 0.
        int pageNumber = getIntent().getIntExtra(EXTRA_PAGE_NUMBER, 0);
        // An INC direction gives the inbox screen with reply buttons, and OUT gives the outbox
        // screen with resend and hide actions.
        switch (mailMessage.getDirection()) {
            case INC:
                return InboxLetterFragment.newInstance(mailMessage, pageNumber, lady);
            case OUT:
                return OutboxLetterFragment.newInstance(mailMessage, pageNumber, lady);
            default:
                return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, just finishes this activity and returns to
        // whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
