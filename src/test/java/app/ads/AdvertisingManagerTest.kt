package app.ads

import android.app.Application
import app.ads.manager.AdvertisingServiceImpl
import app.core.ConfigWrapper
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvertisingManagerTest {

    @Test
    fun resetAllClearsTheCachedAdRules() {
        val app = RuntimeEnvironment.getApplication()
        Hawk.init(app).build()
        ConfigWrapper.init(app)
        AdvertisingManager.initialize(app, AdvertisingServiceImpl(app))
        Hawk.put("authInfo", "rules")
        Hawk.put("adRules2_savedEtag", "etag-1")

        AdvertisingManager.getInstance().resetAll()

        assertFalse(Hawk.contains("authInfo"))
        assertFalse(Hawk.contains("adRules2_savedEtag"))
        assertTrue(Hawk.isBuilt())
    }
}
