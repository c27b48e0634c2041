/*
 * Implements cache storage on disk. Each entry's status line, dates, headers and body-file path
 * are copied into a MyEntry and written as XML by Simple XML's Persister to a ".xmlheaders" file
 * named by PersistentFileNameGenerator. Reads reverse that mapping and point the entry back at its
 * body file by its stored absolute path. removeEntry rebuilds the matching ".content" body name
 * from the URL. The four public methods all lock the instance, so updateEntry's get, callback and
 * put run under one lock.
 */
package org.apache.http.impl.client.cache;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.cache.HttpCacheEntry;
import org.apache.http.client.cache.HttpCacheStorage;
import org.apache.http.client.cache.HttpCacheUpdateCallback;
import org.apache.http.impl.client.cache.test.MyEntry;
import org.apache.http.impl.client.cache.test.MyProtocolVersion;
import org.apache.http.impl.client.cache.test.MyStatusLine;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import unnamed.Logger;

/**
 * PersistentHttpCacheStorage keeps the headers of each cache entry as an XML
 * file in the cache directory, named after the entry's key.
 * 
 */
public class PersistentHttpCacheStorage implements HttpCacheStorage {

	private final File cacheDir;
	/**
	 * For removeEntry to find the body file, the resource factory must use the same user key and
	 * be given the URL as its request id.
	 */
	private final PersistentFileNameGenerator fileNameGen;

	public PersistentHttpCacheStorage(final File cacheDir) {
		super();
		this.cacheDir = cacheDir;
		fileNameGen = new PersistentFileNameGenerator();
	}

	public PersistentHttpCacheStorage(final File cacheDir,
			final String uniqueUserKey) {
		super();
		this.cacheDir = cacheDir;
		fileNameGen = new PersistentFileNameGenerator(uniqueUserKey);
	}
	
	/**
	 * Header order follows HashMap iteration, not the original response. Headers merged on save
	 * come back as a single header with comma-joined values.
	 */
	private HttpCacheEntry fromMyEntry(MyEntry e){
		final ProtocolVersion pv = new ProtocolVersion(e.statusLine.protocol.name,e.statusLine.protocol.major, e.statusLine.protocol.minor);
		final BasicStatusLine sl = new BasicStatusLine(pv, e.statusLine.statusCode, e.statusLine.reasonPhrase);
		Header[] newHeaders = new Header[e.responseHeaders.size()];
		int i=0;
		for(final String key : e.responseHeaders.keySet()){
			newHeaders[i] = new BasicHeader(key, e.responseHeaders.get(key));
			i++;
		}
		final HttpCacheEntry hce = new HttpCacheEntry(new Date(e.requestDate), new Date(e.responseDate), sl, newHeaders, new FileResource(new File(e.resourceFilePath)), (java.util.Map<String, String>) null);
		return hce;
	}
	
	
	private MyEntry toMyEntry(HttpCacheEntry e){
		final MyEntry me = new MyEntry();
		me.responseDate = e.getResponseDate().getTime();
		me.requestDate = e.getRequestDate().getTime();
		me.responseHeaders = new HashMap<String, String>(e.getAllHeaders().length);
		for(final Header h : e.getAllHeaders()){
			 // Repeated header names are folded into one value; for example, Vary "a" and Vary "b"
			 // become "a, b".
			 final String prev = me.responseHeaders.get(h.getName());
			 me.responseHeaders.put(h.getName(), prev == null ? h.getValue() : prev + ", " + h.getValue());
		}
		// The entry's resource must be a FileResource, or this cast throws ClassCastException.
		me.resourceFilePath = ((FileResource)e.getResource()).getFile().getAbsolutePath();
		final MyProtocolVersion pv = new MyProtocolVersion(e.getStatusLine().getProtocolVersion().getProtocol(), e.getStatusLine().getProtocolVersion().getMajor(), e.getStatusLine().getProtocolVersion().getMinor());
		me.statusLine = new MyStatusLine(e.getStatusLine().getStatusCode(), e.getStatusLine().getReasonPhrase(), pv);
		return me;
	}
	
	
	@Override
	public synchronized HttpCacheEntry getEntry(String url) {

		// VER SI HAY UN ENTRY CON ESTA URL GUARDADO EN DISCO
		
		// SI LO HAY LO CREAMOS

		File headerFile = new File(this.cacheDir + System.getProperty("file.separator")
				+ fileNameGen.generate(url) + ".xmlheaders");
		Logger.debug("HTTP_CLIENT_TEST", "FILE NAME: "+headerFile.getAbsolutePath());
		// The name is built the same way as in putEntry. A missing file is a miss and yields null.
		if(headerFile.exists()){
			//creamos otro que lo lee
			Serializer s = new Persister();
			try {
				MyEntry e = s.read(MyEntry.class, headerFile);
				return fromMyEntry(e);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return null;
	}

	@Override
	public synchronized void putEntry(String url, HttpCacheEntry entry) throws IOException {
		// Puede ser que ya exista. lo sobreescribimos
		
		final FileResource r = (FileResource) entry.getResource();
		
		MyEntry e = toMyEntry(entry);
		Serializer s = new Persister();
		File headerFile = new File(this.cacheDir + System.getProperty("file.separator")
				+ fileNameGen.generate(url) + ".xmlheaders");
		// createNewFile makes an empty file only when none exists; the write below replaces its
		// contents either way.
		headerFile.createNewFile();
		
		// Serialization errors are printed and swallowed, so the only exception putEntry throws is
		// the IOException from createNewFile.
		try {
			s.write(e, headerFile);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}

	@Override
	public synchronized void removeEntry(String url) {
		// File.delete returns false for a missing file, so removing an absent entry does nothing.
		File headerFile = new File(this.cacheDir + System.getProperty("file.separator")
				+ fileNameGen.generate(url) + ".xmlheaders");
		File contentFile = new File(this.cacheDir + System.getProperty("file.separator")
				+ fileNameGen.generate(url) + ".content");
		
		headerFile.exists();
		headerFile.canWrite();
		headerFile.delete();

		contentFile.exists();
		contentFile.canWrite();
		contentFile.delete();
	}

	@Override
	public synchronized void updateEntry(final String url,
			HttpCacheUpdateCallback callback) throws IOException {

		// On a miss the callback receives null. The nested synchronized calls reacquire the same
		// reentrant lock.
		HttpCacheEntry entry = getEntry(url);
		entry =callback.update(entry);
		putEntry(url, entry);
	}
}
