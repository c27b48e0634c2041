/*
 * Id generator whose generate appends only the inherited hostname value to the caller's buffer,
 * under the instance lock.
 */
package org.apache.http.impl.client.cache;

public class MyBasicIdGenerator extends BasicIdGenerator {
	
	public MyBasicIdGenerator() {
		super();
	}
	
	
	@Override
	public synchronized void generate(final StringBuilder buffer) {
        buffer.append(this.hostname);
    }



}
