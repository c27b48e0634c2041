/*
 * Lists the user's past pass purchases as a passive view driven by a HistoryPresenter: the
 * activity creates and attaches the presenter, forwards resume reloads, pull-to-refresh and retry
 * taps to it, and the presenter calls back the HistoryView methods to show items, a loader, or an
 * empty or error panel. That panel comes from a ViewStub inflated the first time either state is
 * shown and reused afterwards. The presenter is released and its field nulled in onDestroy.
 */
package br.com.bellalio.wifi.account.pass.purchase.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.bellalio.oiwifi.R;

import java.util.List;

import app.wifi.auth.AuthData;
import pass.purchase.history.list.HistoryPresenter;
import pass.purchase.history.list.HistoryPresenterImpl;
import pass.purchase.history.list.HistoryView;
import pass.purchase.history.list.PassHistoryAdapter;
import app.ui.decoration.SpacingItemDecoration;
import app.core.font.ToolbarUtils;

public class PassPurchaseHistoryActivity extends AppCompatActivity implements HistoryView {

    public HistoryPresenter presenter;
    public PassHistoryAdapter adapter;

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public View loadingView;
    public ViewStub emptyOrErrorStub;
    public View emptyOrErrorView;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PassPurchaseHistoryActivity.class));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pass_purchase_history);

        initPresenter();
        // bindViews fills the fields that setupActionBar and setupViews use, so it must come
        // before them; the first load is requested later, in onResume.
        bindViews();
        setupActionBar();
        setupViews();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onResume() {
        super.onResume();

        ToolbarUtils.setToolbarTitle(this, toolbar, getTitle().toString());

        // Reloading on each resume refreshes the list when returning from other screens; the error
        // panel's retry button also calls reloadHistory, while pull-to-refresh calls loadHistory.
        presenter.reloadHistory(this);
    }

    @Override public void showHistory(List<AuthData> data) {
        adapter.setItems(data);
    }

    @Override public void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override public void hideContent() {
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Setting GONE on a ViewStub that was never inflated does not inflate it; once inflated, the
     * stub passes the visibility on to its inflated view.
     */
    @Override public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        emptyOrErrorStub.setVisibility(View.GONE);
    }

    /**
     * hideLoading is the only callback here that ends the swipe spinner; it does not show the list
     * again, which is left to showContent.
     */
    @Override public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        emptyOrErrorStub.setVisibility(View.GONE);
    }

    /**
     * Error and empty states share one layout, so whichever is shown first inflates it and the
     * other reuses it with its own image, texts and button action; here the button asks the
     * presenter to reload.
     */
    @Override public void showError() {
        if(emptyOrErrorView == null) {
            inflateEmptyOrErrorView(R.layout.view_pass_purchase_empty_or_error);
        }
        showEmptyOrError(R.drawable.img_pass_purchase_error, R.string.pass_purchase_history_error_title,
                R.string.pass_purchase_history_error_message, R.string.pass_purchase_history_error_button_text,
                view -> presenter.reloadHistory(this));
    }

    @Override public void showEmpty() {
        if(emptyOrErrorView == null) {
            inflateEmptyOrErrorView(R.layout.view_pass_purchase_empty_or_error);
        }
        showEmptyOrError(R.drawable.img_history_empty, R.string.pass_purchase_history_empty_title,
                R.string.pass_purchase_history_empty_message, R.string.pass_purchase_history_empty_button_text,
                view -> finish());
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.pass_purchase_history_srl_refresh);
        recyclerView = findViewById(R.id.pass_purchase_history_rcv_history);
        loadingView = findViewById(R.id.pass_purchase_history_layout_loading);
        emptyOrErrorStub = findViewById(R.id.pass_purchase_history_layout_empty_or_error);
    }

    public final void initPresenter() {
        presenter = new HistoryPresenterImpl();
        presenter.attachView(this);
    }

    public final void setupViews() {
        setupSwipeRefresh();
        setupRecyclerView();
    }

    public final void setupActionBar() {
        setSupportActionBar(toolbar);
        ToolbarUtils.applyTranslucentStatusBar(this, toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public final void setupSwipeRefresh() {
        refreshLayout.setColorSchemeResources(
                R.color.color_primary, R.color.color_accent, R.color.color_primary_dark);
        refreshLayout.setOnRefreshListener(() -> presenter.loadHistory(this));
    }

    public final void setupRecyclerView() {
        adapter = new PassHistoryAdapter();

        // getDimension returns pixels as a float and the cast truncates, for example 24.75 becomes
        // 24.
        recyclerView.addItemDecoration(new SpacingItemDecoration(
                (int) getResources().getDimension(R.dimen.margin_superlarge), 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(adapter);
    }

    public final void releasePresenter() {
        presenter.release();
        presenter = null;
    }

    /**
     * A ViewStub can be inflated only once, since it leaves its parent afterwards and a second
     * inflate throws; both callers therefore check emptyOrErrorView for null first.
     */
    private void inflateEmptyOrErrorView(int layoutId) {
        emptyOrErrorStub.setLayoutResource(layoutId);
        emptyOrErrorView = emptyOrErrorStub.inflate();
    }

    /**
     * Needs emptyOrErrorView already inflated; apart from the listener, each argument is a
     * resource id. Both the stub and its inflated view are made visible because showLoading and
     * hideLoading hide the panel through the stub.
     */
    public final void showEmptyOrError(int mainImage, int title, int textContent, int buttonTitle, View.OnClickListener clickListener) {
        ImageView imageView = emptyOrErrorView.findViewById(R.id.pass_purchase_empty_or_error_img_main);
        imageView.setImageResource(mainImage);

        TextView titleView = emptyOrErrorView.findViewById(R.id.pass_purchase_empty_or_error_txt_title);
        titleView.setText(title);

        TextView textView = emptyOrErrorView.findViewById(R.id.pass_purchase_empty_or_error_txt_message);
        textView.setText(textContent);

        Button tapButton = emptyOrErrorView.findViewById(R.id.pass_purchase_empty_or_error_btn_action);
        tapButton.setText(buttonTitle);
        tapButton.setOnClickListener(clickListener);

        emptyOrErrorStub.setVisibility(View.VISIBLE);
        emptyOrErrorView.setVisibility(View.VISIBLE);
    }
}
