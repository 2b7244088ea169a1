/*
 * Shows one chat conversation and its input controls. It is opened through goToChatDialog, which
 * starts SecondaryToolbarActivity with the chat id, name and avatar as fragment arguments.
 * onViewCreated wires the message list, smileys grid and attachments bottom sheet. It then
 * observes ChatDialogViewModel for messages, connection state, smileys and payment replies, and
 * AttachmentViewModel for stored attachments and upload progress. Adding an attachment runs the
 * permission check, gallery picker, onActivityResult and saveAttachment in that order, and upload
 * states turn the controls off and on through toggleControls. Back first collapses the attachment
 * sheet and only then finishes the activity.
 */
package com.selvazo.dating.screen.chat_v2.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.selvazo.dating.R
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.model.createAttachmentFromMediaStore
import com.selvazo.dating.screen.chat_v2.showAddCreditsDialog
import com.selvazo.dating.screen.chat_v2.dialog.attach.AttachmentAdapter
import com.selvazo.dating.screen.chat_v2.dialog.attach.AttachmentViewModel
import com.selvazo.dating.screen.chat_v2.online.NpaLinearLayoutManager
import com.selvazo.dating.screen.common.launchFullImageActivity
import com.selvazo.dating.system.NetworkStatus
import com.selvazo.dating.system.Offline
import com.selvazo.dating.system.Online
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.dating.ui.MainActivity
import com.selvazo.datinglib.api.rest.UploadResult
import com.selvazo.datinglib.extensions.argumentDelegate
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.setVisibleGone
import com.selvazo.datinglib.extensions.visible
import com.selvazo.datinglib.model.Image

import kotlinx.android.synthetic.main.fragment_chat_dialog.view.*

import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * The bundle keys match the names of the fragment's delegated chatId, ladyName and avatar
 * properties; the extras tell SecondaryToolbarActivity which fragment to show, with what arguments
 * and title. context!! throws if the fragment is not attached.
 */
fun Fragment.goToChatDialog(chatId: Int, ladyName: String, avatar: String) {
    val title = getString(R.string.section_chat)
    val args = Bundle().apply {
        this.putInt("chatId", chatId)
        this.putString("ladyName", ladyName)
        this.putString("avatar", avatar)
    }

    val intent = Intent(context!!, SecondaryToolbarActivity::class.java).apply {
        putExtra("fragmentClassName", ChatDialogFragment::class.java.name)
        putExtra("args", args)
        putExtra("title", title)
    }
    startActivity(intent)
}

/**
 * Only STATE_EXPANDED counts, so a sheet that is dragging or settling reads as not expanded.
 */
private val BottomSheetBehavior<View>.isExpanded: Boolean
    get() = state == BottomSheetBehavior.STATE_EXPANDED

/**
 * Hiding means collapsing to the peek state, not STATE_HIDDEN.
 */
private fun BottomSheetBehavior<View>.hide() {
    state = BottomSheetBehavior.STATE_COLLAPSED
}

private fun BottomSheetBehavior<View>.show() {
    state = BottomSheetBehavior.STATE_EXPANDED
}

class ChatDialogFragment : Fragment(R.layout.fragment_chat_dialog), EasyPermissions.PermissionCallbacks {

    private var chatId: Int by argumentDelegate()
    private var ladyName: String by argumentDelegate()
    private var avatar: String by argumentDelegate()
    private val prefs: Prefs by inject()

    /**
     * Uses the Koin scope with id socketScope tied to MainActivity, creating it if absent; its id
     * goes to the chat view model.
     */
    private val socketScope: Scope = getKoin().getOrCreateScope("socketScope", TypeQualifier(MainActivity::class))
    /**
     * The parameters lambda runs on first access, so chatId is read from the arguments at that
     * point, not at construction.
     */
    private val chatViewModel: ChatDialogViewModel by viewModel { parametersOf(chatId, socketScope.id) }
    private val attachmentViewModel: AttachmentViewModel by viewModel { parametersOf(prefs.userId) }
    /**
     * Null until onCreateOptionsMenu runs; toggleControls skips the menu while it is null.
     */
    private var menu: Menu? = null
    /**
     * Kept so toggleControls can remove the previous listener before adding a new one; otherwise
     * listeners would pile up and an old one could keep blocking touches.
     */
    private var attachmentItemTouchListener: RecyclerView.SimpleOnItemTouchListener? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this, onCreateOptionsMenu is never called and the end-chat action never appears.
        setHasOptionsMenu(true)
        // The base call inflates the layout given to the Fragment constructor.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bottomSheetBehavior = BottomSheetBehavior.from(requireView().attachBottomSheet)
        // Tapping the attach button flips the sheet between expanded and collapsed.
        requireView().btnChatAttach.setOnClickListener {
            if (!bottomSheetBehavior.isExpanded) {
                bottomSheetBehavior.show()
            } else
                bottomSheetBehavior.hide()
        }

        // Paying passes the message's chat id and message id straight to the view model with the
        // current user id.
        val adapter = ChatDialogAdapter(ladyName,
                avatar,
                onAttachmentClick = { messageChatId, messageId ->
                    chatViewModel.payForAttachment(prefs.userId, messageChatId, messageId)
                },
                onPreviewClick = {
                    requireContext().launchFullImageActivity(mutableListOf(Image().apply { photoUrl = it }), 0)
                })
        requireView().messageList.run {
            layoutManager = NpaLinearLayoutManager(context)
            this@run.adapter = adapter
        }

        // Appends a space, the smiley key and a space to the current text. It converts the result
        // with the loaded smileys map, or an empty map if none has arrived yet, then moves the
        // cursor to the end. Example: text hi and key :) becomes hi :) with a trailing space.
        val smileysAdapter = SmileysAdapter {
            requireView().messageToSend.setText(SmileysHelper.getSmiledText(requireContext(), "${requireView().messageToSend.text} ${it.key} ",
                    chatViewModel.smileys.value ?: emptyMap()))
            requireView().messageToSend.text?.length?.let { pos ->
                requireView().messageToSend.setSelection(pos)
            }
        }
        requireView().gridGroupIcons.run {
            this.adapter = smileysAdapter
            layoutManager = GridLayoutManager(context, 4)
        }

        // Choosing a stored attachment sends a message with empty text and that attachment's id,
        // then collapses the sheet; the add tile starts the permission and picker flow.
        val attachmentsAdapter = AttachmentAdapter(
                onItemClickListener = {
                    with(chatViewModel) {
                        sendMessage(prefs.userId.toString(), chatId, "", it.id)
                    }
                    bottomSheetBehavior.hide()
                },
                onAddNewClickListener = {
                    addAttachment()
                })
        requireView().gridAttachments.run {
            this.adapter = attachmentsAdapter
            layoutManager = GridLayoutManager(context, 3)
        }


        requireView().btnSend.setOnClickListener {
            // Whitespace-only text, such as three spaces, returns early, so nothing is sent and
            // the field is not cleared.
            requireView().messageToSend.text.toString().also {
                if (it.isBlank()) {
                    return@setOnClickListener
                }
            }

            with(chatViewModel) {
                sendMessage(prefs.userId.toString(), chatId, requireView().messageToSend.text.toString())
            }
            // Cleared only after sendMessage has been called with the text.
            requireView().messageToSend.text?.clear()
        }

        // While the smileys panel is open, Back in the input closes the panel and consumes the
        // key; otherwise the key passes on.
        requireView().messageToSend.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK && requireView().groupIcons.isVisible) {
                requireView().groupIcons.visibility = View.GONE
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        // Tapping the input hides the panel and deselects the smileys button, so the two stay in
        // sync.
        requireView().messageToSend.setOnClickListener {
            if (requireView().btnChatSmiles.isSelected) {
                requireView().btnChatSmiles.isSelected = false
            }
            if (requireView().groupIcons.isVisible) {
                requireView().groupIcons.visibility = View.GONE
            }
        }

        // Toggles the smileys panel
        requireView().btnChatSmiles.setOnClickListener {
            it.isSelected = !it.isSelected
            requireView().groupIcons.isVisible = it.isSelected
        }

        // Each emission replaces the whole list through the adapter's diff, then scrolls to its
        // last index.
        chatViewModel.messages.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                adapter.submitList(it)
                requireView().messageList.smoothScrollToPosition(it.lastIndex)
            }
        })

        chatViewModel.connectionStatus.observe(viewLifecycleOwner, Observer { connectionState ->
            onConnectionStateChange(connectionState)
        })

        chatViewModel.smileys.observe(viewLifecycleOwner, Observer {
            smileysAdapter.submitList(it.values.toList())
        })
        // Only the noMoney reply opens the add-credits dialog; other info values are ignored.
        chatViewModel.responseInfo.observe(viewLifecycleOwner, Observer {
            if (it.info == "noMoney") {
                showAddCreditsDialog(this)
            }
        })
        // Only the failedPay reason triggers a response; other reasons leave the screen unchanged.
        chatViewModel.chatRoomDestroyReason.observe(viewLifecycleOwner, Observer {
            when (it.destroy) {
                "failedPay" -> {
                    showAddCreditsDialog(this)
                }
            }
        })

        attachmentViewModel.attachmentLiveData.observe(viewLifecycleOwner, Observer {
            attachmentsAdapter.submitList(it)
        })
        attachmentViewModel.uploadState.observe(viewLifecycleOwner, Observer {
            setUploadViewState(it)
        })

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    bottomSheetBehavior.isExpanded -> {
                        bottomSheetBehavior.hide()
                    }
                    else -> requireActivity().finish()
                }
            }
        })
    }

    /**
     * Loading shows the indicator and disables input. ErrorThrow and Completed hide it and
     * re-enable input, and Completed also reloads the attachment list. Data only updates progress
     * from first. The error toast needs a result that is present and is not OK when case is
     * ignored: result ok compares true and shows nothing, result FAIL compares false and shows
     * data as a string. A null result or null second gives null, which is not false, so nothing
     * shows.
     */
    private fun setUploadViewState(state: ViewState<Pair<Double, UploadResult?>>) {
        when {
            state is ViewState.Loading -> {
                requireView().loadingIndicator.visible()
                toggleControls(false)
            }
            state is ViewState.Data -> {
                requireView().loadingIndicator.setProgress(state.data.first)
                if (state.data.second?.result?.equals("OK", true) == false) {
                    state.data.second?.data?.asString?.let(::showError)
                }
            }
            state is ViewState.ErrorThrow -> {
                requireView().loadingIndicator.gone()
                toggleControls(true)
                state.error.message?.let(::showError)
            }
            state is ViewState.Completed -> {
                requireView().loadingIndicator.gone()
                toggleControls(true)
                attachmentViewModel.refresh()
            }
        }
    }

    private fun showError(errorMessage: String) {
        Toast.makeText(context, "Error has occurred: $errorMessage", Toast.LENGTH_LONG).show()
    }

    /**
     * Besides the four input views and every menu item, the attachments grid gets a fresh touch
     * listener that intercepts all touches when enabled is false and none when it is true.
     */
    private fun toggleControls(enabled: Boolean) {

        requireView().btnChatSmiles.isEnabled = enabled
        requireView().messageToSend.isEnabled = enabled
        requireView().btnChatAttach.isEnabled = enabled
        requireView().btnSend.isEnabled = enabled

        if (attachmentItemTouchListener != null) {
            requireView().gridAttachments.removeOnItemTouchListener(attachmentItemTouchListener!!)
        }
        // Swallows touches on the attachments grid while controls are disabled
        attachmentItemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = !enabled
        }
        if (attachmentItemTouchListener != null) {
            requireView().gridAttachments.addOnItemTouchListener(attachmentItemTouchListener!!)
        }

        menu?.apply {
            for (index in 0 until size()) {
                getItem(index).isEnabled = enabled
            }
        }
    }

    /**
     * PICK_IMAGE tags the gallery request; RC_GET_PHOTO_PERM tags the storage permission request
     * and the AfterPermissionGranted method.
     */
    companion object {
        private const val PICK_IMAGE = 1
        private const val RC_GET_PHOTO_PERM = 122
    }


    /**
     * With permission, the picker opens at once. Without it, EasyPermissions asks with the
     * rationale string and reports through onPermissionsGranted or onPermissionsDenied under
     * RC_GET_PHOTO_PERM. The annotation lets EasyPermissions call this method again once that
     * request is granted.
     */
    @AfterPermissionGranted(RC_GET_PHOTO_PERM)
    private fun addAttachment() {
        // Check that we have permission to read images from external storage.
        val perm = Manifest.permission.READ_EXTERNAL_STORAGE
        if (EasyPermissions.hasPermissions(requireContext(), perm)) {
            requestLocalPhoto()
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this, getString(R.string.read_storage_request),
                    RC_GET_PHOTO_PERM,
                    perm)
        }
    }


    /**
     * The picked image comes back to onActivityResult under PICK_IMAGE.
     */
    private fun requestLocalPhoto() {
        val photoPickerIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        startActivityForResult(photoPickerIntent, PICK_IMAGE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the system result to EasyPermissions, which drives the permission callbacks
        // below and the annotated method; without this forwarding none of them run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Only Online and Offline change the controls; Offline disables send, smileys and attach and
     * shows the noInternet banner.
     */
    private fun onConnectionStateChange(state: NetworkStatus) {
        when (state) {
            is Online -> {
                requireView().btnSend.isEnabled = true
                requireView().btnChatSmiles.isEnabled = true
                requireView().btnChatAttach.isEnabled = true
                requireView().noInternet.setVisibleGone(false)
            }
            is Offline -> {
                requireView().btnSend.isEnabled = false
                requireView().btnChatSmiles.isEnabled = false
                requireView().btnChatAttach.isEnabled = false
                requireView().noInternet.setVisibleGone(true)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.chat_dialog_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
        // Stored so toggleControls can enable or disable its items during uploads.
        this.menu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionEndChat -> {
                // Consumes the item after asking the view model to leave the chat; the screen
                // itself stays open here.
                chatViewModel.exitChat(prefs.userId.toString(), chatId)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Acts only on an OK result with data for PICK_IMAGE. It returns if the fragment has lost its
     * context, and saves nothing when createAttachmentFromMediaStore yields null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == PICK_IMAGE) {
                    createAttachmentFromMediaStore(context ?: return, data)?.let {
                        attachmentViewModel.saveAttachment(it)
                    }
                }
            }
        }
    }

    /**
     * Only the storage request shows the denial toast.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == RC_GET_PHOTO_PERM) {
            Toast.makeText(context, R.string.read_storage_denied, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens the picker once the storage permission is granted.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == RC_GET_PHOTO_PERM) {
            requestLocalPhoto()
        }
    }
}
