package br.com.bellalio.platypus.log

/**
 * Log of the Platypus SDK.
 */
interface Logger {
    fun d(tag: String, msg: String)
    fun w(tag: String, msg: String)
    fun e(tag: String, msg: String)
}
