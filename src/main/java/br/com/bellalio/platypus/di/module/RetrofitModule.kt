/*
 * Binds one Retrofit singleton, created on first injection from other bindings in the same
 * component.
 */
package br.com.bellalio.platypus.di.module

import br.com.bellalio.platypus.data.repository.remote.service.ServiceParams
import org.rewedigital.katana.createModule
import org.rewedigital.katana.singleton
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

val retrofitModule = createModule {
    singleton {
        // The host comes from ServiceParams, and the untyped inject() calls resolve by each
        // builder parameter's type.
        Retrofit.Builder()
            .baseUrl(inject<ServiceParams>().serviceHost)
            .client(inject())
            .addConverterFactory(MoshiConverterFactory.create(inject()))
            .build()
    }
}
