/*
 * Koin module body that fixes the lifetime of each network type, using separately declared
 * definition lambdas to build the objects. Retrofit and the API classes are held as one shared
 * instance each, while the three REST services are rebuilt at every lookup.
 */
package com.selvazo.dating.di

import com.selvazo.datinglib.api.LadiesApi
import com.selvazo.datinglib.api.LoginApi
import com.selvazo.datinglib.api.MailApi
import com.selvazo.datinglib.api.PaymentApi
import com.selvazo.datinglib.api.SmileApi
import com.selvazo.datinglib.api.SmileApiImpl
import com.selvazo.datinglib.api.UserApi
import com.selvazo.datinglib.api.rest.IgnoredUsersService
import com.selvazo.datinglib.api.rest.MailBoxService
import com.selvazo.datinglib.api.rest.RxLoginService
import org.koin.core.module.Module
import org.koin.dsl.bind
import retrofit2.Retrofit

/**
 * A single keeps one instance per Koin container, and a factory builds a new one each time it is
 * resolved. The bind on SmileApiImpl registers that same instance under SmileApi too, so asking
 * for either type returns one object.
 */
internal val apiModuleDefinition: Module.() -> Unit = {
    single<Retrofit>(definition = RetrofitDefinition)

    single<LadiesApi>(definition = LadiesApiDefinition)
    single<LoginApi>(definition = LoginApiDefinition)
    single<MailApi>(definition = MailApiDefinition)
    single<PaymentApi>(definition = PaymentApiDefinition)
    single<UserApi>(definition = UserApiDefinition)

    factory<MailBoxService>(definition = MailBoxServiceDefinition)
    factory<IgnoredUsersService>(definition = IgnoredUsersServiceDefinition)
    factory<RxLoginService>(definition = RxLoginServiceDefinition)

    single<SmileApiImpl>(definition = SmileApiDefinition) bind SmileApi::class
}
