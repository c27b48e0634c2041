/*
 * Registers Android dependencies in a Katana module: a Marker2 singleton backed by
 * DefaultCallback, plus ConnectivityManager and Resources, both resolved from the Context bound
 * under the name APPLICATION_CONTEXT, which must exist first.
 */
@file:JvmName("AndroidModuleKt")
package br.com.bellalio.wifi.di

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import app.core.DefaultCallback
import mubi.marker.Marker2
import org.rewedigital.katana.createModule
import org.rewedigital.katana.factory
import org.rewedigital.katana.singleton

val androidModule = createModule {

    singleton<Marker2>() {
        DefaultCallback()
    }

    singleton<ConnectivityManager> {
        get<Context>("APPLICATION_CONTEXT").getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    // A factory rather than a singleton, so each lookup reads the resources afresh.
    factory<Resources> {
        get<Context>("APPLICATION_CONTEXT").resources
    }

}
