/*
 * Provides one Moshi instance with default settings, shared across the component.
 */
package br.com.bellalio.platypus.di.module

import com.squareup.moshi.Moshi
import org.rewedigital.katana.createModule
import org.rewedigital.katana.singleton

val moshiModule = createModule {
    singleton { Moshi.Builder().build() }
}
