/*
 * A screen that supplies its content view and can reload its content on request.
 */
package app.drawer;

import android.view.View;

public interface RefreshableScreen {
  View getContentView();

  void refresh();
}
