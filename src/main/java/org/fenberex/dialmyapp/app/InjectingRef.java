package org.fenberex.dialmyapp.app;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.fenberex.dialmyapp.api.DMAController;

/**
 * Holds the SDK's one application instance and its manager of shared parts.
 */
public final class InjectingRef {
    private static volatile Manager manager;

    private InjectingRef() {
    }

    /**
     * Names the application class of the SDK and starts it: the instance is made, its subsystems
     * created and configured, and then started. One manager serves one Application.
     */
    public static synchronized void defineApplication(Application application, Class<? extends BaseApplication> type) {
        if (manager == null || manager.context != application.getApplicationContext()) {
            manager = new Manager(application.getApplicationContext(), type);
        }
        manager.getApplicationInstance();
    }

    public static Manager getManager(Context context) {
        Manager m = manager;
        if (m == null) {
            throw new IllegalStateException("DialMyApp is not defined");
        }
        return m;
    }

    public static BaseApplication getApplicationInstance(Context context) {
        return getManager(context).getApplicationInstance();
    }

    public static final class Manager {
        private final Context context;
        private final Class<? extends BaseApplication> type;
        private final Map<Class<?>, Object> instances = new HashMap<>();
        private BaseApplication application;

        Manager(Context context, Class<? extends BaseApplication> type) {
            this.context = context;
            this.type = type;
        }

        public synchronized BaseApplication getApplicationInstance() {
            if (application == null) {
                if (DMAController.getStoppedState(context)) {
                    return null;
                }
                BaseApplication app;
                try {
                    app = type.getConstructor(Context.class).newInstance(context);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + type, e);
                }
                app.preConfigure();
                app.createSubsystems();
                app.configure();
                app.postConfigure();
                app.startup();
            }
            return application;
        }

        public synchronized void checkApplicationInstance(BaseApplication app) {
            if (application != null && application != app) {
                throw new IllegalStateException("DialMyApp application is already created");
            }
            application = app;
        }

        synchronized void register(Object instance) {
            instances.put(instance.getClass(), instance);
        }

        @SuppressWarnings("unchecked")
        public synchronized <C> C get(Class<C> type) {
            if (type.isInstance(application)) {
                return (C) application;
            }
            Object instance = instances.get(type);
            if (instance == null) {
                instance = application.lazyCreateSystemService(type);
                if (instance != null) {
                    return (C) instance;
                }
                try {
                    instance = type.getConstructor(Context.class).newInstance(application);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + type, e);
                }
                if (!instances.containsKey(type)) {
                    instances.put(type, instance);
                }
                instance = instances.get(type);
            }
            return (C) instance;
        }

        public void get(Class... types) {
            for (Class type : types) {
                get(type);
            }
        }
    }
}
