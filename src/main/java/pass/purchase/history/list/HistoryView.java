/*
 * Display states the history presenter switches between, plus the call that hands over the list of
 * AuthData entries.
 */
package pass.purchase.history.list;

import java.util.List;

import app.wifi.auth.AuthData;

public interface HistoryView {

    void showHistory(List<AuthData> authData);

    void showContent();

    void showLoading();

    void hideContent();

    void hideLoading();

    void showError();

    void showEmpty();
}
