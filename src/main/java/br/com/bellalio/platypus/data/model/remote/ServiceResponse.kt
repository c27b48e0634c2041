/*
 * Result wrapper with a status code, body and error; the default code -1 never counts as
 * successful.
 */
package br.com.bellalio.platypus.data.model.remote

data class ServiceResponse<out T>(
    val code: Int = -1,
    val body: T? = null,
    val throwable: Throwable? = null,
) {

    fun isSuccessful() = code in 200..299
}
