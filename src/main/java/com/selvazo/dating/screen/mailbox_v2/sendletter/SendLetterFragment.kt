/*
 * Shows a screen for writing a letter to one recipient, with a subject, a body and at most one
 * shown attachment, backed by a lifecycle-scoped view model that loads, saves, uploads and sends.
 * The fragment observes the view model's LiveData states and turns them into progress, content
 * visibility, toasts and enabled controls. The draft is saved every 15 seconds once it has a
 * server id, and again on each pause. Attaching a file runs a permission check, then a popup menu,
 * then a pick intent, and the result is uploaded through the view model. goToSendLetter opens the
 * screen inside SecondaryActivity by passing the class name and arguments.
 */
package com.selvazo.dating.screen.mailbox_v2.sendletter

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.selvazo.dating.R
import com.selvazo.dating.analytics.Analytics
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.model.data.Attachment
import com.selvazo.dating.screen.common.launchFullImageActivity
import com.selvazo.dating.system.NetworkStatus
import com.selvazo.dating.system.Offline
import com.selvazo.dating.system.Online
import com.selvazo.dating.system.activity.SecondaryActivity
import com.selvazo.datinglib.api.URIBuildHelper
import com.selvazo.datinglib.dto.MessageDTO
import com.selvazo.datinglib.dto.MessageType
import com.selvazo.datinglib.dto.RestResult
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.dto.UploadDTO
import com.selvazo.datinglib.extensions.argumentDelegate
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.setVisibleGone
import com.selvazo.datinglib.extensions.visible
import com.selvazo.datinglib.model.Image
import com.selvazo.datinglib.tools.Log

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import kotlin.collections.mutableListOf
import kotlin.text.startsWith

import kotlinx.android.synthetic.main.mail2_send_message_fragment.*

import org.koin.android.ext.android.inject
import org.koin.androidx.scope.lifecycleScope
import org.koin.androidx.viewmodel.scope.viewModel
import org.koin.core.parameter.parametersOf

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements EasyPermissions.PermissionCallbacks so that the results forwarded from
 * onRequestPermissionsResult come back through onPermissionsGranted and onPermissionsDenied.
 */
class SendLetterFragment : Fragment(), EasyPermissions.PermissionCallbacks {
    /**
     * Read from the fragment arguments, whose keys in createBundle match these property names.
     */
    private var recipientId: Int by argumentDelegate()
    private var messageId: String by argumentDelegate()

    /**
     * The view model is built with recipientId and messageId, so the arguments must be set before
     * its first use, which is in onViewCreated.
     */
    private val viewModel: SendLetterViewModel by lifecycleScope.viewModel(this) { parametersOf(recipientId, messageId) }
    private val prefs: Prefs by inject()
    private val analytics: Analytics by inject()

    /**
     * Holds the auto-save interval subscriptions. It is cleared rather than disposed, so it can
     * take new subscriptions when the view is created again.
     */
    private val disposables = CompositeDisposable()

    companion object {
        fun createBundle(recipientId: Int, messageId: String) = bundleOf(
                "recipientId" to recipientId,
                "messageId" to messageId
        )

        // The default messageId for a new letter that has no server draft yet, and the value that
        // messageIdLive is compared against.
        const val NOT_SAVED_LETTER = "0"
        // These request codes route pick results in onActivityResult and permission results in the
        // callbacks, so each must stay distinct within its own path.
        private const val PICK_IMAGE = 1
        private const val PICK_VIDEO = 3
        private const val RC_GET_PHOTO_PERM = 122
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.mail2_send_message_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        back.setOnClickListener { activity?.onBackPressed() }
        // The subject and text are read at click time, so sending uses whatever is in the fields
        // at that moment.
        sendLetter.setOnClickListener {
            viewModel.sendMessage(
                    subject = etMailSubject.text.toString(),
                    text = etMailText.text.toString()
            )
        }
        addAttachment.setOnClickListener { addAttachment(it) }
        attachment.onDeleteCallback = { viewModel.deleteUpload() }

        // Only failures are shown from createState; a successful Data result causes no visible
        // change.
        viewModel.createState.observe(viewLifecycleOwner) {
            when (it) {
                is ViewState.ErrorThrow -> showError("Error: ${it.error.localizedMessage}")
                is ViewState.Data -> {
                    if (it.data.result == ResultStatus.ERROR) showError("Error: ${it.data.errorText}")
                }
                else -> {}
            }
        }

        // Auto-saving starts once the letter has a saved id
        viewModel.messageIdLive.observe(viewLifecycleOwner) {
            // A letter with no server id (NOT_SAVED_LETTER) never starts the timer. Each new
            // non-"0" id starts another interval, so repeated id changes stack savers.
            if (it != NOT_SAVED_LETTER) {
                startAutoSaving()
            }
        }

        // While a draft loads, the content is hidden behind the progress view, and the Data state
        // fills the fields through setupEmail.
        viewModel.message.observe(viewLifecycleOwner) {
            when (it) {
                is ViewState.Loading -> {
                    progress.visible()
                    content.gone()
                }
                is ViewState.Data -> {
                    progress.gone()
                    content.visible()
                    setupEmail(it.data)
                }
                is ViewState.ErrorThrow -> {
                    progress.gone()
                    content.visible()
                    showError("Error: ${it.error.localizedMessage}")
                }
                else -> {}
            }
        }

        viewModel.sendingState.observe(viewLifecycleOwner) {
            when (it) {
                is ViewState.Loading -> {
                    progress.visible()
                    content.visible()
                }
                is ViewState.Data -> when (it.data.result) {
                    // After a successful send, the local draft is removed, the action is logged
                    // with the user and recipient ids as strings, and the screen is closed with a
                    // back press.
                    ResultStatus.OK -> {
                        progress.gone()
                        content.gone()
                        Toast.makeText(context, R.string.info_message_was_sent, Toast.LENGTH_SHORT).show()
                        viewModel.deleteMessageFromLocalDb()
                        analytics.logUserAction(prefs.userId.toString(), "SEND_LETTER", recipientId.toString())
                        activity?.onBackPressed()
                    }
                    ResultStatus.ERROR -> {
                        progress.gone()
                        content.visible()
                        showError(it.data.errorText)
                    }
                    else -> {}
                }
                is ViewState.ErrorThrow -> {
                    progress.gone()
                    content.visible()
                    showError(it.error.localizedMessage)
                }
                else -> {}
            }
        }

        viewModel.saveState.observe(viewLifecycleOwner) {
            when (it) {
                is ViewState.ErrorThrow -> showError(it.error.localizedMessage)
                else -> {}
            }
        }

        viewModel.uploadState.observe(viewLifecycleOwner) { setUploadViewState(it) }

        viewModel.connectionStatus.observe(viewLifecycleOwner) { onConnectionStateChange(it) }
    }

    /**
     * These flags are also written by toggleControls during an upload, so whichever call runs last
     * decides the buttons' state. A status that is neither Online nor Offline disables both
     * buttons and passes false for the banner.
     */
    private fun onConnectionStateChange(networkStatus: NetworkStatus) {
        addAttachment.isEnabled = networkStatus is Online
        sendLetter.isEnabled = networkStatus is Online
        noInternet.setVisibleGone(networkStatus is Offline)
    }

    /**
     * A null message goes through Kotlin's nullable toString, so the toast then reads "null".
     */
    private fun showError(errorMessage: String?) {
        Toast.makeText(context, errorMessage.toString(), Toast.LENGTH_SHORT).show()
    }

    /**
     * The first value of the pair is the upload progress given to loadingIndicator; the RestResult
     * is not read here.
     */
    private fun setUploadViewState(state: ViewState<Pair<Double, RestResult?>>) {
        when (state) {
            is ViewState.Loading -> {
                loadingIndicator.visible()
                toggleControls(false)
            }
            is ViewState.Data -> {
                // Progress updates leave the controls disabled, and only Completed or ErrorThrow
                // turns them back on.
                loadingIndicator.setProgress(state.data.first)
            }
            is ViewState.ErrorThrow -> {
                loadingIndicator.gone()
                toggleControls(true)
            }
            is ViewState.Completed -> {
                loadingIndicator.gone()
                toggleControls(true)
            }
            else -> {}
        }
    }

    /**
     * Locks both text fields and both buttons while an upload runs, so the letter can be neither
     * edited nor sent until the upload ends.
     */
    private fun toggleControls(enabled: Boolean) {
        sendLetter.isEnabled = enabled
        addAttachment.isEnabled = enabled
        etMailSubject.isEnabled = enabled
        etMailText.isEnabled = enabled
    }

    /**
     * Fills the fields from a loaded draft; the attachment view is filled only when the message
     * reports an attachment.
     */
    private fun setupEmail(message: MessageDTO) {
        etMailSubject.setText(message.msg.subject)
        etMailText.setText(message.msg.text)
        if (message.msg.hasAttachment) {
            val attachment = Attachment().apply {
                isLocal = false
                // When hasAttachment is true, upload must be a DraftUpload, or this cast throws
                // ClassCastException.
                val upload = message.upload as UploadDTO.DraftUpload
                fileName = upload.filename
                filePath = upload.path
                thumb = upload.thumbUri
                // The MIME type comes only from the message type, because this when covers every
                // MessageType without an else: a LETTER becomes image/jpeg and a VIDEO becomes
                // video/mp4.
                mimeType = when (message.msg.messageType) {
                    MessageType.LETTER -> "image/jpeg"
                    MessageType.VIDEO -> "video/mp4"
                }
                // The title is set only when the original name is present, so otherwise the
                // attachment keeps its default title.
                message.uploadOriginal?.let {
                    title = it
                }
            }

            attachment.let {
                this@SendLetterFragment.attachment
                        .addAttachment(it)

                this@SendLetterFragment.attachment
                        .onThumbnailClick = {
                            if (it.mimeType.startsWith("image", true)) {
                                val image = Image()
                                image.photoUrl = attachment.thumb
                                context!!.launchFullImageActivity(mutableListOf(image), 0)
                            } else {
                                val intent = Intent().apply {
                                    this.action = Intent.ACTION_VIEW
                                    // The leading character of filePath is dropped before it is
                                    // appended. For example, filePath "/up/7" and fileName "a.mp4"
                                    // give the common base followed by "up/7/a.mp4".
                                    setDataAndType(
                                            URIBuildHelper.getInstance().createCommonUri()
                                                    .appendEncodedPath(attachment.filePath.drop(1))
                                                    .appendEncodedPath(attachment.fileName).build(),
                                            "video/*")
                                }
                                startActivityWithCheck(intent)
                            }
                        }
            }
        }
    }

    /**
     * Checks that some app can handle the intent before starting it, and shows a long toast if
     * none can; a detached fragment throws on activity!!.
     */
    private fun startActivityWithCheck(intent: Intent) {
        activity!!.let {
            when {
                intent.resolveActivity(it.packageManager) != null -> startActivity(intent)
                else -> Toast.makeText(it, R.string.error_no_application_for_video, Toast.LENGTH_LONG).show()
            }
        }
    }

    // Saves the draft every 15 seconds
    private fun startAutoSaving() {
        // The interval emits on a computation thread and reads the EditText fields from there; the
        // subscription ends with the view, and a new view's saved id starts it again.
        disposables.add(Observable
                .interval(15L, TimeUnit.SECONDS)
                .subscribe {
                    // The tick value starts at 0, so the first save, after 15 seconds, logs "Saved
                    // 0 times".
                    Log.d("SendLetterFragment", "Saved $it times")
                    viewModel.saveDraft(
                            subject = etMailSubject.text.toString(),
                            text = etMailText.text.toString()
                    )
                }
        )
    }

    private fun showSelectFileTypeMenu(v: View) {
        context!!.let {
            PopupMenu(it, v).apply {
                menuInflater.inflate(R.menu.attach_file_menu, this.menu)
                setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.action_attach_photo -> {
                            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            startActivityForResult(intent, PICK_IMAGE)
                            true
                        }
                        R.id.action_attach_video -> {
                            val intent = Intent(Intent.ACTION_PICK)
                            intent.type = "video/*"
                            startActivityForResult(intent, PICK_VIDEO)
                            true
                        }
                        else -> false
                    }
                }
            }.show()
        }
    }

    /**
     * Passes the result on to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == RC_GET_PHOTO_PERM) {
            Toast.makeText(context, R.string.read_storage_denied, Toast.LENGTH_LONG).show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == RC_GET_PHOTO_PERM) {
            // The tapped view is not kept across the permission request, so the menu is anchored
            // on the addAttachment button instead.
            showSelectFileTypeMenu(addAttachment)
        }
    }

    private fun addAttachment(v: View) {
        // Without storage read access, a request is made with a rationale, and the menu opens only
        // after the grant callback; with access, the menu opens at once.
        if (!EasyPermissions.hasPermissions(context!!, READ_EXTERNAL_STORAGE)) {

            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.read_storage_request),
                    RC_GET_PHOTO_PERM,
                    READ_EXTERNAL_STORAGE
            )
        } else {
            showSelectFileTypeMenu(v)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and picks with null data are ignored, so no upload starts.
        if (resultCode != Activity.RESULT_OK) {
            return
        } else if (data != null) {
            when (requestCode) {
                PICK_IMAGE -> {
                    // Image and video picks are handled the same way, and the upload starts only
                    // if the attachment view holds an attachment after adding the result.
                    attachment.addAttachment(data)
                    attachment.attachment?.let(viewModel::saveUpload)
                }
                PICK_VIDEO -> {
                    attachment.addAttachment(data)
                    attachment.attachment?.let(viewModel::saveUpload)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves the draft on every pause, including backgrounding and leaving the screen, so edits
        // made between the 15-second auto-saves are also stored.
        viewModel.saveDraft(
                subject = etMailSubject.text.toString(),
                text = etMailText.text.toString()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, so the auto-save timer never reads the fields of a view that is
        // gone (as while the fragment sits on the back stack).
        disposables.clear()
    }
}

/**
 * Leaving out messageId opens a new, unsaved letter. SecondaryActivity receives the fragment class
 * name and its argument bundle, and context!! throws if the fragment is not attached.
 */
fun Fragment.goToSendLetter(recipientId : Int, messageId : String = SendLetterFragment.NOT_SAVED_LETTER) {
    val args = SendLetterFragment.createBundle(recipientId, messageId)
    val intent = Intent(context!!, SecondaryActivity::class.java).apply {
        putExtra("fragmentClassName", SendLetterFragment::class.java.name)
        putExtra("args", args)
    }
    startActivity(intent)
}
