/*
 * Writes HTTP response bodies to files in a cache directory and wraps each as a FileResource. The
 * file name comes from the request id through PersistentFileNameGenerator plus a ".content"
 * suffix, so one request id maps to one file under a given key. copy duplicates an existing
 * resource into that file; generate streams a body into it and stops once an optional limit is
 * passed.
 */
package org.apache.http.impl.client.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.cache.InputLimit;
import org.apache.http.client.cache.Resource;
import org.apache.http.client.cache.ResourceFactory;

/**
 * Creates {@link Resource} instances that store their contents in files,
 * to be used when your cache storage is on disk.
 * 
 */
public class PersistentFileResourceFactory implements ResourceFactory {

	private final File cacheDir;
	private final PersistentFileNameGenerator fileNameGen;

	public PersistentFileResourceFactory(final File cacheDir) {
		super();
		this.cacheDir = cacheDir;
		fileNameGen = new PersistentFileNameGenerator();
	}

	public PersistentFileResourceFactory(final File cacheDir,
			final String uniqueUserKey) {
		super();
		this.cacheDir = cacheDir;
		fileNameGen = new PersistentFileNameGenerator(uniqueUserKey);
	}

	private File generateUniqueCacheFile(String requestId) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(fileNameGen.generate(requestId)).append(".content");
		return new File(cacheDir, buffer.toString());
	}

	@Override
	public Resource copy(final String requestId, final Resource resource)
			throws IOException {
		final File file = generateUniqueCacheFile(requestId);
		if (resource instanceof FileResource) {
			IOUtils.copyFile(((FileResource) resource).getFile(), file);
		} else {
			// The output stream is opened first, so it is closed by hand if getInputStream throws;
			// copyAndClose then closes both streams.
			final FileOutputStream out = new FileOutputStream(file);
			final InputStream in;
			try {
				in = resource.getInputStream();
			} catch (IOException ex) {
				out.close();
				throw ex;
			}
			IOUtils.copyAndClose(in, out);
		}
		return new FileResource(file);
	}

	@Override
	public Resource generate(final String requestId,
			final InputStream instream, final InputLimit limit)
			throws IOException {
		final File file = generateUniqueCacheFile(requestId);
		final FileOutputStream out = new FileOutputStream(file);
		try {
			final byte[] buf = new byte[2048];
			int l;
			long total = 0;
			while ((l = instream.read(buf)) != -1) {
				out.write(buf, 0, l);
				total += l;
				// The chunk that crosses the limit is already written. For example, with a limit
				// of 1000 and a first read returning 2048 bytes, all 2048 bytes are in the file
				// before reached() is called.
				if (limit != null && total > limit.getValue()) {
					limit.reached();
					break;
				}
			}
		} finally {
			// The stream is closed even if reading throws, and the exception propagates. The
			// partial file is left in place.
			out.close();
		}
		return new FileResource(file);
	}


}
