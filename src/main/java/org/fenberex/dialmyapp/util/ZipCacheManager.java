package org.fenberex.dialmyapp.util;

import android.content.Context;

import java.io.File;

/**
 * The cache of downloaded page archives (a profile's "zip://" pages come from such an archive),
 * one file per archive URL.
 */
public class ZipCacheManager implements Injectable {
    private final File dir;

    public ZipCacheManager(Context context) {
        dir = new File(context.getFilesDir(), "zip.cache");
    }

    public File getFile(String zipUrl) {
        dir.mkdirs();
        return new File(dir, Md5.hex(zipUrl) + ".zip");
    }

    /** The cached archive of this URL, or null. */
    public File getIfCached(String zipUrl) {
        File f = getFile(zipUrl);
        return f.exists() && f.length() > 0 ? f : null;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void destroy() {
    }
}
