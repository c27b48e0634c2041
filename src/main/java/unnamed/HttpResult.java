/*
 * Mutable holder for one GET outcome. A statusCode of -1 with errorMessage set marks a failure
 * that happened before any HTTP status was received.
 */
package unnamed;

import java.util.Map;

public class HttpResult {

    public int statusCode;
    public String body;
    public Map<String, String> headers;
    public String errorMessage;


}
