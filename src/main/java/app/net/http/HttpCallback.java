/*
 * Receives the outcome of an asynchronous request: either a parsed result or the IOException that
 * ended the call.
 */
package app.net.http;

import java.io.IOException;

public interface HttpCallback {
    void onResponse(HttpResult result);
    void onFailure(IOException e);
}
