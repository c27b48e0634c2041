package org.fenberex.dialmyapp.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenberex.dialmyapp.app.Subsystem;
import org.fenberex.dialmyapp.rest.RESTClient;

/**
 * Downloads a profile's files (logo, pages, sounds) ahead of use and keeps them in the files
 * folder. "zip://host/path/x.zip/page" stands for the archive http://host/path/x.zip, kept by
 * ZipCacheManager.
 */
public class PrefetchManager extends Subsystem {
    public RESTClient restClient;
    public ZipCacheManager zipCacheManager;

    public PrefetchManager(Context context) {
        super(context, "PrefetchManager");
    }

    public File getCacheFile(String url) {
        String zip = toZipUrl(url);
        if (zip != null) return zipCacheManager.getFile(zip);
        File dir = new File(application.getFilesDir(), "prefetch.cache");
        dir.mkdirs();
        return new File(dir, Md5.hex(url));
    }

    /** The http URL of the archive a "zip://" URL points into, else null. */
    public static String toZipUrl(String url) {
        if (url == null || !url.startsWith("zip://") || url.indexOf(".zip") < 0) return null;
        String http = "http://" + url.substring(6);
        return http.substring(0, http.indexOf(".zip") + 4);
    }

    /** Fetches every URL not yet cached; the callback runs once all are done, failed ones too. */
    public void prefetchAll(final Collection<String> urls, final ITypedCallback<Void> callback) {
        if (urls.isEmpty()) {
            callback.onSucceed(null);
            return;
        }
        final AtomicInteger left = new AtomicInteger(urls.size());
        for (final String url : urls) {
            execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetch(url);
                    } finally {
                        if (left.decrementAndGet() == 0) callback.onSucceed(null);
                    }
                }
            });
        }
    }

    /** The cached file of the URL as a FileInputStream, fetched first when needed; null if it cannot be had. */
    public void getData(final String url, final ITypedCallback<InputStream> callback) {
        final File cached = getCacheFile(url);
        if (cached.exists()) {
            callback.onSucceed(open(cached));
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                File f = fetch(url);
                if (f == null) {
                    callback.onError(0, "cannot load " + url);
                } else {
                    callback.onSucceed(open(f));
                }
            }
        });
    }

    private static InputStream open(File f) {
        try {
            return new FileInputStream(f);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private File fetch(String url) {
        if (url == null || url.isEmpty()) return null;
        File target = getCacheFile(url);
        if (target.exists()) return target;
        String zip = toZipUrl(url);
        String source = zip != null ? zip : url;
        if (!source.startsWith("http://") && !source.startsWith("https://")) return null;
        byte[] data = restClient.downloadUrlAsByteArray(source);
        if (data == null) {
            i("prefetch failed: " + source);
            return null;
        }
        // Written to a file of its own and renamed when whole, so a failed or concurrent write
        // never leaves a partial file at the cache path.
        File part = null;
        try {
            part = File.createTempFile(target.getName(), ".part", target.getParentFile());
            try (FileOutputStream out = new FileOutputStream(part)) {
                out.write(data);
            }
        } catch (IOException e) {
            if (part != null) part.delete();
            return null;
        }
        if (part.renameTo(target)) return target;
        part.delete();
        return null;
    }
}
