package br.com.bellalio.platypus.log

import timber.log.Timber

class TimberLogger : Logger {
    override fun d(tag: String, msg: String) {
        Timber.tag(tag).d(msg)
    }

    override fun w(tag: String, msg: String) {
        Timber.tag(tag).w(msg)
    }

    override fun e(tag: String, msg: String) {
        Timber.tag(tag).e(msg)
    }
}
