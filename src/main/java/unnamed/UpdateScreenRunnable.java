/*
 * Wraps updateScreenStatus so that updateScreenOnUi can run it on the UI thread.
 */
package unnamed;

class UpdateScreenRunnable implements Runnable
{
	final WifiStatusActivity outer;

	UpdateScreenRunnable(WifiStatusActivity activity)
	{
		super();
		this.outer = activity;
	}

	public void run()
	{
		this.outer.updateScreenStatus(this.outer.context);
	}
}
