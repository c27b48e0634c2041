/*
 * Mutable holder for an HTTP status line with protocol version, status code and reason phrase; the
 * no-argument constructor leaves them null and zero.
 */
package org.apache.http.impl.client.cache.test;

public class MyStatusLine {
	public MyProtocolVersion protocol;
	public int statusCode;
	public String reasonPhrase;

	public MyStatusLine () { }
	public MyStatusLine (int statusCode, String reasonPhrase, MyProtocolVersion protocolVersion) 
	{
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.protocol = protocolVersion;
	}

}
