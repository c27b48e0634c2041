/*
 * Wraps an HTTP entity so its body is read through gzip decompression: each getContent call opens
 * a new decoding stream over the wrapped entity's stream, and the length is reported as unknown.
 */
package unnamed;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Proxies a {@link HttpEntity}, using {@link GZIPInputStream} to decode the
 * content stream.
 */
class GzipHttpEntity extends HttpEntityWrapper {
	public GzipHttpEntity(HttpEntity entityIn) {
		super(entityIn);
	}

	@Override
	public InputStream getContent() {
		try {
			return new GZIPInputStream(wrappedEntity.getContent());
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	@Override
	public long getContentLength() {
		// The decompressed size cannot be known before reading, so -1 marks the length as unknown.
		return -1;
	}
}
