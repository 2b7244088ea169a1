package com.selvazo.dating.di

import com.selvazo.dating.fragment.LoginGooglePlusViewModel
import com.selvazo.dating.screen.chat_v2.ChatViewModel
import com.selvazo.dating.screen.chat_v2.dialog.ChatDialogViewModel
import com.selvazo.dating.screen.chat_v2.dialog.attach.AttachmentViewModel
import com.selvazo.dating.screen.lady_profile.LadyProfileViewModel
import com.selvazo.dating.screen.login.LoginViewModel
import com.selvazo.dating.screen.mailbox.letter.LetterViewModel
import com.selvazo.dating.screen.mailbox.maillist.MailBoxListViewModel
import com.selvazo.dating.screen.mailbox_v2.MailBoxViewModel
import com.selvazo.dating.screen.mailbox_v2.ignorelist.LadiesViewModel
import com.selvazo.dating.screen.profile.MyProfileViewModel
import com.selvazo.dating.screen.profile.payment.PaymentViewModel
import com.selvazo.dating.screen.profile.payment.WebViewModel
import com.selvazo.dating.screen.splash.StartViewModel
import com.selvazo.dating.ui.MainActivityViewModel

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.module.Module

// Registers every view model as a root-scope factory and declares the mailbox fragments' scopes.
internal object ViewModelsModuleDeclaration : Function1<Module, Unit> {
   /**
    * Each creator is the view model's own definition object, which reads its DefinitionParameters
    * and gets the rest from the scope; a missing binding fails when the view model is first
    * requested, not at registration.
    */
   override fun invoke(module: Module) {
       // A null qualifier and override=false mean a second unnamed LoginViewModel definition in
       // the same graph would be rejected rather than replace this one.
       var definition: BeanDefinition<*> = module.factory<LoginViewModel>(null, false, LoginViewModelDefinition)
       // setIsViewModel marks the definition so the androidx view model helpers can hand it to a
       // ViewModelProvider, which keeps one instance per owner across configuration changes.
       definition.setIsViewModel()
       // The same definition variable is reused; each factory call registers independently, so
       // dropping an assignment only loses the view model flag for that one type.
       definition = module.factory<MyProfileViewModel>(null, false, MyProfileViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<PaymentViewModel>(null, false, PaymentViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<WebViewModel>(null, false, WebViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<LadyProfileViewModel>(null, false, LadyProfileViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<LetterViewModel>(null, false, MailLetterViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<MailBoxListViewModel>(null, false, MailBoxListViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<StartViewModel>(null, false, StartViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<MailBoxViewModel>(null, false, MailBoxViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<LoginGooglePlusViewModel>(null, false, LoginGooglePlusViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<LadiesViewModel>(null, false, LadiesViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<ChatViewModel>(null, false, ChatViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<ChatDialogViewModel>(null, false, ChatDialogViewModelDefinition)
       definition.setIsViewModel()
       definition = module.factory<AttachmentViewModel>(null, false, AttachmentViewModelDefinition)
       definition.setIsViewModel()
       // These scopes are keyed by fragment class; each block they receive declares what lives
       // only as long as one scope instance of that fragment.
       module.scope<com.selvazo.dating.screen.mailbox_v2.sendletter.SendLetterFragment>(SendLetterFragmentScope)
       module.scope<com.selvazo.dating.screen.mailbox_v2.letter.LetterFragment>(LetterFragmentScope)
       module.scope<com.selvazo.dating.screen.mailbox_v2.inbox.InboxFragment>(InboxFragmentScope)
       module.scope<com.selvazo.dating.screen.mailbox_v2.trash.TrashFragment>(TrashFragmentScope)
       module.scope<com.selvazo.dating.screen.mailbox_v2.outbox.OutboxFragment>(OutboxDefinitions)
       module.scope<com.selvazo.dating.screen.mailbox_v2.draft.DraftFragment>(DraftDefinitions)
       // Search gets its own scope like the other mailbox tabs, so scoped objects are not shared
       // between tabs.
       module.scope<com.selvazo.dating.screen.mailbox_v2.search.SearchFragment>(SearchFragmentScope)
       // MainActivityViewModel is registered after the scope declarations; order does not matter
       // because definitions resolve lazily at get() time.
       // Unlike the chat sockets, this is a root factory, so each ViewModelProvider owner gets its
       // own instance.
       definition = module.factory<MainActivityViewModel>(null, false, MainActivityViewModelDefinition)
       definition.setIsViewModel()
    }
}
