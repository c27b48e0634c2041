/*
 * Exposes a companion initialize hook that takes the Application, but its body runs no code.
 */
package br.com.bellalio.platypus.ads.mobioda.partner.hands

import android.app.Application

class HandsApplication {
    companion object {
        fun initialize(application: Application) {
        }
    }
}
