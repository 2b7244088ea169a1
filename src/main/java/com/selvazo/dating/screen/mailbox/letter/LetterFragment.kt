/*
 * Displays one mail letter together with its sender's profile header and any photo or video
 * attachment. onCreate reads the letter, the lady and the page number from the fragment arguments
 * and subscribes to the view model's letter state. onViewCreated then binds the views and asks the
 * view model to load the letter. Each state update toggles the progress bar, fills the text and
 * attachment views, and may set an activity result. Errors go to the ServerErrorHandler methods,
 * which either delegate to ServerErrorHelper or show a dialog that finishes the host activity.
 */
package com.selvazo.dating.screen.mailbox.letter

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.selvazo.dating.R
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.dialog.SimpleAlertDialog
import com.selvazo.dating.screen.common.FullImageActivity
import com.selvazo.dating.ui.pages.ServerErrorHandler
import com.selvazo.dating.ui.pages.ServerErrorHelper
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.api.URIBuildHelper
import com.selvazo.datinglib.dto.AttachmentType
import com.selvazo.datinglib.dto.ResultDTOErrorString
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.visible
import com.selvazo.datinglib.model.Image
import com.selvazo.datinglib.model.Lady
import com.selvazo.datinglib.model.MailMessage
import com.selvazo.datinglib.tools.DateFormatter
import com.selvazo.datinglib.tools.Log
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Locale

open class LetterFragment: Fragment(), ServerErrorHandler {
    companion object {
        private val TAG = LetterFragment::class.java.simpleName
        /**
         * Bundle keys used by setArgs and onCreate; the setters are private, so only this class
         * can change them.
         */
        var ARG_LADY_OBJECT = "com.selvazo.dating.screen.mailbox.letter.LetterFragment..Lady"
            private set
        var ARG_MAIL_MESSAGE_OBJECT = "com.selvazo.dating.screen.mailbox.letter.LetterFragment..mail_message_object"
            private set
        var ARG_PAGE_NUMBER = "com.selvazo.dating.screen.mailbox.letter.LetterFragment.pageNumber"
            private set
        /**
         * Builds the arguments this fragment expects: the message is stored as a Parcelable, the
         * lady as a Serializable, and the page number as an Int.
         */
        fun setArgs(mailMessage: MailMessage, pageNumber: Int, lady: Lady): Bundle =
                Bundle().apply {
                    putParcelable(ARG_MAIL_MESSAGE_OBJECT, mailMessage)
                    putSerializable(ARG_LADY_OBJECT, lady)
                    putInt(ARG_PAGE_NUMBER, pageNumber)
                }
    }
    protected lateinit var mailMessage: MailMessage
    protected lateinit var lady: Lady
    private var pageNumber = 0
    /**
     * Created lazily with lady and pageNumber as parameters, so its first access must come after
     * onCreate has assigned both; the observe call below is that first access.
     */
    private val viewModel: LetterViewModel by viewModel { parametersOf(lady, pageNumber) }
    protected lateinit var progressBarMail: ProgressBar
    protected lateinit var btnResendMessage: Button
    protected lateinit var btnHideMessage: Button
    protected lateinit var ivLadyIcon: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are mandatory: a missing bundle or message throws here, and a missing lady
        // fails the cast on the next line. A missing page number silently reads as 0.
        mailMessage = arguments!!.getParcelable(ARG_MAIL_MESSAGE_OBJECT)!!
        lady = arguments!!.getSerializable(ARG_LADY_OBJECT) as Lady
        pageNumber = arguments!!.getInt(ARG_PAGE_NUMBER)
        viewModel.mailMessage.observe(this, Observer<ViewState<MailMessage>> { it?.let { setViewState(it) } })
    }

    /**
     * The else branch ignores any other ViewState kinds, leaving the progress bar as it is.
     */
    private fun setViewState(viewState: ViewState<MailMessage>) = when(viewState) {
        is ViewState.Loading -> {
            progressBarMail.visible()
        }
        is ViewState.Data -> {
            setupEmail(viewState.data)
            setResultForActivity(viewState.data)
            progressBarMail.gone()
        }
        is ViewState.Error -> {
            handleApiError(viewState.error)
            progressBarMail.gone()
        }
        else -> {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mail_message_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivLadyIcon = view.findViewById<ImageView>(R.id.ivLadyIcon)

        // Formats the age with a leading comma so it reads after the name, e.g. age 25 becomes ",
        // 25"; Locale.US keeps the digits ASCII.
        requireView().findViewById<TextView>(R.id.tvAge)
                .text = String.format(Locale.US, ", %d", lady.age)
        requireView().findViewById<TextView>(R.id.tvPlace).text = lady.place
        // An offline lady gets the offline icon but is then made INVISIBLE, which keeps its layout
        // space.
        requireView().findViewById<ImageView>(R.id.ivOnline)
                .setImageResource(when(lady.isOnline) {
                    true -> android.R.drawable.presence_online
                    false -> android.R.drawable.presence_offline
                })
        requireView().findViewById<ImageView>(R.id.ivOnline).visibility = when(lady.isOnline) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
        btnResendMessage = view.findViewById<Button>(R.id.btnReSendMessage)
        btnHideMessage = view.findViewById(R.id.btnHideMessage)
        progressBarMail = view.findViewById(R.id.progressBarMail)
        // Starts the load only after progressBarMail and the other views used by setViewState have
        // been assigned above.
        viewModel.getEmail(mailMessage)
    }

    private fun setupEmail(message: MailMessage) {
        requireView().findViewById<TextView>(R.id.tvMailSubject).text = message.subject
        requireView().findViewById<TextView>(R.id.tvMailText).text = message.text
        // The date comes from the letter passed in the arguments, while the other fields come from
        // the loaded message.
        requireView().findViewById<TextView>(R.id.tvMailDate).text = DateFormatter.format(mailMessage.date)
        requireView().findViewById<TextView>(R.id.tvName).text = message.senderName

        setUpAttachment(message)
    }

    private fun setUpAttachment(message: MailMessage) {
        when {
            // The panel is shown when either a photo or a video attachment is present, and the
            // thumbnail is always loaded. context!! throws if the fragment is detached.
            message.attachment != null || message.videoAttachment != null -> {
                requireView().findViewById<LinearLayout>(R.id.llAttachmentPanel).visible()
                Glide.with(context!!)
                        .load(message.attachmentThumb)
                        .into(requireView().findViewById<ImageView>(R.id.ivMailThumb))
                // A photo needs both attachment and attachmentThumb to be non-null. It opens as a
                // one-item list at index 0 in the full-screen viewer.
                if (message.attachmentType == AttachmentType.Photo) {
                    val image = Image().apply {
                        id = message.attachmentId
                        photoUrl = message.attachment!!
                        thumbUrl = message.attachmentThumb!!
                    }
                    val images = ArrayList<Image>().apply { add(image) }

                    requireView().findViewById<ImageView>(R.id.ivMailThumb)
                            .setOnClickListener {
                                startActivityWithCheck(FullImageActivity.newIntent(requireContext(), images, 0))
                            }
                } else if (message.attachmentType == AttachmentType.Video) {
                    // A video gets a click handler only if its attachment object exists. Any other
                    // attachment type shows the thumbnail without a click action.
                    if (message.videoAttachment != null) {
                        requireView().findViewById<ImageView>(R.id.ivMailThumb).setOnClickListener {
                            val intent = Intent().apply {
                                action = Intent.ACTION_VIEW
                                // The video URI is the common base URI with the source appended as
                                // an already-encoded path. The attachment's type is set as the
                                // MIME type so a matching player can be chosen.
                                val uri = URIBuildHelper.getInstance().createCommonUri()
                                        .appendEncodedPath(message.videoAttachment!!.source)
                                        .build()
                                setDataAndType(uri, message.videoAttachment!!.type)
                            }

                            startActivityWithCheck(intent)
                        }
                    }
                }
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.llAttachmentPanel).gone()
            }
        }
    }

    /**
     * Checks that some app can handle the intent before starting it, because startActivity would
     * otherwise throw. If none can, it shows a toast and logs instead.
     */
    private fun startActivityWithCheck (intent: Intent) {
        val activity = requireActivity()
        if (intent.resolveActivity(activity.packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(activity, R.string.error_no_application_for_video, Toast.LENGTH_LONG).show()
            Log.d(TAG, "Cannot handle this intent")
        }
    }

    private fun setResultForActivity(message: MailMessage) {
        // A result is only reported when the loaded message is not equal to the one passed in. The
        // caller reads the "MailLetter" and "PageNumber" extras to update its list.
        if (mailMessage == message) return
        val intent = Intent().apply {
            putExtra("MailLetter", message)
            putExtra("PageNumber", pageNumber)
        }

        requireActivity().setResult(RESULT_OK, intent)
    }

    /**
     * Does nothing once the fragment is detached from its activity. Auth errors are delegated to
     * the helper.
     */
    override fun handleErrorMessage(error: ResultDTOErrorString) {
        val activity: Activity = activity ?: return
        if (ServerErrorHelper.isAuthError(error)) {
            ServerErrorHelper.handleErrorMessage(activity, error)
        } else {
            // For any other error, the dialog's button dismisses it and closes the activity.
            val dialog = SimpleAlertDialog.create(activity, error.error, DialogInterface.OnClickListener { di, _ ->
                di.dismiss()
                requireActivity().finish()
            })
            // Also finishes on any other dismissal, such as back or an outside tap, so the screen
            // never stays open after a non-auth error.
            dialog.setOnDismissListener { requireActivity().finish() }
            dialog.show()
        }
    }

    /**
     * Does nothing if the fragment is detached; otherwise all API errors go to the shared helper.
     */
    override fun handleApiError(error: ApiError) {
        val activity: Activity = activity ?: return
        ServerErrorHelper.handleApiError(activity, error)
    }
}
