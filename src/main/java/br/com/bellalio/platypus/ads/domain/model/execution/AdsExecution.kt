package br.com.bellalio.platypus.ads.domain.model.execution

/**
 * One run of full-screen ads; its events go to the listener given to run until clearListener.
 */
abstract class AdsExecution {
    abstract fun run(listener: OnAdsExecutionFinishedListener)

    abstract fun clearListener()
}
