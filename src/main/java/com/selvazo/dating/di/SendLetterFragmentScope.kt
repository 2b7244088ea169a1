/*
 * Declares what a send-letter Koin scope provides: a draft repository and its view model.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ScopeDSL
import org.koin.dsl.bind

val SendLetterFragmentScope: ScopeDSL.() -> Unit = {

    scoped {
        // Also bound to MailboxLocalRepository, so requests for that type within this scope
        // receive the draft repository.
        DraftLocalRepositoryFactory.invoke(this, it)
    } bind (MailboxLocalRepository::class)

    viewModel { parameters ->
        SendLetterViewModelDefinition.invoke(this, parameters)
    }
}
