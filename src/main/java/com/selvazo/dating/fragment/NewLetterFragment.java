/*
 * Base screen for writing a letter to one lady id. Subclasses supply sendMessage and getPrice, and
 * this class supplies the form, the shared send callback and error routing. A send click disables
 * the button and both text fields, then calls sendMessage, which NewNormalLetterFragment uses to
 * pass callback and createMyMailMessage() to the mail API. The callback posts its answer to the
 * main thread and enables the controls again. On an OK result it shows a toast and finishes the
 * activity; other results and API errors go to ServerErrorHelper. Attachment fields are protected
 * so a subclass can set pathToAttach, which createMyMailMessage adds when it is not empty.
 */
package com.selvazo.dating.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selvazo.dating.BuildConfig;
import com.selvazo.dating.R;
import com.selvazo.dating.db.source.DataError;
import com.selvazo.dating.db.source.UserProfileDataSource;
import com.selvazo.dating.db.source.UserProfileRepository;
import com.selvazo.dating.ui.pages.ServerErrorHandler;
import com.selvazo.dating.ui.pages.ServerErrorHelper;
import com.selvazo.datinglib.api.ApiCallback;
import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.api.MailApi;
import com.selvazo.datinglib.dto.Gender;
import com.selvazo.datinglib.dto.ResultDTOErrorString;
import com.selvazo.datinglib.dto.ResultStatus;
import com.selvazo.datinglib.model.MyMailMessage;
import com.selvazo.datinglib.model.User;
import com.selvazo.datinglib.tools.Log;

import org.koin.java.KoinJavaComponent;

public abstract class NewLetterFragment extends Fragment implements ServerErrorHandler {

    private static final String TAG = NewLetterFragment.class.getSimpleName();

    /**
     * Written by setArgs and read in onCreate.
     */
    protected static final String ARG_LADY_ID = "ladyId";

    private Button btnSendMail;
    private EditText etMailSubject;
    private EditText etMailText;
    private int ladyId;
    /**
     * Null until the profile repository delivers it, or when it is unavailable; subclasses read it
     * through getUser to show a price.
     */
    private User user;

    /**
     * Built in onViewCreated, so it exists only once the view does; sendMessage runs from the send
     * button, which is only wired there.
     */
    protected ApiCallback<ResultDTOErrorString> callback;

    protected View llAttachPanel;
    protected ImageView ivAttach;
    protected ImageButton btnDeleteAttach;
    /**
     * File path of the chosen image; null or empty means the letter goes without an attachment.
     */
    protected String pathToAttach;

    private Handler handler = new Handler(Looper.getMainLooper());

    protected MailApi mailApi;

    /**
     * Builds the arguments that subclass factories pass to setArguments.
     */
    public static Bundle setArgs(int ladyId) {
        Bundle args = new Bundle();
        args.putInt(ARG_LADY_ID, ladyId);
        return args;
    }

    public NewLetterFragment() {
        mailApi = KoinJavaComponent.get(MailApi.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must come from setArgs.
        ladyId = getArguments().getInt(ARG_LADY_ID);

        UserProfileRepository.getInstance(getContext()).getUserProfile(new UserProfileDataSource.LoadUserProfileCallback() {
            @Override
            public void onUserProfileLoaded(User _user) {
                user = _user;
            }

            @Override
            public void onDataNotAvailable(DataError _userError) {
                user = null;
            }
        });

        // Lets onCreateOptionsMenu add the send-letter actions to the menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mail_send_message_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnSendMail = view.findViewById(R.id.btnSendMail);
        btnSendMail.setOnClickListener(sendMailOnClickListener);

        etMailSubject = view.findViewById(R.id.etMailSubject);
        etMailText = view.findViewById(R.id.etMailText);

        TextView tvInfo = view.findViewById(R.id.tvInfo);

        // Only builds whose default gender is Male show the price text; it is the getPrice result
        // followed by the resource sentence.
        if (BuildConfig.DEFAULT_GENDER == Gender.Male) {
            tvInfo.setText(String.format("%1s %2s", getPrice(),
                    getResources().getString(R.string.info_credits_will_be_withdrawn)));
        } else {
            tvInfo.setText("");
        }

        llAttachPanel = view.findViewById(R.id.llAttachPanel);
        ivAttach = view.findViewById(R.id.ivAttach);
        llAttachPanel.setVisibility(View.GONE);

        btnDeleteAttach = view.findViewById(R.id.btnDeleteAttach);

        // Created here because it posts onto the handler and touches these views.
        callback = new ApiCallback<ResultDTOErrorString>() {
            @Override
            public void onSuccess(final ResultDTOErrorString result) {

                handler.post(() -> {
                    if (getActivity() == null) return;
                    // Controls disabled when sending started are enabled again whatever the answer,
                    // so a refused letter can be edited and sent again.
                    setControlsEnabled(true);
                    // A null result only re-enables the controls, with no message shown.
                    if (result != null) {
                        if (result.getResult() == ResultStatus.OK) {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.info_message_was_sent),
                                    Toast.LENGTH_SHORT).show();
                            // Closes the hosting activity once the letter is accepted.
                            getActivity().finish();
                        } else {
                            Log.d(TAG, result.getError());
                            handleErrorMessage(result);
                        }
                    }
                });

            }

            @Override
            public void onError(final ApiError e) {

                handler.post(() -> {
                    // Logged before the activity check, so failures after the screen has gone are
                    // still recorded.
                    Log.e(TAG, "Error sending letter " + e.name());
                    if (getActivity() == null) return;
                    setControlsEnabled(true);
                    handleApiError(e);
                });
            }
        };
    }

    protected abstract void sendMessage();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mail_send_letter_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public EditText getMailText() {
        return etMailText;
    }

    /**
     * Hides the subject field and sets alignWithParent on the text field's RelativeLayout params,
     * so rules anchored to the now gone subject fall back to the parent.
     */
    protected void hideSubject(View view){

        view.findViewById(R.id.etMailSubject).setVisibility(View.GONE);

        EditText etMailText = view.findViewById(R.id.etMailText);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) etMailText.getLayoutParams();
        params.alignWithParent = true;
        etMailText.setLayoutParams(params);
    }

    protected MyMailMessage createMyMailMessage() {

        // The subject is read even when hidden, giving whatever text the field holds.
        MyMailMessage letter = new MyMailMessage(ladyId, etMailSubject.getText().toString(),
                etMailText.getText().toString());

        if (pathToAttach != null && pathToAttach.length() > 0){
            letter.setAttachment(pathToAttach);
        }
        return letter;
    }

    protected abstract String getPrice();

    private View.OnClickListener sendMailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled before sending so further taps cannot send again while the answer is
            // pending.
            setControlsEnabled(false);
            sendMessage();
        }
    };

    private void setControlsEnabled(boolean enabled) {
        btnSendMail.setEnabled(enabled);
        etMailText.setEnabled(enabled);
        etMailSubject.setEnabled(enabled);
    }

    public User getUser() {
        return user;
    }

    /**
     * Both handlers do nothing once detached, since the helper needs the activity.
     */
    @Override
    public void handleErrorMessage(ResultDTOErrorString result) {
        if (getActivity() == null){
            return;
        }
        ServerErrorHelper.handleErrorMessage(getActivity(), result);
    }

    @Override
    public void handleApiError(ApiError error) {
        if (getActivity() == null){
            return;
        }
        ServerErrorHelper.handleApiError(getActivity(), error);
    }
}
