/*
 * UI-thread task that runs a script through a javascript: URL and does nothing when the page or
 * web view is null.
 */
package unnamed;

class ScriptRunnable implements Runnable {

	private final String script;
	private final ShimWebPage container;

	ScriptRunnable(ShimWebPage container, String script) {
		this.container = container;
		this.script = script;
	}

	@Override
	public void run() {
		if ((container != null) && (container.getWebView()) != null) container.getWebView().loadUrl("javascript:"+script+";");
	}

}
