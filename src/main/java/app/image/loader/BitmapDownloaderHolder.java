/*
 * Keeps one process-wide ImageLoader in a static holder: initialize() builds the Picasso-backed
 * default from the Application, and getLoader() throws IllegalStateException until that has run.
 */
package app.image.loader;

import android.app.Application;

public class BitmapDownloaderHolder {
    public ImageLoader loader;
    public static BitmapDownloaderHolder instance;

    public BitmapDownloaderHolder(ImageLoader loader) {
        this.loader = loader;
    }

    public static ImageLoader getLoader() {
        if (instance == null || instance.loader == null) {
            throw new IllegalStateException("You must initialize singleton with " +
                    "BitmapDownloaderComponent.initializeXXX() first");
        } else {
            return instance.loader;
        }
    }

    /**
     * Each call replaces the previous holder and its loader.
     */
    public static void initialize(Application application) {
        instance = new BitmapDownloaderHolder(PicassoImageLoader.createDefault(application));
    }
}
