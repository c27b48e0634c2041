package br.com.bellalio.platypus.api;

import android.app.Application;

import org.jetbrains.annotations.NotNull;

/**
 * Contracts that contains methods which must be called to initialize Platypus api modules in application and when it is killed
 *
 */
public interface PlatypusModule {

    /**
     * Bootstrap Platypus Api module
     * @param application host application instance
     */
    void initialize(@NotNull Application application);

    /*
     * Clean up resources used by Api
     */
    void onDestroy();
}
