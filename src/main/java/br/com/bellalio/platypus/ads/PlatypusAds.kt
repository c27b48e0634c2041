package br.com.bellalio.platypus.ads

import android.app.Activity
import android.app.Application
import android.app.Notification
import br.com.bellalio.platypus.ads.domain.model.OnAdsExecutionCreatedListener
import br.com.bellalio.platypus.ads.domain.model.execution.AdsExecutionFactory
import br.com.bellalio.platypus.ads.widget.PlatypusView
import br.com.bellalio.platypus.api.PlatypusModule
import br.com.bellalio.platypus.di.component.repositoryComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The ads module of Platypus: banners on the app's screens and full-screen ad executions.
 */
class PlatypusAds : PlatypusModule {

    private var job = Job()

    private val factory by lazy {
        AdsExecutionFactory(
            repositoryComponent.injectNow(),
            repositoryComponent.injectNow(),
            repositoryComponent.injectNow()
        )
    }

    override fun initialize(application: Application) {
        job = Job()
    }

    override fun onDestroy() {
        job.cancel()
    }

    /**
     * Loads the banners of the given screen into the view.
     */
    fun startAdvertisingView(view: PlatypusView, screenName: String) {
        factory.loadAds(view, screenName)
    }

    /**
     * Builds an execution of the given ad type for the activity and hands it to the listener on
     * the main thread.
     */
    fun getAdExecution(
        activity: Activity,
        notification: Notification,
        adType: String,
        listener: OnAdsExecutionCreatedListener
    ) {
        CoroutineScope(Dispatchers.Main + job).launch {
            listener.onAdsExecutionCreated(factory.createAdsExecution(activity, notification, adType))
        }
    }
}
