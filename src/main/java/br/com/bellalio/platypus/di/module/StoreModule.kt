/*
 * Binds one named PreferencesStore singleton per local model, all using one private
 * SharedPreferences file.
 */
package br.com.bellalio.platypus.di.module

import android.content.Context
import br.com.bellalio.platypus.data.KeyValueStore
import br.com.bellalio.platypus.data.model.local.LocalAdsSetup
import br.com.bellalio.platypus.data.model.local.LocalUser
import br.com.bellalio.platypus.data.model.local.LocalUserProfile
import br.com.bellalio.platypus.data.repository.local.store.PreferencesStore
import org.rewedigital.katana.createModule
import org.rewedigital.katana.singleton

val adsConfigStoreModule = createModule {
    // Generic arguments are erased at runtime, so this name is what keeps the KeyValueStore
    // bindings apart when injecting.
    singleton<KeyValueStore<LocalAdsSetup>>("adsConfigStore") {
        // The two untyped inject() calls resolve by the types of PreferencesStore's first two
        // constructor parameters.
        PreferencesStore(inject(), inject(), LocalAdsSetup::class.java)
    }
}

val userStoreModule = createModule {
    singleton<KeyValueStore<LocalUser>>("userStore") {
        PreferencesStore(inject(), inject(), LocalUser::class.java)
    }
}

val userProfileStoreModule = createModule {
    singleton<KeyValueStore<LocalUserProfile>>("userProfileStore") {
        PreferencesStore(inject(), inject(), LocalUserProfile::class.java)
    }
}

val sharedPreferencesModule = createModule {
    singleton {
        // This needs a Context binding in the component, and MODE_PRIVATE keeps the file readable
        // only by this app.
        inject<Context>().getSharedPreferences("platypusSettings", Context.MODE_PRIVATE)
    }
}
