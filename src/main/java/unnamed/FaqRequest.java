/*
 * Reads FAQ entries from a bundled raw JSON resource and parses them into beans. No HTTP call is
 * made, so the inherited headers go unused.
 */
package unnamed;

import android.app.Activity;

import com.bellalio.oiwifi.exception.AppException;
import com.bellalio.oiwifi.model.FaqBean;

import java.io.IOException;
import java.util.List;

public class FaqRequest extends BaseRequest {

    public FaqRequest(Activity activity) {
        super(activity);
    }


    public List<FaqBean> fetchFaqs() throws AppException, IOException {

        String jsonString = RawResourceReader.readRawResource(activity, R.raw.faqs);
        List<FaqBean> faqBeans = JsonListParser.parseFaqList(jsonString);
        return faqBeans;
    }
}
