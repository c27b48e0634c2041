package org.fenberex.dialmyapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;

import org.fenberex.dialmyapp.app.Subsystem;

/**
 * Icons (profile logos, map pins) by URL, through the prefetch cache, kept decoded in memory.
 */
public class IconManager extends Subsystem {
    public PrefetchManager prefetchManager;
    private final LruCache<String, Bitmap> icons = new LruCache<>(32);

    public IconManager(Context context) {
        super(context, "IconManager");
    }

    public void getData(final String url, final ITypedCallback<Bitmap> callback) {
        Bitmap bitmap = url == null ? null : icons.get(url);
        if (bitmap != null || url == null) {
            callback.onSucceed(bitmap);
            return;
        }
        prefetchManager.getData(url, new ITypedCallback<InputStream>() {
            @Override
            public void onSucceed(InputStream input) {
                Bitmap b = input == null ? null : BitmapFactory.decodeStream(input);
                if (b != null) icons.put(url, b);
                callback.onSucceed(b);
            }

            @Override
            public void onError(int code, String description) {
                callback.onError(code, description);
            }
        });
    }
}
