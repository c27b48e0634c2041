/*
 * Plain mutable holder for one cached response: its status line, request and response times,
 * headers and resource file path.
 */
package org.apache.http.impl.client.cache.test;

import java.util.Map;

public class MyEntry {
	public MyStatusLine statusLine;
	public long requestDate;
	public long responseDate;
	public Map<String, String> responseHeaders;
	public String resourceFilePath;

}
