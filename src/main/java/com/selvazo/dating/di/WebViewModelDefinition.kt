/*
 * Creates WebViewModel with the PaymentApi resolved from the given Koin scope; definition
 * parameters are not used.
 */
package com.selvazo.dating.di

import com.selvazo.dating.screen.profile.payment.WebViewModel
import com.selvazo.datinglib.api.PaymentApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WebViewModelDefinition : (Scope, DefinitionParameters) -> WebViewModel {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): WebViewModel {
        return WebViewModel(scope.get<PaymentApi>())
    }
}
