/*
 * Dialog button handler that finishes the page's hosting activity; the no-network alert uses it
 * for its OK button.
 */
package unnamed;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

  final ShimWebPage owner;

  FinishOnClickListener(ShimWebPage owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.getActivity().finish();
  }

}
