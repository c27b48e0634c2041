package org.apache.http.impl.client.cache.test;

/**
 * Field-only holder of a protocol version for XML storage, like MyStatusLine.
 */
public class MyProtocolVersion {
	public String name;
	public int major;
	public int minor;

	public MyProtocolVersion() { }
	public MyProtocolVersion(String name, int major, int minor)
	{
		this.name = name;
		this.major = major;
		this.minor = minor;
	}
}
