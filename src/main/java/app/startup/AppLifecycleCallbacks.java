/*
 * Hooks the application calls with itself to set up and start work, plus release.
 */
package app.startup;

import br.com.bellalio.wifi.application.ConnectionManagerApplication;

public interface AppLifecycleCallbacks {

    void initialize(ConnectionManagerApplication application);

    void release();

    void onAppStart(ConnectionManagerApplication application);
}
