/*
 * Builds a LetterViewModel from a caller-supplied letter id and folder plus three scope
 * dependencies, two chosen by qualifier name.
 */
package com.selvazo.dating.di

import com.selvazo.dating.screen.mailbox_v2.letter.LetterViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object LetterViewModelDefinition: (Scope, DefinitionParameters) -> LetterViewModel{
    override fun invoke(scope: Scope, params: DefinitionParameters): LetterViewModel {
        // Order is fixed: letter id first, then folder, both Strings.
        val (letterId: String, folder: String) = params

        return LetterViewModel(
            letterId,
            folder,
            scope.get(),
            scope.get(named("inboxLocalCache")),
            scope.get(named("searchLocalCache"))
        )
    }
}
