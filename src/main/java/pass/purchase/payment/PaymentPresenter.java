/*
 * Contract for sending a pass purchase paid by credit card and reporting the result to an attached
 * PaymentView. detachView ends the presenter's work.
 */
package pass.purchase.payment;

import android.content.Context;

import br.com.bellalio.wifi.account.domain.model.CreditCard;
import br.com.bellalio.wifi.account.domain.model.PassType;

public interface PaymentPresenter {

    void attachView(PaymentView view);

    void pay(Context context, PassType passType, CreditCard creditCard);

    void detachView(PaymentView view);
}
