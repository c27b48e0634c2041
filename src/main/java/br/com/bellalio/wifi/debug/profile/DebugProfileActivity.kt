/*
 * Lists the cached user profile for debugging. onCreate sets up the toolbar and the list, then
 * starts loadData. loadData reads the profile on the IO dispatcher and switches to the main
 * dispatcher for each adapter update. When no profile exists, a single message row is shown
 * instead.
 */
package br.com.bellalio.wifi.debug.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.font.ToolbarUtils
import app.ads.store.UserProfileCache
import br.com.bellalio.oiwifi.R
import kotlinx.android.synthetic.main.activity_debug_profile.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DebugProfileActivity : AppCompatActivity() {

    private val toolbar by lazy { findViewById<Toolbar>(R.id.include_toolbar_profile) }
    private val adapter: ProfileAdapter = ProfileAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_profile)
        setSupportActionBar(toolbar)

        ToolbarUtils.applyTranslucentStatusBar(this, toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        debug_profiler_list.adapter = adapter
        debug_profiler_list.layoutManager = LinearLayoutManager(this)

        loadData()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Runs in GlobalScope, so the work is not cancelled when the activity is destroyed.
     */
    private fun loadData() = GlobalScope.launch {

        withContext(Dispatchers.IO) {

            val userProfileCache = UserProfileCache()

            val profile = userProfileCache.getProfile()

            // With no cached profile, one explanatory row is appended and the map is not read.
            if(profile == null) {
                withContext(Dispatchers.Main) {
                    adapter.addItem("Perfil não encontrado. Efetue uma autenticação a um portal Oi WiFi utilizando o app.")
                }
                return@withContext
            }

            val list = mutableListOf<String>()

            // Each entry becomes one row; for example, key "id" with value 7 becomes "{id: 7}".
            for((k, v) in profile.userProfileMap.entries) {
                list += "{$k: $v}"
            }

            // Replaces the whole list at once, on the main thread where RecyclerView updates must
            // happen.
            withContext(Dispatchers.Main) { adapter.setItems(list) }
        }
    }
}
