/*
 * Background thread that waits out the splash delay, then opens WifiStatusActivity and finishes
 * the splash screen.
 */
package unnamed;

import android.content.Intent;

import com.bellalio.oiwifi.activity.SplashActivity;

public class SplashTimer extends Thread {

	final SplashActivity activity;

	public SplashTimer(SplashActivity splashActivity) {
		this.activity = splashActivity;
	}

	@Override
	public void run() {
		try {
			int elapsedTime = 0;
	
			// Polls every 100 ms, so a 3000 ms delay takes 30 passes. The loop stops early once
			// enabled turns false, and the finally block opens the next screen in every case,
			// including interruption.
			while (activity.enabled && (elapsedTime < activity.splashDelay)) {
				sleep(100);
				if( activity.enabled ) {
					elapsedTime = elapsedTime + 100;
				}
			}
		} catch (InterruptedException ie) {
			
		} finally { 
			Intent intent = new Intent(activity, WifiStatusActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
