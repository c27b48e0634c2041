/*
 * Carries the remote service host, which defaults to a fixed ad-server address.
 */
package br.com.bellalio.platypus.data.repository.remote.service

data class ServiceParams(
    val serviceHost: String =
    "http://manager.adserver.example/"
)
