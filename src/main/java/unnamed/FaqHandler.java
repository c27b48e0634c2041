/*
 * Runs when FAQ loading ends, whatever the message holds: it hides the loading view and fills the
 * list adapter only when the activity has at least one FAQ.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bellalio.oiwifi.activity.FaqActivity;

public class FaqHandler extends Handler {

	final FaqActivity activity;

	public FaqHandler(FaqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		this.activity.findViewById(R.id.loading).setVisibility(View.GONE);

		if (this.activity.faqs != null
				&& this.activity.faqs.size() != 0) {
			this.activity.populateAdapter();
		}

	}
}
