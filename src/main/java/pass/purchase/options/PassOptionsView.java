/*
 * Panel states and the per-option callback that PassOptionsPresenterImpl uses to build the list of
 * options.
 */
package pass.purchase.options;

import br.com.bellalio.wifi.account.domain.model.PassType;

public interface PassOptionsView {

    void showContent();

    void showLoading();

    void addPassOption(PassType passType);

    void showError();

}
