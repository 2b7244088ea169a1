/*
 * Shows one mailbox letter: the sender header is drawn at once from the fragment arguments, while
 * the subject, text, date and attachment arrive later through the view model's message LiveData.
 * newInstance stores the message and folder in the arguments, and the view model is built lazily
 * from the message id and folder, so it must not be read before those arguments are set. For inbox
 * letters the delete and reply buttons call the view model. Its deleteStatus result closes the
 * screen, and its draftCreateStatus result opens the send-letter screen. goToLetter puts this
 * fragment into a SecondaryToolbarActivity.
 */
package com.selvazo.dating.screen.mailbox_v2.letter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.selvazo.dating.R
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.screen.common.FullImageActivity
import com.selvazo.dating.screen.lady_profile.goToLadyProfile
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.dating.screen.mailbox_v2.sendletter.goToSendLetter
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.datinglib.api.URIBuildHelper
import com.selvazo.datinglib.api.rest.MailBoxService
import com.selvazo.datinglib.dto.MessageDTO
import com.selvazo.datinglib.dto.MessageType
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.dto.UploadDTO
import com.selvazo.datinglib.extensions.ArgumentDelegate
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.setVisible
import com.selvazo.datinglib.extensions.visible
import com.selvazo.datinglib.model.Image
import com.selvazo.datinglib.tools.Log
import de.hdodenhof.circleimageview.CircleImageView
import java.text.DateFormat
import org.koin.androidx.scope.lifecycleScope
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.parameter.parametersOf
import kotlin.LazyThreadSafetyMode

class LetterFragment : Fragment() {

    /**
     * The view model is created on first access, which happens in onViewCreated when the observers
     * are attached. It reads the message id and folder from the arguments at that moment. NONE
     * skips locking, because all access here comes from main-thread lifecycle and click callbacks.
     */
    private val viewModel: LetterViewModel by lazy(LazyThreadSafetyMode.NONE) {
        lifecycleScope.getViewModel<LetterViewModel>(this) {
            parametersOf(message.message.id, mailFolder)
        }
    }

    /**
     * Both properties are read and written through the fragment's arguments via the getter and
     * setter lambdas, not kept in plain fields.
     */
    private var message by ArgumentDelegate<Fragment, MessageWithProfile>({ it.arguments }, { arguments = it })
    private var mailFolder by ArgumentDelegate<Fragment, String>({ it.arguments }, { arguments = it })

    companion object {
        // Both values are assigned right after construction, before the fragment is attached, so
        // the lazy view model finds them.
        fun newInstance(message: MessageWithProfile, mailFolder: String) =
            LetterFragment().apply {
                this.message = message
                this.mailFolder = mailFolder
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mail2_letter_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Glide.with(requireContext()).load(message.profile?.avatarUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.placeholder_lady)
                    .error(R.drawable.placeholder_lady)
            )
            .into(requireView().findViewById<CircleImageView>(R.id.ivLadyIcon))
        requireView().findViewById<TextView>(R.id.tvPlace).text = message.profile?.city
        // The online dot shows only for an online_status of 1. A null profile compares as false
        // and hides it.
        requireView().findViewById<ImageView>(R.id.ivOnline).setVisible(message.profile?.online_status == 1)

        // Profile navigation is wired only when a profile exists. Without one, the avatar and info
        // block stay unclickable.
        message.profile?.let {lady ->
            requireView().findViewById<CircleImageView>(R.id.ivLadyIcon)
                .setOnClickListener {
                    goToLadyProfile(this, lady.mapToLady())
                }
            requireView().findViewById<View>(R.id.incLadyMainInfo)
                .setOnClickListener {
                    goToLadyProfile(this, lady.mapToLady())
                }
        }
        // Delete and reply are only offered for inbox letters
        when (mailFolder) {
            "in" -> {
                // The panel is made visible explicitly. A folder string other than in, out or
                // trash matches no branch, so the panel keeps whatever visibility the layout gives
                // it.
                requireView().findViewById<ConstraintLayout>(R.id.inboxButtonPanel).visible()
                requireView().findViewById<MaterialButton>(R.id.btnDelete)
                    .setOnClickListener {
                        viewModel.deleteInboxMessage()
                    }
                requireView().findViewById<MaterialButton>(R.id.btnReply)
                    .setOnClickListener {
                        viewModel.replyOnMessage()
                    }
            }
            "out",
            "trash" -> requireView().findViewById<ConstraintLayout>(R.id.inboxButtonPanel).gone()
        }

        // Null states are skipped. Every non-null state goes to setViewState, which also drives
        // the progress spinner.
        viewModel.message.observe(viewLifecycleOwner) { viewState ->
            viewState?.let {
                setViewState(viewState)
            }
        }

        // Only a Data state carrying true leaves the screen, through a back press. A false result,
        // loading or an error keeps the letter shown with no feedback here.
        viewModel.deleteStatus.observe(viewLifecycleOwner) { viewState ->
            if (viewState is ViewState.Data) {
                if (viewState.data) {
                    activity?.onBackPressed()
                }
            }
        }

        // Reply first creates a draft. Only a result of OK opens the send-letter screen with the
        // sender's id and the new draft id. The hosting activity is then finished, so this screen
        // goes away with it.
        viewModel.draftCreateStatus.observe(viewLifecycleOwner) { viewState ->
            if (viewState is ViewState.Data) {
                if (viewState.data.result == ResultStatus.OK) {
                    goToSendLetter(message.profile!!.id.toInt(), viewState.data.id.toString())
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Loading shows the spinner. Data fills the letter, then hides the spinner. ErrorThrow only
     * hides the spinner, leaving the text fields empty. Any other state changes nothing.
     */
    private fun setViewState(viewState: ViewState<MessageDTO>) {
        when (viewState) {
            is ViewState.Loading -> requireView().findViewById<ProgressBar>(R.id.progress).visible()
            is ViewState.Data -> {
                setupEmail(viewState.data)
                requireView().findViewById<ProgressBar>(R.id.progress).gone()
            }
            is ViewState.ErrorThrow -> {
                requireView().findViewById<ProgressBar>(R.id.progress).gone()
            }
            else -> {}
        }
    }

    private fun setupEmail(message: MessageDTO) {
        requireView().findViewById<TextView>(R.id.tvMailSubject).text = message.msg.subject
        requireView().findViewById<TextView>(R.id.tvMailText).text = message.msg.text
        // The date uses the default locale's medium date style, with no time part.
        requireView().findViewById<TextView>(R.id.tvMailDate).text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(message.dateCreate)

        // Inside this method, message is the loaded MessageDTO parameter, while this.message is
        // the argument with the profile. Without a profile, the name line falls back to the
        // not-found string formatted with recipient_id.
        if (this.message.profile != null) {
            requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.user_name_and_age_title, this.message.profile?.name, this.message.profile?.age)
        } else {
            requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.profile_not_found, this.message.message.recipient_id)
        }

        setUpAttachment(message)

    }

    /**
     * Without an upload the thumbnail is hidden. With one it is shown, and the message type picks
     * how it is filled. A type other than LETTER or VIDEO leaves it visible with no image and no
     * click handler.
     */
    private fun setUpAttachment(message: MessageDTO) {
        if (message.upload == null) {
            requireView().findViewById<ImageView>(R.id.ivMailThumb).gone()
        } else {
            requireView().findViewById<ImageView>(R.id.ivMailThumb).visible()
            if (message.messageType == MessageType.LETTER) {
                val photoDto = message.upload as UploadDTO.Photo
                Glide.with(requireContext()).load(photoDto.photoUri)
                    .into(requireView().findViewById<ImageView>(R.id.ivMailThumb))
                // A one-element list, opened at index 0, so the full-screen viewer shows just this
                // photo.
                val images = ArrayList<Image>().apply {
                    add(
                        Image().apply {
                            id = photoDto.id
                            photoUrl = photoDto.photoUri
                            thumbUrl = photoDto.thumbUri
                        }
                    )
                }
                requireView().findViewById<ImageView>(R.id.ivMailThumb).setOnClickListener {
                    startActivityWithCheck(FullImageActivity.newIntent(requireContext(), images, 0))
                }
            } else if (message.messageType == MessageType.VIDEO) {
                val videoDto = message.upload as UploadDTO.Video
                Log.d("Letter fragment", "Upload= $videoDto")
                Glide.with(requireContext()).load(videoDto.poster)
                    .into(requireView().findViewById<ImageView>(R.id.ivMailThumb))

                requireView().findViewById<ImageView>(R.id.ivMailThumb).setOnClickListener {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        // The playable URL is the common base URI with the mp4 source path
                        // appended unencoded. The mp4 type is set as the MIME type, so the system
                        // can match a video player.
                        val uri = URIBuildHelper.getInstance().createCommonUri()
                        setDataAndType(uri.appendEncodedPath(videoDto.source.mp4.src).build(), videoDto.source.mp4.type)
                    }
                    startActivityWithCheck(intent)
                }
            }
        }
    }

    /**
     * resolveActivity returns null when no installed app handles the intent. In that case the
     * error_no_application_for_video toast is shown instead of starting anything. Photo and video
     * taps both go through this check.
     */
    private fun startActivityWithCheck(intent: Intent) {
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(
                requireActivity(),
                R.string.error_no_application_for_video,
                Toast.LENGTH_LONG
            ).show()
        }
    }
}

/**
 * The folder defaults to "in", so callers that pass no folder get the inbox delete and reply
 * buttons. The fragment replaces the activity's current content through replaceFragment.
 */
fun goToLetter(activity: SecondaryToolbarActivity, fromMessage: MessageWithProfile, mailFolder: String = "in") {
    activity.replaceFragment(
        LetterFragment.newInstance(
            message = fromMessage,
            mailFolder = mailFolder
        )
    )
}
