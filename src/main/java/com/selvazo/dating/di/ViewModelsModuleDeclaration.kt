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
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Registers every view model as a root-scope factory and declares the mailbox fragments' scopes.
internal object ViewModelsModuleDeclaration : Function1<Module, Unit> {
   /**
    * Each creator is the view model's own definition object, which reads its DefinitionParameters
    * and gets the rest from the scope; a missing binding fails when the view model is first
    * requested, not at registration.
    */
   override fun invoke(module: Module) {
       val loginViewModelCreator: Function2<Scope, DefinitionParameters, LoginViewModel> = LoginViewModelDefinition
       // A null qualifier and override=false mean a second unnamed LoginViewModel definition in
       // the same graph would be rejected rather than replace this one.
       var definition: BeanDefinition<*> = module.factory<LoginViewModel>(null, false, loginViewModelCreator)
       // setIsViewModel marks the definition so the androidx view model helpers can hand it to a
       // ViewModelProvider, which keeps one instance per owner across configuration changes.
       definition.setIsViewModel()
       val myProfileViewModelCreator: Function2<Scope, DefinitionParameters, MyProfileViewModel> = MyProfileViewModelDefinition
       // The same definition variable is reused; each factory call registers independently, so
       // dropping an assignment only loses the view model flag for that one type.
       definition = module.factory<MyProfileViewModel>(null, false, myProfileViewModelCreator)
       definition.setIsViewModel()
       val paymentViewModelCreator: Function2<Scope, DefinitionParameters, PaymentViewModel> = PaymentViewModelDefinition
       definition = module.factory<PaymentViewModel>(null, false, paymentViewModelCreator)
       definition.setIsViewModel()
       val webViewModelCreator: Function2<Scope, DefinitionParameters, WebViewModel> = WebViewModelDefinition
       definition = module.factory<WebViewModel>(null, false, webViewModelCreator)
       definition.setIsViewModel()
       val ladyProfileViewModelCreator: Function2<Scope, DefinitionParameters, LadyProfileViewModel> = LadyProfileViewModelDefinition
       definition = module.factory<LadyProfileViewModel>(null, false, ladyProfileViewModelCreator)
       definition.setIsViewModel()
       val letterViewModelCreator: Function2<Scope, DefinitionParameters, LetterViewModel> = MailLetterViewModelDefinition
       definition = module.factory<LetterViewModel>(null, false, letterViewModelCreator)
       definition.setIsViewModel()
       val mailBoxListViewModelCreator: Function2<Scope, DefinitionParameters, MailBoxListViewModel> = MailBoxListViewModelDefinition
       definition = module.factory<MailBoxListViewModel>(null, false, mailBoxListViewModelCreator)
       definition.setIsViewModel()
       val startViewModelCreator: Function2<Scope, DefinitionParameters, StartViewModel> = StartViewModelDefinition
       definition = module.factory<StartViewModel>(null, false, startViewModelCreator)
       definition.setIsViewModel()
       val mailBoxViewModelCreator: Function2<Scope, DefinitionParameters, MailBoxViewModel> = MailBoxViewModelDefinition
       definition = module.factory<MailBoxViewModel>(null, false, mailBoxViewModelCreator)
       definition.setIsViewModel()
       val loginGooglePlusViewModelCreator: Function2<Scope, DefinitionParameters, LoginGooglePlusViewModel> = LoginGooglePlusViewModelDefinition
       definition = module.factory<LoginGooglePlusViewModel>(null, false, loginGooglePlusViewModelCreator)
       definition.setIsViewModel()
       val ladiesViewModelCreator: Function2<Scope, DefinitionParameters, LadiesViewModel> = LadiesViewModelDefinition
       definition = module.factory<LadiesViewModel>(null, false, ladiesViewModelCreator)
       definition.setIsViewModel()
       val chatViewModelCreator: Function2<Scope, DefinitionParameters, ChatViewModel> = ChatViewModelDefinition
       definition = module.factory<ChatViewModel>(null, false, chatViewModelCreator)
       definition.setIsViewModel()
       val chatDialogViewModelCreator: Function2<Scope, DefinitionParameters, ChatDialogViewModel> = ChatDialogViewModelDefinition
       definition = module.factory<ChatDialogViewModel>(null, false, chatDialogViewModelCreator)
       definition.setIsViewModel()
       val attachmentViewModelCreator: Function2<Scope, DefinitionParameters, AttachmentViewModel> = AttachmentViewModelDefinition
       definition = module.factory<AttachmentViewModel>(null, false, attachmentViewModelCreator)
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
       val mainActivityViewModelCreator: Function2<Scope, DefinitionParameters, MainActivityViewModel> = MainActivityViewModelDefinition
       // Unlike the chat sockets, this is a root factory, so each ViewModelProvider owner gets its
       // own instance.
       definition = module.factory<MainActivityViewModel>(null, false, mainActivityViewModelCreator)
       definition.setIsViewModel()
    }
}
