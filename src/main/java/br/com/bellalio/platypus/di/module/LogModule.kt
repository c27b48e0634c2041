/*
 * Declares two dependency modules: a Timber-backed Logger singleton, and a LoggerInterceptor built
 * from it.
 */
package br.com.bellalio.platypus.di.module

import br.com.bellalio.platypus.log.Logger
import br.com.bellalio.platypus.log.LoggerInterceptor
import br.com.bellalio.platypus.log.TimberLogger
import org.rewedigital.katana.createModule
import org.rewedigital.katana.singleton

val loggerModule = createModule {
    // The cast registers this binding under the Logger type, which get<Logger>() below looks up.
    singleton { TimberLogger() as Logger }

}

val loggerInterceptorModule = createModule {
    // A component that uses this module also needs a Logger binding.
    singleton { LoggerInterceptor(get<Logger>()) }
}
