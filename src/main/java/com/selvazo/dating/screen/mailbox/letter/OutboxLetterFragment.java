/*
 * Shows a letter the user sent and lets them resend it or toggle whether it is hidden. A click on
 * either button shows the progress bar, records which button was pressed and calls MailApi, and
 * the shared callback then posts its work through a main-looper handler. On an OK result the local
 * message is updated to match the action, handed back to the calling activity with RESULT_OK, and
 * the activity finishes. On any other outcome the progress bar is hidden and the server or API
 * error is shown. The clickedButton field links each click to the callback's result.
 */
package com.selvazo.dating.screen.mailbox.letter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.selvazo.dating.R;
import com.selvazo.dating.ui.pages.ServerErrorHelper;
import com.selvazo.datinglib.api.ApiCallback;
import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.api.MailApi;
import com.selvazo.datinglib.dto.ResultDTOErrorString;
import com.selvazo.datinglib.dto.ResultStatus;
import com.selvazo.datinglib.model.Lady;
import com.selvazo.datinglib.model.MailMessage;
import com.selvazo.datinglib.tools.Log;

import org.koin.java.KoinJavaComponent;

public class OutboxLetterFragment extends LetterFragment {
    private static final String TAG = OutboxLetterFragment.class.getSimpleName();
    /**
     * Id of the last clicked button. createSuccessBehavior reads it to decide which flag to
     * change, so it is set before the API call starts.
     */
    private int clickedButton;
    /**
     * Callback work is posted through this handler so that view changes run on the main thread,
     * whichever thread the callback arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Resolved through Koin when the fragment object is constructed.
     */
    protected MailApi mailApi = KoinJavaComponent.get(MailApi.class);

    public static OutboxLetterFragment newInstance(MailMessage mailMessage, int pageNumber, Lady lady) {
        OutboxLetterFragment fragment = new OutboxLetterFragment();
        fragment.setArguments(Companion.setArgs(mailMessage, pageNumber, lady));
        return fragment;
    }

    /**
     * Hands the updated message back under the "MailLetter" extra so the caller can refresh it; it
     * does nothing once the fragment is detached from its activity.
     */
    private void setResultForActivity() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("MailLetter", getMailMessage());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private Runnable createSuccessBehavior() {
        return () -> {
            // Hide toggles the flag, so a hidden letter becomes shown and vice versa, matching the
            // label chosen in onViewCreated; resend only marks the letter as sent.
            if (clickedButton == R.id.btnHideMessage) {
                getMailMessage().setHidden(!getMailMessage().isHidden());
            } else if (clickedButton == R.id.btnReSendMessage) {
                getMailMessage().setSent(true);
            }
            setResultForActivity();
        };
    }

    private Runnable createErrorBehavior(ResultDTOErrorString resultDTOErrorString) {
        return () -> {
            getProgressBarMail().setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            ServerErrorHelper.handleErrorMessage(getActivity(), resultDTOErrorString);
        };
    }

    private ApiCallback<ResultDTOErrorString> callback = new ApiCallback<ResultDTOErrorString>() {
        @Override
        public void onSuccess(@NonNull ResultDTOErrorString result) {
            if (result == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            // Only ResultStatus.OK counts as success; any other status takes the error path, which
            // shows the result's error text.
            handler.post(result.getResult() == ResultStatus.OK ? createSuccessBehavior() : createErrorBehavior(result));
        }

        @Override
        public void onError(@NonNull ApiError e) {
            handler.post(() -> {
                if (getActivity() == null) {
                    return;
                }
                getProgressBarMail().setVisibility(View.GONE);
                ServerErrorHelper.handleApiError(getActivity(), e);
            });
            // The error is logged at once, while the UI update waits for the handler to run.
            Log.e(TAG, "Error: " + e.name());
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Glide.with(getContext()).load(getMailMessage().getIcon()).into(getIvLadyIcon());
        // Clearing the listener means tapping the icon on a sent letter does nothing.
        getIvLadyIcon().setOnClickListener(null);

        // The reply bar is used only for incoming letters.
        view.findViewById(R.id.container_send_letter_buttons).setVisibility(View.GONE);
        // Resend is offered only for letters not yet marked as sent.
        if (getMailMessage().isSent()) {
            getBtnResendMessage().setVisibility(View.GONE);
        } else {
            getBtnResendMessage().setVisibility(View.VISIBLE);
        }
        getBtnHideMessage().setVisibility(View.VISIBLE);
        // The label names the action a click will take: "show" when the letter is hidden, "hide"
        // otherwise.
        if (getMailMessage().isHidden()) {
            getBtnHideMessage().setText(getResources().getText(R.string.mail_send_message_show));
        } else {
            getBtnHideMessage().setText(getResources().getText(R.string.mail_send_message_hide));
        }
        // One listener serves both buttons and tells them apart by view id.
        View.OnClickListener listener = v -> {
            getProgressBarMail().setVisibility(View.VISIBLE);
            clickedButton = v.getId();
            if (clickedButton == R.id.btnReSendMessage) {
                mailApi.resendMessage(callback, getMailMessage().getSenderId(), getMailMessage().getId());
            } else if (clickedButton == R.id.btnHideMessage) {
                mailApi.showHideMessage(callback, getMailMessage());
            }
        };
        getBtnResendMessage().setOnClickListener(listener);
        getBtnHideMessage().setOnClickListener(listener);

        // findViewById returns null when the layout lacks the view, so each of these views is
        // hidden only when it is present.
        TextView tv = view.findViewById(R.id.to_id);
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
        tv = view.findViewById(R.id.lady_name);
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
    }

}
