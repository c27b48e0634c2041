package br.com.bellalio.mobioda

import android.app.Application
import android.app.Service
import android.os.Looper
import android.view.ViewGroup
import android.widget.ListView
import android.app.Notification
import android.content.Context
import br.com.bellalio.mobioda.api.AdsProvider
import br.com.bellalio.mobioda.interfaces.AdsProviderListener
import br.com.bellalio.mobioda.interfaces.AdsViewCallback
import br.com.bellalio.mobioda.logging.LogViewer
import br.com.bellalio.mobioda.model.MobiodaConfig
import br.com.bellalio.wifi.advertising.job.MobiodaInterstitialRenewalService
import br.com.bellalio.mobioda.service.MobiodaService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MobiodaServiceTest {

    @Test
    fun overlayServiceWithoutConfigurationStopsItselfAndLogViewerShowsWhy() {
        val controller = Robolectric.buildService(MobiodaService::class.java).create()
        val service = controller.get()

        assertSame(service, MobiodaService.getInstance())
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1))
        controller.destroy()
        assertNull(MobiodaService.getInstance())

        val viewer = Robolectric.buildActivity(LogViewer::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val content = viewer.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val list = content.getChildAt(0) as ListView
        val lines = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        assertTrue(lines.toString(), lines.any { it.endsWith("WARN MobiodaService - Configuration not found") })
        assertTrue(lines.toString(), lines.any { it.endsWith("OnDestroy") })
    }

    @Test
    fun renewalJobRestartsTheStartedPartnersOfTheSavedConfiguration() {
        val started = Partner(true)
        val idle = Partner(false)
        val config = MobiodaConfig.Builder(Notification()).addProvider(started).addProvider(idle).build()
        val provider = MobiodaConfigProvider.getInstance(RuntimeEnvironment.getApplication())
        provider.saveConfiguration(config)
        try {
            assertSame(config, MobiodaConfigLoader.load(RuntimeEnvironment.getApplication()).get())
            Robolectric.buildService(MobiodaInterstitialRenewalService::class.java).create().startCommand(0, 1)
            assertEquals(listOf("stopped", "started"), started.calls)
            assertEquals(emptyList<String>(), idle.calls)
        } finally {
            provider.saveConfiguration(null)
        }
    }

    private class Partner(private var running: Boolean) : AdsProvider() {
        val calls = mutableListOf<String>()
        override fun getColor() = 0
        override fun bindListener(listener: AdsProviderListener?) {}
        override fun loadView(context: Context?, callback: AdsViewCallback?) {}
        override fun onAttached() {}
        override fun isStarted() = running
        override fun onStarted() { running = true; calls.add("started") }
        override fun onResumed() {}
        override fun onPaused() {}
        override fun onDetached() {}
        override fun onStopped() { running = false; calls.add("stopped") }
    }
}
