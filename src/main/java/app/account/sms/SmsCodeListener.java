/*
 * Callback that receives either an intercepted SMS code or a failure.
 */
package app.account.sms;

import org.jetbrains.annotations.NotNull;

public interface SmsCodeListener {
    void onCodeReceived(@NotNull String smsCode);

    void onFailure(@NotNull Throwable error);
}
