// A stand-in for Katana's Android modules (org.rewedigital.katana.android), not the real library.
@file:JvmName("AndroidModulesKt")
package org.rewedigital.katana.android.modules

import android.app.Application
import android.content.Context
import org.rewedigital.katana.Module
import org.rewedigital.katana.bind
import org.rewedigital.katana.createModule

const val APPLICATION_CONTEXT = "APPLICATION_CONTEXT"

fun createApplicationModule(app: Application): Module = createModule {
    bind<Context>(APPLICATION_CONTEXT) { singleton { app } }
    bind<Application> { singleton { app } }
}
