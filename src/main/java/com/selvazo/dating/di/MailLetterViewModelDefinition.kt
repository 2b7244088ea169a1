package com.selvazo.dating.di

import com.selvazo.dating.db.dao.MailListDAO
import com.selvazo.dating.screen.mailbox.letter.LetterViewModel
import com.selvazo.datinglib.api.MailApi
import com.selvazo.datinglib.model.Lady
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the LetterViewModel of the mailbox package, which is distinct from the mailbox_v2
 * LetterViewModel built by LetterViewModelDefinition.
 */
internal object MailLetterViewModelDefinition : (Scope, DefinitionParameters) -> LetterViewModel {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): LetterViewModel {
        // Parameter order matters: a Lady first, then an Int page number; a mismatch fails when the
        // view model is created.
        val lady: Lady = parameters.component1()
        val pageNumber: Int = parameters.component2()
        // Both are resolved from the calling scope, which must provide them.
        val dao: MailListDAO = scope.get()
        val mailApi: MailApi = scope.get()
        // Constructor order differs from resolution order: the dependencies come first, then the
        // two parameters.
        return LetterViewModel(dao, mailApi, lady, pageNumber)
    }
}
