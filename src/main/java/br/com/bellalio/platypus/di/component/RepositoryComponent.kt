package br.com.bellalio.platypus.di.component

import br.com.bellalio.platypus.Platypus
import br.com.bellalio.platypus.di.module.adsConfigRepositoryModule
import br.com.bellalio.platypus.di.module.adsConfigStoreModule
import br.com.bellalio.platypus.di.module.localAdsConfigRepositoryModule
import br.com.bellalio.platypus.di.module.localUserProfileRepositoryModule
import br.com.bellalio.platypus.di.module.localUserRepositoryModule
import br.com.bellalio.platypus.di.module.loggerInterceptorModule
import br.com.bellalio.platypus.di.module.okHttpModule
import br.com.bellalio.platypus.di.module.remoteAdsConfigRepositoryModule
import br.com.bellalio.platypus.di.module.remoteUserProfileRepositoryModule
import br.com.bellalio.platypus.di.module.retrofitModule
import br.com.bellalio.platypus.di.module.serviceModule
import br.com.bellalio.platypus.di.module.serviceParamsModule
import br.com.bellalio.platypus.di.module.sharedPreferencesModule
import br.com.bellalio.platypus.di.module.userProfileStoreModule
import br.com.bellalio.platypus.di.module.userRepositoryModule
import br.com.bellalio.platypus.di.module.userStoreModule
import org.rewedigital.katana.Component
import org.rewedigital.katana.createComponent

private var built: Pair<Component, Component>? = null

/**
 * Network, stores and repositories of Platypus. Built on first use after Platypus.initialize has
 * created androidComponent, and again after each new initialize.
 */
val repositoryComponent: Component
    @Synchronized get() {
        val android = Platypus.androidComponent
        built?.let { if (it.first === android) return it.second }
        return createComponent(
        modules = listOf(
            loggerInterceptorModule,
            okHttpModule,
            serviceParamsModule,
            retrofitModule,
            serviceModule,
            sharedPreferencesModule,
            adsConfigStoreModule,
            userStoreModule,
            userProfileStoreModule,
            localAdsConfigRepositoryModule,
            localUserRepositoryModule,
            localUserProfileRepositoryModule,
            remoteAdsConfigRepositoryModule,
            remoteUserProfileRepositoryModule,
            adsConfigRepositoryModule,
            userRepositoryModule
        ),
        dependsOn = listOf(android, baseComponent)
        ).also { built = android to it }
    }
