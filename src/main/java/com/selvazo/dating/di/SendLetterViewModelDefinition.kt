package com.selvazo.dating.di

import com.selvazo.dating.screen.mailbox_v2.sendletter.SendLetterViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SendLetterViewModelDefinition: (Scope, DefinitionParameters) -> SendLetterViewModel{
    override fun invoke(scope: Scope, params: DefinitionParameters): SendLetterViewModel {
        // Parameter order is fixed: an Int user id, then a String name; the other four
        // dependencies come from the scope.
        val (userId: Int, name: String) = params

        return SendLetterViewModel(
            userId,
            name,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
