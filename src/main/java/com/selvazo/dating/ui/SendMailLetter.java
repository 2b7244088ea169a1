/*
 * Hosts the letter-writing screen for one recipient. Callers build the launch Intent with
 * newIntent, and onCreate reads the same extras to title the screen and to pick a letter fragment
 * by message type. The fragment is added only on first creation, because the fragment manager
 * restores it after recreation. The Up arrow closes the activity.
 */
package com.selvazo.dating.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvazo.dating.R;
import com.selvazo.dating.fragment.NewLetterFragment;
import com.selvazo.dating.fragment.NewNormalLetterFragment;
import com.selvazo.dating.fragment.NewShortLetterFragment;
import com.selvazo.datinglib.dto.MailMessageType;

public class SendMailLetter extends AppCompatActivity {
    private static final String TAG = SendMailLetter.class.getSimpleName();
    private static final String EXTRA_MAIL_TYPE = "com.selvazo.dating.SendMailLetter.mailType";
    private static final String EXTRA_LADY_ID = "com.selvazo.dating.SendMailLetter.ladyId";
    private static final String EXTRA_LADY_NAME = "com.selvazo.dating.SendMailLetter.LadyName";

    /**
     * Packs the message type as a Serializable extra, plus the recipient id and name. The keys
     * must match those read in onCreate and createPlaceholder.
     */
    public static Intent newIntent(Context context, MailMessageType mailMessageType, int ladyId, String ladyName) {
        Intent intent = new Intent(context, SendMailLetter.class);
        intent.putExtra(EXTRA_MAIL_TYPE, mailMessageType);
        intent.putExtra(EXTRA_LADY_ID, ladyId);
        intent.putExtra(EXTRA_LADY_NAME, ladyName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar_and_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String ladyName = getIntent().getStringExtra(EXTRA_LADY_NAME);
        // The title is the localized prefix, one space, then the recipient name from the extras.
        setTitle(getResources().getString(R.string.title_activity_write_letter) + " " + ladyName );
        // Skipping the add when state is restored keeps a second fragment from stacking over the
        // one the fragment manager re-creates.
        if (savedInstanceState == null){
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.ui_container, createPlaceholder())
                    .commit();
        }
    }

    /**
     * Chooses the fragment by the type extra: NORMAL gives the normal letter fragment and SHORT
     * the short one. Both are bound to the recipient id, which defaults to 0 when the extra is
     * absent.
     */
    private NewLetterFragment createPlaceholder() {
        MailMessageType mailMessageType = (MailMessageType) getIntent().getSerializableExtra(EXTRA_MAIL_TYPE);
        int ladyId = getIntent().getIntExtra(EXTRA_LADY_ID, 0);
        switch (mailMessageType) {
            case NORMAL:
                return NewNormalLetterFragment.newInstance(ladyId);
            case SHORT:
                return NewShortLetterFragment.newInstance(ladyId);
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
