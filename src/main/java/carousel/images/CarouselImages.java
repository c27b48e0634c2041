/*
 * Downloads images from URLs and shrinks each one by a power-of-two factor from
 * calculateInSampleSize. The result is written as a file in the app's private cache directory,
 * where loadCachedBitmap later reads it back by name. Every failure, including download, decode
 * and file errors, is logged through Logger and swallowed, so callers see only a missing file or a
 * null bitmap. Cache names are built as CarouselImage plus the notification id plus the media id
 * or LargeIcon, then .jpg.
 */
package carousel.images;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.mdm.queue.Logger;

import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public final class CarouselImages {

    /**
     * Downloads gallery images.
     * @param context
     *            {@link Context}
     * @param medias
     *            Medias to be downloaded.
     */
    public static void downloadGalleryImages(Context context, ArrayList<MDMGallery> medias, String notfId) {
        // A null or empty list downloads nothing.
        if (medias != null && medias.size() > 0) {
            for (MDMGallery media : medias) {
                InputStream is = null;
                try {
                    URL url = new URL(media.getPicture());
                    is = FirebasePerfUrlConnection.openStream(url);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap != null) {
                        // ratio is at least 1, so the divisions below cannot divide by zero; for
                        // example, 1000x800 gives ratio 2 and a 500x400 copy.
                        int ratio = calculateInSampleSize(bitmap.getWidth(),
                                bitmap.getHeight(), 250, 250);
                        bitmap = Bitmap.createScaledBitmap(bitmap,
                                bitmap.getWidth() / ratio,
                                bitmap.getHeight() / ratio, false);
                        // Saved under CarouselImage + notfId + media id; loadCachedBitmap must be
                        // given the same name to find it.
                        saveBitmapToCache(context, bitmap, "CarouselImage" + notfId + media.getId());
                    }
                } catch (Throwable ex) {
                    Logger.logError(ex, "mdm-notification", 4);
                } finally {
                    close(is);
                }
            }
        }
    }

    public static Bitmap loadCachedBitmap(Context context, String itemName) {
        Bitmap bitmapImage = null;

        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir("cache", Context.MODE_PRIVATE);

        FileInputStream fis = null;
        try {
            File file = new File(directory.getAbsolutePath(), itemName + ".jpg");
            fis = new FileInputStream(file);
            bitmapImage = BitmapFactory.decodeStream(fis);
        } catch (Throwable ex) {
            Logger.logError(ex, "mdm-notification", 4);
            bitmapImage = null;
        } finally {
            close(fis);
        }

        return bitmapImage;
    }

    public static void saveBitmapToCache(Context context, Bitmap bitmapImage, String itemName){
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir("cache", Context.MODE_PRIVATE);
        File mypath=new File(directory,itemName + ".jpg");

        FileOutputStream fos = null;
        try {
            // An existing file with the same name is overwritten.
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Throwable ex) {
            Logger.logError(ex, "mdm-notification", 4);
        } finally {
            try {
                fos.close();
            } catch (Throwable ex) {
                Logger.logError(ex, "mdm-notification", 4);
            }
        }
    }

    /**
     * Downloads large icon for notification.
     * @param context
     *            {@link Context}
     * @param imageUri
     *            Image to be downloaded.
     */
    public static Bitmap downloadLargeIcon(Context context, String imageUri, String notfId) {
        Bitmap originalBmp = null;
        InputStream is = null;
        try {
            URL url = new URL(imageUri);
            is = FirebasePerfUrlConnection.openStream(url);
            originalBmp = BitmapFactory.decodeStream(is);
            is.close();
            // If decoding yields null, nothing is cached and null is returned.
            if (originalBmp != null) {
                int ratio = calculateInSampleSize(originalBmp.getWidth(),
                        originalBmp.getHeight(), 250, 250);
                Bitmap scaledBmp = Bitmap.createScaledBitmap(originalBmp,
                        originalBmp.getWidth() / ratio,
                        originalBmp.getHeight() / ratio, false);
                saveBitmapToCache(context, scaledBmp, "CarouselImage" + notfId + "LargeIcon");
            }
        } catch (Throwable ex) {
            originalBmp = null;
            Logger.logError(ex, "mdm-notification", 4);
        } finally {
            close(is);
        }

        // Returns the full-size decoded bitmap; only the scaled copy is written to the cache.
        return originalBmp;
    }

    /** Closes a stream that was opened; a failure to close is logged like the other failures. */
    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable ex) {
                Logger.logError(ex, "mdm-notification", 4);
            }
        }
    }

    public static int calculateInSampleSize(int width, int height,
                                         int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Images no larger than the requested size keep factor 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles while both half-dimensions divided by the factor still reach the requested
            // size. For 1000x800 with 250x250, the halves are 500 and 400; factor 1 passes, factor
            // 2 gives 250 and 200, and 200 < 250 stops the loop, returning 2.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
