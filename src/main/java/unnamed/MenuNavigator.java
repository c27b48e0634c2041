/*
 * Opens WifiStatusActivity with FLAG_ACTIVITY_CLEAR_TOP, closing any activities above an existing
 * instance in the task.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;


public class MenuNavigator {

	public static void openMenu(final Context context) {
		Intent intent = new Intent(context, WifiStatusActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	
}
