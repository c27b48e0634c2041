/*
 * Connects the three opt-in buttons of AdsOptinActivity to its click handlers, the binding
 * ButterKnife.bind sets up. Each listener is a DebouncingOnClickListener, which ignores rapid
 * repeated clicks. unbind clears the target and detaches every listener.
 */
package br.com.bellalio.wifi.account.adsoptin;

import android.view.View;

import br.com.bellalio.oiwifi.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdsOptinActivity_ViewBinding implements Unbinder {
  public AdsOptinActivity target;

  public View passPurchaseView;

  public View learnMoreView;

  public View optinView;

  public AdsOptinActivity_ViewBinding(final AdsOptinActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the description string names
    // the bound method in that error message.
    view = Utils.findRequiredView(source, R.id.dialog_sponsor_eligible_button_secondary, "method 'onLearnMoreClicked'");
    learnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLearnMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_sponsor_eligible_button_action, "method 'onOptinClicked'");
    optinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptinClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_sponsor_eligible_button_pass_purchase, "method 'onPassPurchaseClicked'");
    passPurchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPassPurchaseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    learnMoreView.setOnClickListener(null);
    learnMoreView = null;
    optinView.setOnClickListener(null);
    optinView = null;
    passPurchaseView.setOnClickListener(null);
    passPurchaseView = null;
  }
}
