/*
 * Base application class that sets up Katana dependency injection at startup, after the library
 * application's own setup has run.
 */
package br.com.bellalio.wifi.di;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;

import org.rewedigital.katana.ComponentKt;
import org.rewedigital.katana.Katana;
import org.rewedigital.katana.android.modules.AndroidModulesKt;

public abstract class KatanaApplication extends WifiLibraryApplication {

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The logger is set before the component is created, so any Katana output during creation
        // goes to Timber.
        Katana.INSTANCE.setLogger(new KatanaLogger());

        ComponentKt.createComponent(AndroidModulesKt.createApplicationModule(this), AndroidModuleKt.getAndroidModule());
    }
}
