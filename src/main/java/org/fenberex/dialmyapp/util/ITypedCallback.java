package org.fenberex.dialmyapp.util;

import java.util.concurrent.CountDownLatch;

/**
 * Result callback of the SDK's asynchronous calls: onSucceed with the result, onError with a code
 * and a description (ignored unless overridden).
 */
public abstract class ITypedCallback<T> {
    @SuppressWarnings("rawtypes")
    public static final ITypedCallback NOOP = new ITypedCallback() {
        @Override
        public void onSucceed(Object result) {
        }
    };

    public abstract void onSucceed(T result);

    public void onError(int code, String description) {
    }

    /**
     * A callback that a thread can wait on for its result; an error ends the wait with the
     * default.
     */
    public static class Await<T> extends ITypedCallback<T> {
        private final CountDownLatch latch = new CountDownLatch(1);
        private volatile T result;

        @Override
        public void onSucceed(T result) {
            this.result = result;
            latch.countDown();
        }

        @Override
        public void onError(int code, String description) {
            latch.countDown();
        }

        public T await(T defaultValue) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                return defaultValue;
            }
            return result != null ? result : defaultValue;
        }
    }
}
