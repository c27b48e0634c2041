/*
 * Builds the base dependency component from the logger and Moshi modules, so both shared
 * singletons resolve from one place.
 */
package br.com.bellalio.platypus.di.component

import br.com.bellalio.platypus.di.module.loggerModule
import br.com.bellalio.platypus.di.module.moshiModule
import org.rewedigital.katana.Component
import org.rewedigital.katana.createComponent

val baseComponent: Component = createComponent(
    listOf(
        loggerModule,
        moshiModule
    )
)
