/*
 * Contract for fetching a Bitmap by URL, either asynchronously through ImageCallback or blocking
 * through get().
 */
package app.image.loader;

import android.graphics.Bitmap;

import java.io.IOException;

public interface ImageLoader {
    interface ImageCallback {
        void onSuccess(Bitmap bitmap);

        void onError(Throwable t, String url);
    }

    void load(String url, ImageLoader.ImageCallback callback);

    Bitmap get(String url) throws IOException;
}
