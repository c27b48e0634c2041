/*
 * Holds a response body string together with its response and source; only the body can be read
 * back, through getContent.
 */
package unnamed;

import org.apache.http.message.BasicHttpResponse;

public class HttpResponseHolder {
	
	private String content;
	
	@SuppressWarnings("unused")
	private BasicHttpResponse response;
	
	@SuppressWarnings("unused")
	private String source;

	public HttpResponseHolder(String content, BasicHttpResponse response, String source) {
		this.content = content;
		this.response = response;
		this.source = source;
	}
	
	public String getContent() {
		return content;
	}
}
