/*
 * Exposes PlatypusService as a singleton that Retrofit generates from the injected Retrofit
 * instance.
 */
package br.com.bellalio.platypus.di.module

import br.com.bellalio.platypus.data.repository.remote.service.PlatypusService
import br.com.bellalio.platypus.data.repository.remote.service.ServiceParams
import org.rewedigital.katana.createModule
import org.rewedigital.katana.singleton
import retrofit2.Retrofit

val serviceModule = createModule {
    singleton<PlatypusService> { inject<Retrofit>().create(PlatypusService::class.java) }
}

/**
 * A default ServiceParams supplies the serviceHost that RetrofitModule reads as its base URL.
 */
val serviceParamsModule = createModule {
    singleton { ServiceParams() }
}
