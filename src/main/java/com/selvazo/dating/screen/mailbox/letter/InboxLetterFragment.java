/*
 * Shows a letter the user received, reusing the shared letter screen built by LetterFragment and
 * adapting it to an incoming message. After the base view exists, it loads the lady's photo into
 * the header icon, makes the icon open her profile, and hides the resend and hide buttons. It also
 * reveals a bar of reply buttons that open the letter composer for a normal or a short letter
 * addressed to the same lady.
 */
package com.selvazo.dating.screen.mailbox.letter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.selvazo.dating.R;
import com.selvazo.dating.screen.lady_profile.LadyProfileActivity;
import com.selvazo.dating.ui.SendMailLetter;
import com.selvazo.datinglib.api.URIBuildHelper;
import com.selvazo.datinglib.dto.MailMessageType;
import com.selvazo.datinglib.model.Lady;
import com.selvazo.datinglib.model.MailMessage;

public class InboxLetterFragment extends LetterFragment {

    /**
     * Arguments are packed by the shared Companion.setArgs, so the base class can read the
     * message, page number and lady back from them.
     */
    public static InboxLetterFragment newInstance(MailMessage mailMessage, int pageNumber, Lady lady) {
        InboxLetterFragment fragment = new InboxLetterFragment();
        fragment.setArguments(Companion.setArgs(mailMessage, pageNumber, lady));
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lady's stored image path is turned into a full address by URIBuildHelper before
        // Glide loads it.
        Glide.with(getContext()).load(URIBuildHelper.getInstance().createImageUrl(getLady().getImageUrl())).into(getIvLadyIcon());
        getIvLadyIcon().setOnClickListener(v -> {
            getActivity().startActivity(LadyProfileActivity.Companion.newIntent(getContext(), getLady()));
        });
        // The resend and hide actions belong to the outgoing-letter screen, so both buttons are
        // removed here.
        getBtnResendMessage().setVisibility(View.GONE);
        getBtnHideMessage().setVisibility(View.GONE);
        View layout = view.findViewById(R.id.container_send_letter_buttons);
        layout.setVisibility(View.VISIBLE);
        layout.findViewById(R.id.btnWriteLetter).setOnClickListener(v -> startActivity(
                SendMailLetter.newIntent(getContext(), MailMessageType.NORMAL, getLady().getId(), getLady().getName())));
        // Both buttons pass the same lady id and name and differ only in message type; the
        // letter's scroll view is then placed above the bar so the bar does not cover its end.
        layout.findViewById(R.id.btnWriteShortLetter).setOnClickListener(v -> startActivity(
                SendMailLetter.newIntent(getContext(), MailMessageType.SHORT, getLady().getId(), getLady().getName())));
        ((RelativeLayout.LayoutParams)view.findViewById(R.id.svMailMessage).getLayoutParams())
                .addRule(RelativeLayout.ABOVE, R.id.container_send_letter_buttons);
    }
}
