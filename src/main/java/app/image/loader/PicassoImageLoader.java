/*
 * Adapts Picasso to ImageLoader, with createDefault() wiring Picasso to an OkHttp client that has
 * a disk cache, body logging and timeouts. load() runs the blocking get() on a background executor
 * and passes the bitmap or error through the static deliver helpers to postBitmap()/postError().
 * Those post to the main-thread Handler, so callbacks from load() run on the UI thread.
 */
package app.image.loader;

import timber.log.Timber;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class PicassoImageLoader implements ImageLoader {
    public Picasso picasso;
    /**
     * Bound to the main Looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public PicassoImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    public static PicassoImageLoader createDefault(Context context) {

        HttpLoggingInterceptor loggingInterceptor =
                new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override public void log(String message) {
                        Timber.d(message);
                    }
                });

        // BODY level logs request and response lines, headers and bodies through Timber.d.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The cache lives in the app cache directory and is capped at 100 * 1024 * 1024 =
        // 104,857,600 bytes (100 MiB); each timeout is 30 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .cache(new Cache(context.getApplicationContext()
                        .getCacheDir(), 100 * 1024 * 1024))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        Picasso picasso = new Picasso.Builder(context.getApplicationContext())
                .listener(new Picasso.Listener() {
                    // Picasso-level failures are only logged here; load() reports its errors to
                    // the callback separately.
                    @Override public void onImageLoadFailed(Picasso picasso, Uri uri, Exception ex) {
                        Timber.e(ex,"onImageLoadFailed");
                    }
                })
                .downloader(new OkHttp3Downloader(okHttpClient))
                .build();

        return new PicassoImageLoader(picasso);
    }

    @Override
    public void load(final String url, final ImageCallback callback) {
        // Picasso's get() blocks and may not run on the main thread, so the fetch runs on
        // AsyncTask's shared serial executor.
        AsyncTask.execute(new Runnable() {
            @Override public void run() {
                try {
                    Bitmap b = get(url);
                    // A null result becomes an IOException, so the callback receives either a
                    // bitmap or an error, never null.
                    if (b != null) {
                        deliverBitmap(PicassoImageLoader.this, b, callback);
                    } else {
                        deliverError(PicassoImageLoader.this, new IOException(
                                "Decoded a null bitmap"), url, callback);
                    }
                } catch (Exception e) {
                    deliverError(PicassoImageLoader.this, e, url, callback);
                }
            }
        });
    }

    public static void deliverError(final PicassoImageLoader downloader, final Throwable t,
                                     final String url,
                                     final ImageCallback callback) {
        downloader.postError(t, url, callback);
    }

    public static void deliverBitmap(final PicassoImageLoader downloader, final Bitmap bitmap,
                                      final ImageCallback callback) {
        downloader.postBitmap(bitmap, callback);
    }

    /**
     * Posting rather than calling directly makes onSuccess run on the main thread; the callback is
     * invoked there without a null check.
     */
    public final void postBitmap(final Bitmap bitmap, final ImageCallback callback) {
        PicassoImageLoader.this.mainHandler.post(new Runnable() {
            @Override public void run() {
                callback.onSuccess(bitmap);
            }
        });
    }

    public final void postError(final Throwable t, final String url, final ImageCallback callback) {
        PicassoImageLoader.this.mainHandler.post(new Runnable() {
            @Override public void run() {
                callback.onError(t, url);
            }
        });
    }

    /**
     * Blocks the calling thread until Picasso fetches (or reads from cache) and decodes the image,
     * throwing IOException on failure.
     */
    @Override
    public Bitmap get(String url) throws IOException {
        return picasso.load(url).get();
    }
}
