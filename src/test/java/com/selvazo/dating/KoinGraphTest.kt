/*
 * Resolves each view model the screens use from the Koin container that the application under
 * Robolectric has already started, passing the same kinds of parameters the screens pass. View
 * models that need the chat socket get the id of a scope created under MainActivity's type. The
 * fragment-bound mailbox view models are taken from scopes created under each fragment's type. The
 * test passes when no lookup throws.
 */
package com.selvazo.dating

import androidx.lifecycle.ViewModel
import com.selvazo.dating.fragment.LoginGooglePlusViewModel
import com.selvazo.dating.screen.chat_v2.ChatViewModel
import com.selvazo.dating.screen.chat_v2.dialog.ChatDialogViewModel
import com.selvazo.dating.screen.chat_v2.dialog.attach.AttachmentViewModel
import com.selvazo.dating.screen.lady_profile.LadyProfileViewModel
import com.selvazo.dating.screen.login.LoginViewModel
import com.selvazo.dating.screen.mailbox.letter.LetterViewModel
import com.selvazo.dating.screen.mailbox.maillist.MailBoxListViewModel
import com.selvazo.dating.screen.mailbox_v2.MailBoxViewModel
import com.selvazo.dating.screen.mailbox_v2.draft.DraftFragment
import com.selvazo.dating.screen.mailbox_v2.draft.DraftViewModel
import com.selvazo.dating.screen.mailbox_v2.ignorelist.LadiesViewModel
import com.selvazo.dating.screen.mailbox_v2.inbox.InboxFragment
import com.selvazo.dating.screen.mailbox_v2.inbox.InboxViewModel
import com.selvazo.dating.screen.mailbox_v2.outbox.OutboxFragment
import com.selvazo.dating.screen.mailbox_v2.outbox.OutboxViewModel
import com.selvazo.dating.screen.mailbox_v2.sendletter.SendLetterFragment
import com.selvazo.dating.screen.mailbox_v2.sendletter.SendLetterViewModel
import com.selvazo.dating.screen.mailbox_v2.trash.TrashFragment
import com.selvazo.dating.screen.mailbox_v2.trash.TrashViewModel
import com.selvazo.dating.screen.profile.MyProfileViewModel
import com.selvazo.dating.screen.profile.payment.PaymentViewModel
import com.selvazo.dating.screen.profile.payment.WebViewModel
import com.selvazo.dating.screen.splash.StartViewModel
import com.selvazo.dating.ui.MainActivity
import com.selvazo.dating.ui.MainActivityViewModel
import com.selvazo.datinglib.model.Lady
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner

/** The modules DatingApplication starts resolve every view model the screens ask for, with their parameters. */
@RunWith(RobolectricTestRunner::class)
class KoinGraphTest {

    /**
     * Koin is global and can be started only once, so it is stopped here to let the next test's
     * application start it again.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * One test covers all the lookups, so the first definition that can't be built ends the run
     * with Koin's exception.
     */
    @Test
    fun everyViewModelResolves() {
        // This works only because the test application has already started Koin; without it the
        // call throws.
        val koin = getKoin()
        // getOrCreateScope, unlike createScope, doesn't throw if the id exists. Its id,
        // "socketScope", is the parameter passed to MainActivityViewModel, ChatViewModel and
        // ChatDialogViewModel below.
        val socketScope = koin.getOrCreateScope("socketScope", TypeQualifier(MainActivity::class))
        // The list exists only to make every get run; its contents are never read. Each
        // parametersOf supplies values in the order the definitions read them, e.g. (501, scope
        // id) for ChatDialogViewModel.
        listOf<ViewModel>(
            koin.get<LoginViewModel>(), koin.get<LoginGooglePlusViewModel>(), koin.get<StartViewModel>(),
            koin.get<MyProfileViewModel>(), koin.get<PaymentViewModel>(), koin.get<WebViewModel>(),
            koin.get<MailBoxListViewModel>(), koin.get<MailBoxViewModel>(), koin.get<LadiesViewModel>(),
            koin.get<LadyProfileViewModel> { parametersOf(Lady()) },
            koin.get<LetterViewModel> { parametersOf(Lady(), 1) },
            koin.get<MainActivityViewModel> { parametersOf(socketScope.id) },
            koin.get<ChatViewModel> { parametersOf(socketScope.id) },
            koin.get<ChatDialogViewModel> { parametersOf(501, socketScope.id) },
            koin.get<AttachmentViewModel> { parametersOf(StandInBackend.USER_ID) },
            koin.createScope("inbox", TypeQualifier(InboxFragment::class)).get<InboxViewModel>(),
            koin.createScope("outbox", TypeQualifier(OutboxFragment::class)).get<OutboxViewModel>(),
            koin.createScope("trash", TypeQualifier(TrashFragment::class)).get<TrashViewModel>(),
            koin.createScope("draft", TypeQualifier(DraftFragment::class)).get<DraftViewModel>(),
            koin.createScope("send", TypeQualifier(SendLetterFragment::class))
                .get<SendLetterViewModel> { parametersOf(2001, "0") })
        // Closes the socket scope so it is not left open in the container before stopKoin.
        socketScope.close()
    }
}
