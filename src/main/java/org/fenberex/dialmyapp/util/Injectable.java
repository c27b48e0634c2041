package org.fenberex.dialmyapp.util;

/**
 * A type that BaseApplication.inject fills into fields: subsystems are shared, any other
 * Injectable is made with its (Context) constructor.
 */
public interface Injectable {
    String getName();

    void destroy();
}
