/*
 * Worker thread that creates the FAQ request, stores the parsed list in the activity and then
 * sends message 0 to the activity's handler. Load errors are only printed, so the handler is
 * signalled even when faqs was not assigned.
 */
package unnamed;

import com.bellalio.oiwifi.activity.FaqActivity;
import com.bellalio.oiwifi.exception.AppException;

import java.io.IOException;

public class FaqLoaderThread extends Thread {

    final FaqActivity activity;

    public FaqLoaderThread(FaqActivity activity){

        this.activity = activity;
    }

    @Override
    public void run() {

        activity.faqHelper = new FaqRequest(activity);

        try {

            activity.faqs = activity.faqHelper.fetchFaqs();
        } catch (AppException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        activity.dataHandler.sendEmptyMessage(0);
    }
}
