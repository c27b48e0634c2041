/*
 * Base for request classes that holds the calling activity and a header map, prefilled with a
 * channel header and a JSON Accept header, for subclasses to use.
 */
package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest {

    protected Map<String, String> headers = new HashMap<String, String>();
    protected Activity activity;

    public BaseRequest(Activity activity) {

        this.activity = activity;
        headers.put("X-MCARE-CHANNEL", "android");
        headers.put("Accept", "application/json");

    }
}
