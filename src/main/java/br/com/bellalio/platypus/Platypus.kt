/*
 * Acts as the SDK's process-wide entry point, and its companion holds a registry of modules keyed
 * by class. initialize routes Katana logging to Timber, binds the Application as Context and
 * creates androidComponent. It then sets up the job creator with a twelve-hour periodic update and
 * initializes every registered module and Hawk. Only modules added before initialize get started
 * there, and destroy calls onDestroy on whatever is registered.
 */
package br.com.bellalio.platypus

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import br.com.bellalio.platypus.api.PlatypusModule
import br.com.bellalio.platypus.data.repository.AdsConfigRepository
import br.com.bellalio.platypus.di.component.repositoryComponent
import br.com.bellalio.platypus.job.PlatypusJobCreator
import br.com.bellalio.platypus.job.UpdateDataJob
import com.orhanobut.hawk.Hawk
import org.rewedigital.katana.Component
import org.rewedigital.katana.Katana
import org.rewedigital.katana.Module
import org.rewedigital.katana.bind
import org.rewedigital.katana.createComponent
import org.rewedigital.katana.createModule
import org.rewedigital.katana.singleton
import timber.log.Timber
import java.util.concurrent.TimeUnit

class Platypus {

    companion object {
        val instance = Platypus()
        private lateinit var applicationModule: Module
        /**
         * Set only in initialize, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var androidComponent: Component

        val loadedModules: MutableMap<Class<*>, PlatypusModule> = mutableMapOf()

        fun <T : PlatypusModule> addModule(module: T) {
            // Keyed by runtime class, so adding a second module of the same class replaces the
            // first.
            loadedModules[module.javaClass] = module
        }

        inline fun <reified T> getModule(clazz: Class<*>) : T? {
            return if (loadedModules[clazz] != null)
                 // Because T is reified the cast is checked, so asking for a T that does not match
                 // the stored module throws ClassCastException.
                 loadedModules[clazz] as T
            else null
        }

    }

    val saveConfigAdsListener: LiveData<Int>
            get() {
                // Each read builds a new component and injects the repository again instead of
                // reusing one.
                val component = createComponent(
                    dependsOn = listOf(repositoryComponent)
                )
                val context = component.context
                val repo by context.inject<AdsConfigRepository>()
                return repo.saveConifgListener
            }


    fun destroy() {
        loadedModules.values.forEach {module ->
            module.onDestroy()
        }
    }

    fun initialize(application:Application){

        Katana.logger = object : Katana.Logger {
            override fun info(msg: String) {
                Timber.i(msg)
            }
            override fun debug(msg: String) {
                Timber.d(msg)
            }

            override fun warn(msg: String) {
                Timber.w(msg)
            }

            override fun error(msg: String, e: Throwable?) {
                Timber.e(e, msg)
            }
        }

        applicationModule = createModule {
            bind<Context> { singleton { application } }
        }

        androidComponent =  createComponent(
            modules = listOf(applicationModule))

        PlatypusJobCreator.initialize(application) {
            UpdateDataJob.schedulePeriodic(12, TimeUnit.HOURS)
        }

        loadedModules.values.forEach {module ->
            module.initialize(application)
        }

        Hawk.init(application).build()
        Timber.i("Initialize Platypus Core")

    }

    fun updateConfiguration() {
        Timber.i("[TESTE UPDATE] call update configuration on platypus sdk")
        // Schedules a one-off update, separate from the periodic job set up in initialize.
        UpdateDataJob.schedule()
    }

}
