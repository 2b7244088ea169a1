/*
 * Creates a PaymentViewModel for Koin, resolving its PaymentApi from the given scope; the
 * definition parameters are not read.
 */
package com.selvazo.dating.di

import com.selvazo.dating.screen.profile.payment.PaymentViewModel
import com.selvazo.datinglib.api.PaymentApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PaymentViewModelDefinition : (Scope, DefinitionParameters) -> PaymentViewModel {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): PaymentViewModel {
        return PaymentViewModel(scope.get<PaymentApi>())
    }
}
