/*
 * Contract for a presenter that loads purchase history into an attached HistoryView and can be
 * released.
 */
package pass.purchase.history.list;

import android.content.Context;

public interface HistoryPresenter {

    void attachView(HistoryView view);

    void loadHistory(Context context);

    void reloadHistory(Context context);

    void release();
}
