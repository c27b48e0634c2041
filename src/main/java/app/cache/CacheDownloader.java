package app.cache;

import android.content.Context;
import android.os.StatFs;

import com.squareup.picasso.Downloader;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds Picasso's OkHttp disk cache. Only the cache is kept, and shutdown closes it.
 */
public final class CacheDownloader implements Downloader {
	public final Cache cache;

	/**
	 * Sizes the cache at 2% of the volume, clamped to 5MB..50MB. A 32GB volume gives about 655MB,
	 * which is capped to 50MB. A 100MB volume gives 2MB, which is raised to 5MB.
	 */
	public static long cacheSize(File cacheDir) {
		final long MinSize = 5 * 1024 * 1024;    // 5MB minimum cache size.
		final long MaxSize = 50 * 1024 * 1024;    // 50MB maximum cache size.
		long maxSize;
		try {
			StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
			// The cast comes before the multiply so large volumes do not overflow int. This is the
			// total volume size, not free space.
			long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
			// Target 2% of the total space.
			maxSize = available / 50;
		} catch (IllegalArgumentException ignored) {
			// StatFs rejects an unusable path, so the minimum is used instead.
			maxSize = MinSize;
		}
		// Bound inside min/max size for disk cache.
		return Math.max(Math.min(maxSize, MaxSize), MinSize);
	}

	/**
	 * Create an OkHttp client with a disk cache.
	 *
	 * @param cacheDir the directory of the disk cache.
	 * @param maxSize  the maximal size of the disk cache in bytes.
	 */
	public static OkHttpClient createClient(File cacheDir, long maxSize) {
		return new OkHttpClient.Builder()
				.cache(new Cache(cacheDir, maxSize))
				.build();
	}

	/**
	 * Create the default cache directory in case one is not provided.
	 */
	public static File getCacheDirectory(Context context) {
		File cache = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
		if (!cache.exists()) {
			//noinspection ResultOfMethodCallIgnored
			cache.mkdirs();
		}
		// The directory is returned even if mkdirs failed.
		return cache;
	}

	/** Create cache directory and a default of maximal cache usage. */
	public CacheDownloader(Context context) {
		this(getCacheDirectory(context));
	}

	/**
	 * Create a file downloader instance.
	 *
	 * @param cacheDir the directory of the disk cache.
	 */
	public CacheDownloader(final File cacheDir) {
		this(cacheDir, cacheSize(cacheDir));
	}

	/**
	 * Create a file downloader instance.
	 *
	 * @param cacheDir the directory of the disk cache.
	 * @param maxSize  the maximal size of the disk cache in bytes.
	 */
	public CacheDownloader(final File cacheDir, final long maxSize) {
		this(createClient(cacheDir, maxSize));
	}

	/**
	 * Create file downloader instance.
	 *
	 * @param client an OkHttpClient instance
	 */
	public CacheDownloader(OkHttpClient client) {
		// This is null when the client has no cache, and shutdown allows for that.
		this.cache = client.cache();
	}

	@Override
	public Response load(Request request) throws IOException {
		return null;
	}

	@Override
	public void shutdown() {
		Cache cache = this.cache;
		if (cache != null) {
			try {
				// Close failures are ignored because shutdown has no way to report them.
				cache.close();
			} catch (IOException ignored) {
			}
		}
	}
}
