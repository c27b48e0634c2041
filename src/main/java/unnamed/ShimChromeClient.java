/*
 * Default Chrome client that only keeps a reference to its page.
 */
package unnamed;

import android.webkit.WebChromeClient;

class ShimChromeClient extends WebChromeClient {

	final ShimWebPage owner;

	ShimChromeClient(ShimWebPage owner) {
		super();
		this.owner = owner;
	}

}
