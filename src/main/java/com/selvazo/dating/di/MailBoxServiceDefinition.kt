/*
 * Koin definition that builds the MailBoxService REST interface through the shared mailBoxService
 * helper.
 */
package com.selvazo.dating.di

import com.selvazo.datinglib.api.rest.MailBoxService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object MailBoxServiceDefinition : (Scope, DefinitionParameters) -> MailBoxService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MailBoxService {
        // Goes through the helper instead of calling Retrofit.create directly.
        return mailBoxService(scope.get<Retrofit>())
    }
}
