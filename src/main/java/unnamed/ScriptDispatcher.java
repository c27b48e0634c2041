/*
 * Runs a JavaScript snippet in a page's web view on the UI thread.
 */
package unnamed;

public class ScriptDispatcher {
	public static void runScript(ShimWebPage container, String script) {
		ScriptRunnable runnable = new ScriptRunnable(container, script);
		container.getActivity().runOnUiThread(runnable);
	}
}
