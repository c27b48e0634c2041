/*
 * Contract for loading pass types, special-offer or regular, into an attached PassOptionsView.
 */
package pass.purchase.options;

import android.content.Context;

public interface PassOptionsPresenter {

    void attachView(PassOptionsView view);

    void loadPassTypes(Context context, boolean isSpecialOffer);

    void release();

}
