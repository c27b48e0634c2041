package br.com.bellalio.mobioda

import android.app.Application
import android.app.Service
import android.os.Looper
import android.view.ViewGroup
import android.widget.ListView
import br.com.bellalio.mobioda.logging.LogViewer
import br.com.bellalio.mobioda.service.MobiodaService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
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
}
