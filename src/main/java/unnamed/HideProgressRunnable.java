/*
 * Task posted to the page's handler after a validated page finishes; it hides the loading spinner
 * view.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

class HideProgressRunnable implements Runnable {

  final ShimWebPage owner;

  HideProgressRunnable(ShimWebPage owner) {
    this.owner = owner;
  }

  public void run() {
    ((ProgressBar) owner.findView(R.id.mc_webview_loading)).setVisibility(View.GONE);
  }

}
