/*
 * Registers the analytics binding in a Koin module; analyticsModule in KoinModule.kt uses this
 * object as its module declaration.
 */
package com.selvazo.dating.di

import com.selvazo.dating.analytics.Analytics
import com.selvazo.dating.analytics.ProductionAnalyticsImpl
import org.koin.core.module.Module
import org.koin.dsl.bind

internal object AnalyticsModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.apply {
            // One shared instance, built by ProductionAnalyticsDefinition, resolves when either
            // ProductionAnalyticsImpl or Analytics is requested.
            single<ProductionAnalyticsImpl>(definition = ProductionAnalyticsDefinition) bind Analytics::class
        }
    }
}
