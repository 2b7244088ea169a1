/*
 * Shows the paged mail between the user and one Lady, with four tab buttons that choose which
 * listing the mail API returns. onViewCreated builds the list and buttons and asks for page 1.
 * getData appends a null placeholder row and wraps the given callback so that its answer is posted
 * to the main thread and dropped once the tab has changed. It then calls the API method that
 * matches currentButton. apiCallbackAdd removes the placeholder, appends the page's messages
 * tagged with currentPage and updates the header or footer. Tapping a row opens the letter screen,
 * and that screen's result replaces or removes the row.
 */
package com.selvazo.dating.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvazo.dating.R;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.selvazo.dating.adapter.MailMessageAdapterNew;
import com.selvazo.dating.db.source.DataError;
import com.selvazo.dating.db.source.UserProfileDataSource;
import com.selvazo.dating.db.source.UserProfileRepository;
import com.selvazo.dating.screen.mailbox.letter.MailLetterActivity;
import com.selvazo.dating.ui.pages.ServerErrorHandler;
import com.selvazo.dating.ui.pages.ServerErrorHelper;
import com.selvazo.datinglib.api.ApiCallback;
import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.api.MailApi;
import com.selvazo.datinglib.dto.DTOFactory;
import com.selvazo.datinglib.dto.MailDirection;
import com.selvazo.datinglib.dto.ResultDTOErrorString;
import com.selvazo.datinglib.dto.WrapperMailMessageDTO;
import com.selvazo.datinglib.model.Lady;
import com.selvazo.datinglib.model.MailMessage;
import com.selvazo.datinglib.model.PagedMailMessage;
import com.selvazo.datinglib.model.User;
import com.selvazo.datinglib.tools.Log;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class MailDialogFragment extends Fragment implements ServerErrorHandler {

    private static final String TAG = MailDialogFragment.class.getSimpleName();

    /**
     * Key under which createBundle stores the Lady and onCreate reads it back.
     */
    private static final String ARG_LADY = "MailDialogFragment.Lady";
    /**
     * Extras read in onActivityResult: the letter screen hands back the letter and the page it
     * belongs to.
     */
    public static final String EXTRA_PAGE_NUMBER = "PageNumber";
    public static final String EXTRA_MAIL_LETTER = "MailLetter";

    /**
     * Request codes chosen from the letter's direction in openMailLetter; onActivityResult uses
     * them to decide between clearing the free-message header and removing the row.
     */
    public static final int PICK_INC_MAIL_LETTER_REQUEST = 1;
    public static final int PICK_OUT_MAIL_LETTER_REQUEST = 2;

    /**
     * Id of the selected tab button, which getData maps to one API call; the list starts on the
     * all-mail tab.
     */
    private int currentButton = R.id.btnMailDialogAll;

    private RecyclerView recyclerView;
    private MailMessageAdapterNew mAdapter;
    private Button btnAllMail;
    private Button btnInbox;
    private Button btnOutBox;
    private Button btnAllMailWithHidden;
    /**
     * The four tab buttons, walked by setSelectionOnButtons.
     */
    private List<View> buttons;

    private TextView tvHeader;
    private TextView tvFooter;

    private Lady lady;
    private User user;
    /**
     * Taken from the last loaded page; cleared after an incoming letter is opened.
     */
    private boolean isFreeMessage;
    /**
     * One-based number of the page last asked for: raised on load-more, lowered again when that
     * page fails and reset to 1 on a tab click.
     */
    private int currentPage;

    /**
     * Row of the letter last opened; onActivityResult writes the returned letter back into this
     * row, so only the most recent opening is tracked.
     */
    private int idMailLetterInList;

    private MailApi mailApi;
    private ProgressBar pbMailMessages;

    /**
     * Backing list shared with the adapter; a null entry is the loading placeholder, and every
     * change here is followed by a notify call so the adapter's view of it stays in step.
     */
    private List<PagedMailMessage> messages;

    /**
     * Main-thread handler for every API answer; a tab click empties its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Counts tab switches, so a page answered for an earlier tab is dropped
    private int tabSwitches;

    public static MailDialogFragment newInstance(@NonNull Lady lady) {
        MailDialogFragment fragment = new MailDialogFragment();
        fragment.setArguments(createBundle(lady));
        return fragment;
    }

    public static Bundle createBundle(@NonNull Lady lady){
        Bundle args = new Bundle();
        args.putSerializable(ARG_LADY, lady);
        return args;
    }

    public MailDialogFragment() {
        // MailApi is resolved through Koin when the fragment is constructed.
        mailApi = KoinJavaComponent.get(MailApi.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Page and list are reset here, so a recreated fragment starts again from page 1 with an
        // empty list.
        currentPage = 1;
        messages = new ArrayList<>();

        // user is set by whichever callback the repository calls; while it is null,
        // setHeaderAndFooter shows neither text.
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

        // Arguments must come from createBundle; the Lady's id is sent with every request in
        // getData.
        lady = (Lady) getArguments().getSerializable(ARG_LADY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mail_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvHeader = view.findViewById(R.id.tvHeader);
        tvHeader.setVisibility(View.GONE);
        tvFooter = view.findViewById(R.id.tvFooter);
        tvFooter.setVisibility(View.GONE);

        pbMailMessages = view.findViewById(R.id.pbMailMessages);
        // Hidden at first; a tab click shows it, and a loaded page or an error hides it.
        hideProgressBar();

        recyclerView = view.findViewById(R.id.rvMailMessages);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter gets this fragment's own messages list, so rows added or removed here show
        // after the matching notify call.
        mAdapter = new MailMessageAdapterNew(getActivity(), this, messages, recyclerView, false);
        recyclerView.setAdapter(mAdapter);
        // The page number is raised before the request so the new page's messages are tagged with
        // it: after page 1, scrolling asks for page 2, and if that fails onError brings it back to
        // 1.
        mAdapter.setOnLoadMoreListener(() -> {
            currentPage++;
            getData(apiCallbackAdd);
        });
        mAdapter.setOnItemClickListener((position, mailMessage) -> {
            // NO_POSITION is a position with no item; passing it to messages.get would throw.
            if (position == RecyclerView.NO_POSITION) return;
            openMailLetter(messages.get(position), position);
        });

        View.OnClickListener actionOnClickListener = createActionOnClickListener();
        btnAllMail = view.findViewById(R.id.btnMailDialogAll);
        btnAllMail.setOnClickListener(actionOnClickListener);
        btnInbox = view.findViewById(R.id.btnMailDialogInbox);
        btnInbox.setOnClickListener(actionOnClickListener);
        btnOutBox = view.findViewById(R.id.btnMailDialogOutbox);
        btnOutBox.setOnClickListener(actionOnClickListener);
        btnAllMailWithHidden = view.findViewById(R.id.btnMailDialogShowHidden);
        btnAllMailWithHidden.setOnClickListener(actionOnClickListener);

        // Anonymous ArrayList subclass filled in its initializer; order does not matter to
        // setSelectionOnButtons.
        buttons = new ArrayList<View>() {{
            add(btnAllMail);
            add(btnInbox);
            add(btnOutBox);
            add(btnAllMailWithHidden);
        }};

        // Marks the starting tab, or the one kept in currentButton, as selected.
        setSelectionOnButtons(currentButton);

        getData(apiCallbackAdd);
    }

    private void getData(ApiCallback<WrapperMailMessageDTO> callback){

        // placeholder item shown while the page is loading
        messages.add(null);
        // Inserted at the last index, so only the new placeholder row is drawn.
        mAdapter.notifyItemInserted(messages.size() - 1);

        // Passed to the adapter below; it is true for the hidden and outbox tabs and false for all
        // mail and inbox, and onActivityResult reads it back to decide whether an outgoing
        // letter's row stays.
        boolean showHidden = false;

        // The answer reaches the callback on the main thread, and only while its tab is still shown
        final int tab = tabSwitches;
        // The counter is captured when the request starts: a request made at 2 whose answer is
        // posted after a click has raised it to 3 finds 2 != 3 and never reaches the callback.
        final ApiCallback<WrapperMailMessageDTO> tabCallback = callback;
        callback = new ApiCallback<WrapperMailMessageDTO>() {
            @Override
            public void onSuccess(WrapperMailMessageDTO result) {
                handler.post(() -> { if (tab == tabSwitches) tabCallback.onSuccess(result); });
            }

            @Override
            public void onError(ApiError e) {
                handler.post(() -> { if (tab == tabSwitches) tabCallback.onError(e); });
            }
        };

        if (currentButton == R.id.btnMailDialogAll){
            mailApi.getAllMessagesFromUser(callback,currentPage, lady.getId());
        } else if (currentButton == R.id.btnMailDialogShowHidden){
            mailApi.getAllMessagesFromUserWithHidden(callback,currentPage, lady.getId());
            showHidden = true;
        } else if (currentButton == R.id.btnMailDialogInbox){
            mailApi.getInboxMessagesFromUser(callback,currentPage, lady.getId());
        } else if (currentButton == R.id.btnMailDialogOutbox){
            mailApi.getOutboxMessagesFromUser(callback,currentPage, lady.getId());
            showHidden = true;
        }

        // Set on every request, so the adapter's flag follows the tab the list was loaded for.
        mAdapter.setShowHidden(showHidden);
    }

    private void showProgressBar(){
        pbMailMessages.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar(){
        pbMailMessages.setVisibility(View.GONE);
    }

    private View.OnClickListener createActionOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar();
                // Answers of the earlier tab, arrived or posted, are dropped
                tabSwitches++;
                handler.removeCallbacksAndMessages(null);
                currentPage = 1;
                currentButton = v.getId();
                // Clearing and notifying before getData leaves the new placeholder as the only
                // row.
                messages.clear();
                mAdapter.notifyDataSetChanged();

                getData(apiCallbackAdd);

                setSelectionOnButtons(currentButton);
            }
        };
    }

    /**
     * Selects the button whose id matches and deselects the rest, so at most one tab looks
     * selected.
     */
    private void setSelectionOnButtons(int currentButton){
        for(View btn: buttons){
            if (btn.getId() == currentButton) {
                btn.setSelected(true);
            } else {
                btn.setSelected(false);
            }
        }
    }

    /**
     * A free message shows the header only; otherwise, when the user is known, it shows the footer
     * with a price from the user's service list; with no user, both are hidden.
     */
    private void setHeaderAndFooter(){

        if (getActivity() == null){
            Log.d(TAG, "Activity finished");
            return;
        }

        if (isFreeMessage){
            tvHeader.setText(getResources().getString(R.string.info_have_free_message));
            tvHeader.setVisibility(View.VISIBLE);
            tvFooter.setVisibility(View.GONE);
        } else {
            if (user != null) {
                // The price is the entry at index 11 of the user's service list, formatted into
                // the string resource.
                tvFooter.setText(String.format(getResources().getString(R.string.info_read_message_for_price),
                        user.getUsersServices().get(11).getPrice()));
                tvFooter.setVisibility(View.VISIBLE);
                tvHeader.setVisibility(View.GONE);
            } else {
                tvFooter.setVisibility(View.GONE);
                tvHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used for the first page and for load-more. getData's wrapper already delivers on the main
     * thread, and the post below defers the work by one more message, which a tab click can still
     * remove.
     */
    private ApiCallback<WrapperMailMessageDTO> apiCallbackAdd = new ApiCallback<WrapperMailMessageDTO>() {
        @Override
        public void onSuccess(final WrapperMailMessageDTO wrapperMailMessageDTO) {

            handler.post(() -> {
                if (getActivity() == null) return;
                // The placeholder is removed before the null check, so even an empty answer takes
                // the loading row away.
                removeEmptyItem();

                if (wrapperMailMessageDTO == null) {
                    return;
                }

                List<MailMessage> mailMessages = DTOFactory.INSTANCE.createMailMessages(wrapperMailMessageDTO.getMailMessages());
                if (mailMessages == null){
                    Log.e(TAG, "Error, NULL collection got fom DTO");
                    return;
                }

                for(MailMessage msg : mailMessages){
                    // Each message keeps its page number, which openMailLetter passes to the
                    // letter screen and which comes back with its result.
                    messages.add(new PagedMailMessage(msg, currentPage));
                }

                mAdapter.notifyDataSetChanged();
                isFreeMessage = wrapperMailMessageDTO.isFreeMessage();
                setHeaderAndFooter();

                hideProgressBar();
                // Lets the adapter fire load-more again.
                mAdapter.setLoaded();
                Log.d(TAG, "Added items to adapter!");
            });
        }

        @Override
        public void onError(ApiError e) {
            handler.post(() -> {
                removeEmptyItem();
                hideProgressBar();
                // The failed page is asked for again on the next scroll
                if (currentPage > 1) currentPage--;
                mAdapter.setLoaded();
                handleApiError(e);
            });
        }

        // Takes off the last entry, which is where getData put the placeholder. After removal,
        // size equals the old last index, so 21 rows lose index 20 and notifyItemRemoved(20) is
        // sent. It does nothing on an empty list, as after a tab click.
        private void removeEmptyItem(){
            if (messages.isEmpty()) return;
            messages.remove(messages.size() - 1);
            mAdapter.notifyItemRemoved(messages.size());
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled screens and results without data leave the list unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        if (data == null) return;

        MailMessage letter = data.getParcelableExtra(EXTRA_MAIL_LETTER);
        // A missing page extra gives 0.
        int page = data.getIntExtra(EXTRA_PAGE_NUMBER, 0);

        if (letter == null) {
            return;
        }

        // The returned letter replaces the opened row, keeping the page number it was sent with.
        messages.set(idMailLetterInList, new PagedMailMessage(letter, page));
        mAdapter.notifyItemChanged(idMailLetterInList);

        // Opening an incoming letter is taken as using up the free message, so the header gives
        // way to the price footer.
        if (requestCode == PICK_INC_MAIL_LETTER_REQUEST) {
            if (isFreeMessage) {
                isFreeMessage = false;
                setHeaderAndFooter();
            }
        } else if (requestCode == PICK_OUT_MAIL_LETTER_REQUEST) {
            // On the all-mail and inbox tabs, which do not show hidden mail, the opened outgoing
            // letter's row is removed when it comes back.
            if (!mAdapter.isShowHidden()) {
                messages.remove(idMailLetterInList);
                mAdapter.notifyItemRemoved(idMailLetterInList);
            }
        }
    }

    /**
     * Remembers the row, then opens the letter screen with the letter, its page and the Lady.
     * Incoming letters use the incoming request code, and every other direction uses the outgoing
     * one.
     */
    private void openMailLetter(PagedMailMessage mailLetter, int idMailLetterInList){

        if (getActivity() == null){
            Log.d(TAG, "Activity finished");
            return;
        }

        Log.d(TAG, "open message");
        this.idMailLetterInList = idMailLetterInList;
        Intent intent = MailLetterActivity.newIntent(getActivity(), mailLetter.getMailMessage(), mailLetter.getPage(), lady);
        if (mailLetter.getMailMessage().getDirection() == MailDirection.INC){
            startActivityForResult(intent, PICK_INC_MAIL_LETTER_REQUEST);
        } else {
            startActivityForResult(intent, PICK_OUT_MAIL_LETTER_REQUEST);
        }
    }

    /**
     * Both handlers skip the helper once the fragment has no activity, since the helper is given
     * that activity.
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
