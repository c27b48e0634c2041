/*
 * Wraps account service calls for buying passes, listing pass types and building purchase history.
 * Each call is authorised with "TOKEN " plus the session's user token. purchasePass chains three
 * steps: it creates an order, pays it, then polls the order's payment status every five seconds.
 * The pollAttempts field carries the poll count across the callbacks of one purchase and is reset
 * when each order is created. fetchPurchaseHistory turns the server's order list into a flat list
 * of day headers, each followed by that day's entries.
 */
package account.purchase;

import android.content.Context;

import br.com.bellalio.wifi.account.domain.model.CreditCard;
import br.com.bellalio.wifi.account.domain.model.PassType;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrder;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderCheckStatusPayment;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderHistory;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderIdentify;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderItem;
import br.com.bellalio.wifi.account.domain.model.PurchaseOrderPayment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.wifi.auth.AuthData;
import app.core.CardNumberMasker;
import app.core.SessionManager;
import app.core.WifiHelper;
import app.core.DateFormatter;
import app.core.DeviceInfo;
import app.core.CurrencyFormatter;
import app.network.client.AccountService;

import io.reactivex.Observable;

public class PurchaseRepository {

    /**
     * This counter is shared by every purchase made through this instance. Its value is reset to
     * zero when each order's payment is built.
     */
    public int pollAttempts;

    public Observable<PurchaseOrder> purchasePass(Context context, PassType passType, CreditCard creditCard) {
        SessionManager session = SessionManager.getInstance(context);
        final String auth = "TOKEN " + session.getUserToken();

        // The order carries a single item built from the pass type, along with device and current
        // Wi-Fi identifiers and a millisecond timestamp.
        PurchaseOrderItem item = new PurchaseOrderItem(passType.id, passType.description, passType.packagePrice);
        PurchaseOrderIdentify identify = new PurchaseOrderIdentify(DeviceInfo.getDeviceUniqueId(context),
                WifiHelper.getBssid(context), WifiHelper.getSsid(context));
        PurchaseOrder order = new PurchaseOrder(item, session.getUsername(), Calendar.getInstance().getTimeInMillis(),
                identify);

        final AccountService apiService = AccountService.getInstance(context);
        return apiService.createPurchaseOrder(auth, order)
                .concatMap(purchaseOrder -> {
                    // Payment uses the id of the order the server just created. The card number is
                    // masked before it is sent, but the security code is passed as given.
                    PurchaseOrderPayment payment = new PurchaseOrderPayment(purchaseOrder.id, creditCard.type.name(),
                            CardNumberMasker.mask(creditCard.number), creditCard.name, creditCard.expirationDate,
                            creditCard.securityCode);
                    pollAttempts = 0;
                    // poll the payment status every 5 seconds until it is settled or the attempts run out
                    return apiService.makePurchaseOrderPayment(auth, payment)
                            .delay(5L, TimeUnit.SECONDS)
                            .concatMap(payResponse -> {
                                PurchaseOrder checkPayment = payResponse.purchaseOrder;
                                // repeatWhen waits five seconds after each status call completes
                                // and then subscribes to it again. The calls stop once takeUntil
                                // lets a matching response through.
                                return apiService.getPurchaseOrder(auth,
                                        new PurchaseOrderCheckStatusPayment(checkPayment.payment.paymentGatewayId,
                                                checkPayment.id))
                                        .repeatWhen(it -> it.delay(5L, TimeUnit.SECONDS))
                                        .takeUntil(statusResponse -> {
                                            // A status counts as settled when it is non-null and
                                            // no longer reports "not confirmed yet". takeUntil
                                            // reads the counter before filter increments it. For
                                            // example, with a settled status on the third
                                            // response, takeUntil sees 2, passes that response and
                                            // ends the polling.
                                            PurchaseOrderPayment.Status status = statusResponse.payment.paymentStatus;
                                            boolean finished = status != null && !status.isPaymentNotConfirmedYet();
                                            return finished || pollAttempts >= 11;
                                        })
                                        .filter(it -> {
                                            // Each response is counted here. Unsettled responses
                                            // are dropped until the count reaches 11, so the
                                            // subscriber normally sees only the settled order.
                                            pollAttempts++;
                                            PurchaseOrderPayment.Status status = it.payment.paymentStatus;
                                            boolean finished = status != null && !status.isPaymentNotConfirmedYet();
                                            return finished || pollAttempts >= 11;
                                        })
                                        .map(statusResponse -> {
                                            PurchaseOrder o = statusResponse.purchaseOrder;
                                            // The status call returns the order and its payment
                                            // separately. The payment is attached to the order so
                                            // the subscriber gets a single object.
                                            o.payment = statusResponse.payment;
                                            return o;
                                        });
                            });
                });
    }

    public Observable<PassType> fetchPassTypes(Context context, boolean withSetup) {
        SessionManager session = SessionManager.getInstance(context);
        final String auth = "TOKEN " + session.getUserToken();

        final AccountService apiService = AccountService.getInstance(context);
        return apiService.getPassTypes(auth, withSetup)
                .map(gpkgTypesResponse -> gpkgTypesResponse.passPackageTypes)
                .flatMap(passTypes -> Observable.fromIterable(passTypes));
    }

    public Observable<List<AuthData>> fetchPurchaseHistory(Context context) {
        SessionManager session = SessionManager.getInstance(context);
        final String auth = "TOKEN " + session.getUserToken();
        final String username = session.getUsername();

        final AccountService apiService = AccountService.getInstance(context);
        return apiService.getPurchaseOrderHistory(auth, username)
                .map(orderList -> {
                    // A LinkedHashMap keeps days in the order their first order appears in the
                    // server list. Headers therefore follow the server's order rather than being
                    // sorted.
                    Map<String, List<AuthData>> map = new LinkedHashMap<>();
                    for (PurchaseOrderHistory order : orderList) {
                        // Orders without payment data are left out entirely, so a day whose orders
                        // all lack payment gets no header.
                        if (order.payment == null) {
                            continue;
                        }
                        // group by date
                        String orderDay = DateFormatter.format(order.orderDate, "dd MMM");
                        List<AuthData> dateHistory = map.get(orderDay);
                        if (dateHistory == null) {
                            dateHistory = new ArrayList<>();
                            map.put(orderDay, dateHistory);
                        }
                        // get history item
                        String orderDate = DateFormatter.format(order.orderDate, "HH'h' mm'm'");
                        // The card label is the card name plus the last four characters of
                        // cardHash, which must be at least four characters long. For example, a
                        // card named "VISA" with a hash ending in "1234" becomes "VISA 1234".
                        String card = order.payment.card + " " + order.payment.cardHash.substring(order.payment.cardHash.length() - 4);
                        // Only the first item is shown, so an order needs at least one item.
                        PurchaseOrderItem purchaseOrderItem = order.items.get(0);
                        // The price is treated as hundredths: 1990 becomes 19.9 before currency
                        // formatting.
                        String orderPrice = CurrencyFormatter.format(Math.floor(purchaseOrderItem.price) / 100);
                        boolean wasPaymentConfirmed = order.payment.paymentStatus.isPaymentConfirmed();
                        dateHistory.add(new AuthData(purchaseOrderItem.description, card, orderDate, orderPrice,
                                order.payment.transactionId, wasPaymentConfirmed));
                    }

                    // build response with multiple entries (header + items)
                    List<AuthData> orderHistoryList = new ArrayList<>();
                    Set<String> dates = map.keySet();
                    for (String date : dates) {
                        // The output list alternates one header entry, built with the true flag
                        // and the day label, followed by all entries for that day.
                        orderHistoryList.add(new AuthData(true, date));
                        orderHistoryList.addAll(map.get(date));
                    }

                    return orderHistoryList;
                });
    }
}
