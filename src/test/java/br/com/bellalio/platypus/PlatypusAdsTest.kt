package br.com.bellalio.platypus

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat
import org.robolectric.RuntimeEnvironment
import br.com.bellalio.platypus.ads.PlatypusAds
import br.com.bellalio.platypus.ads.domain.model.OnAdsExecutionCreatedListener
import br.com.bellalio.platypus.ads.domain.model.execution.AdsExecution
import br.com.bellalio.platypus.ads.domain.model.execution.OnAdsExecutionFinishedListener
import br.com.bellalio.platypus.ads.widget.PlatypusView
import br.com.bellalio.platypus.data.repository.AdsConfigRepository
import br.com.bellalio.platypus.di.component.repositoryComponent
import br.com.bellalio.platypus.job.UpdateDataJob
import com.evernote.android.job.JobManager
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.reward.RewardItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AdsArea
import stubserver.StubServer
import app.net.http.HostOverride
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlatypusAdsTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(0)
        Platypus.instance.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun updateConfig(): AdsConfigRepository {
        val repository = repositoryComponent.injectNow<AdsConfigRepository>()
        val saved = repository.saveConifgListener
        repository.updateAdsConfig()
        waitFor("config saved") { saved.value == 200 }
        return repository
    }

    private fun putConfig(json: String) {
        val request = Request.Builder().url("http://${AdsArea.HOST}/advertising/config")
            .put(RequestBody.create(MediaType.get("application/json"), json)).build()
        OkHttpClient.Builder().addInterceptor(HostOverride.INSTANCE).build().newCall(request).execute()
            .use { assertEquals(204, it.code()) }
    }

    private class Events : OnAdsExecutionFinishedListener {
        val names = mutableListOf<String>()
        var reward: RewardItem? = null
        var failedWhileExecuting: Boolean? = null

        override fun onAdsExecutionClosed() { names += "closed" }
        override fun onAdsExecutionCompleted() { names += "completed" }
        override fun onAdsExecutionFailed(provider: String?, error: Throwable?, isExecuting: Boolean) {
            names += "failed"
            failedWhileExecuting = isExecuting
        }
        override fun onAdsExecutionFinished() { names += "finished" }
        override fun onAdsExecutionLeftApplication() { names += "left" }
        override fun onAdsExecutionLoaded() { names += "loaded" }
        override fun onAdsExecutionRewarded(item: RewardItem?) {
            names += "rewarded"
            reward = item
        }
        override fun onAdsExecutionStarted(isInterstitial: Boolean?) { names += "started" }
        override fun onAdsExecutionTimedOut() { names += "timedOut" }
    }

    private fun runLiberation(): Events {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val notification = NotificationCompat.Builder(activity, "platypus")
            .setSmallIcon(android.R.drawable.ic_dialog_info).build()
        val events = Events()
        var created: AdsExecution? = null
        PlatypusAds().getAdExecution(activity, notification, "LIBERATION", object : OnAdsExecutionCreatedListener {
            override fun onAdsExecutionCreated(execution: AdsExecution?) {
                created = execution
                execution?.run(events)
            }
        })
        waitFor("execution end") { created != null && ("closed" in events.names || "failed" in events.names) }
        return events
    }

    @Test
    fun startSchedulesTheConfigJobAndAnUpdateStoresTheServerConfig() {
        assertFalse(JobManager.instance().getAllJobRequestsForTag(UpdateDataJob.TAG).isEmpty())

        val stored = runBlocking { updateConfig().adsConfig.await() }

        assertEquals(listOf("LIBERATION", "HOME"), stored.map { it.event })
    }

    private fun showBanner(screen: String): PublisherAdView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PlatypusView(activity)
        activity.setContentView(view)

        PlatypusAds().startAdvertisingView(view, screen)

        val content = view.getChildAt(1) as FrameLayout
        waitFor("banner") {
            ((content.getChildAt(0) as? PublisherAdView)?.getChildAt(0) as? TextView)?.text == "Ad"
        }
        return content.getChildAt(0) as PublisherAdView
    }

    @Test
    fun homeBannerShowsTheConfiguredBanner() {
        updateConfig()

        assertEquals("/00000000/ExampleApp/InApp_banner", showBanner("HOME").adUnitId)
    }

    @Test
    fun screenMissingFromTheConfigGetsTheBuiltInBanner() {
        putConfig("""[{"id":2,"event":"HOME","channel":"BANNERAPP","enabled":true,"details":[{"setupId":2,"enabled":true,
            "partner":{"code":"DFP"},"properties":[{"key":"API_KEY","value":"/1/home"},{"key":"SCREEN_NAME","value":"HOME"}]}]}]""")
        updateConfig()

        assertEquals("/00000000/ExampleApp/InApp_placeholder", showBanner("ABOUT").adUnitId)
    }

    @Test
    fun rewardedAdRewardsThenCloses() {
        updateConfig()

        val events = runLiberation()

        assertEquals(listOf("loaded", "started", "completed", "rewarded", "closed"), events.names)
        assertEquals(1, events.reward?.amount)
    }

    @Test
    fun rewardedAdThatFailsToLoadReportsFailureNotExecuting() {
        putConfig("""[{"id":1,"event":"LIBERATION","channel":"VIDEO","enabled":true,"details":[{"setupId":1,"enabled":true,
            "partner":{"code":"DFP"},"properties":[{"key":"API_KEY","value":""},{"key":"REWARDED_VIDEO","value":"true"}]}]}]""")
        updateConfig()

        val events = runLiberation()

        assertEquals(listOf("failed"), events.names)
        assertEquals(false, events.failedWhileExecuting)
    }
}
