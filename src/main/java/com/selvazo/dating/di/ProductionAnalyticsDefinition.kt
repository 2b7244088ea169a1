/*
 * Koin definition that AnalyticsModuleDefinition uses to build the ProductionAnalyticsImpl
 * singleton.
 */
package com.selvazo.dating.di

import android.content.Context
import com.selvazo.dating.analytics.ProductionAnalyticsImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProductionAnalyticsDefinition :
    (Scope, DefinitionParameters) -> ProductionAnalyticsImpl {
    override fun invoke(scope: Scope, params: DefinitionParameters): ProductionAnalyticsImpl {
        // Requires a Context to be bound in the scope, otherwise scope.get throws.
        return ProductionAnalyticsImpl(scope.get<Context>())
    }
}
