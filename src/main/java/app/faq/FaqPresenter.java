/*
 * Base view for the FAQ screen. It inflates fragment_recycler_faq, binds the list, loading layout
 * and progress bar, and turns a Faq into an expandable list. showFaq wraps the data in FaqData and
 * FaqAdapter. setupList wraps that adapter through a new expandable item manager, installs it with
 * a linear layout manager and an animator, and keeps one group open. resume, pause and destroy are
 * empty here so that subclasses such as FaqBannerPresenter can extend them.
 */
package app.faq;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.Faq;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import androidx.core.content.ContextCompat;

import app.presenter.ViewBase;

public class FaqPresenter extends ViewBase {

  public Activity activity;
  public RecyclerView recyclerView;
  public ViewGroup loadingLayout;
  public ProgressBar progressBar;
  public Context context;
  public RecyclerView.LayoutManager layoutManager;
  public RecyclerView.Adapter adapter;
  public RecyclerViewExpandableItemManager expandableManager;

  /**
   * Position of the most recently expanded group; -1 until the first expansion.
   */
  public int selectedGroup = -1;

  public FaqPresenter(Activity activity) {
    super(activity);
    context = activity;
    this.activity = activity;

    if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
      progressBar
          .getIndeterminateDrawable()
          .setColorFilter(
              ContextCompat.getColor(context, R.color.color_accent),
              PorterDuff.Mode.SRC_ATOP);
    }
  }

  @Override
  public void initViews() {}

  public void resume() {
    // Empty
  }

  public void pause() {
    // Empty
  }

  public void destroy() {
    // Empty
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_recycler_faq;
  }

  @Override
  public void bindViews(View v) {
    recyclerView = v.findViewById(R.id.faq_recycler_view);
    loadingLayout = v.findViewById(R.id.fragment_faq_loading_layout);
    progressBar = v.findViewById(R.id.fragment_faq_progress);
  }

  public void hideLoading() {
    // Hides the loading layout; nothing in this class shows it again.
    loadingLayout.setVisibility(View.GONE);
  }

  public void showFaq(Faq faq) {
    FaqData data = new FaqData(faq);
    FaqAdapter adapter = new FaqAdapter(data);
    setupList(adapter);
  }

  public void setupList(FaqAdapter adapter) {

    com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator animator = new com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator();

    layoutManager = new LinearLayoutManager(context);
    // Created without saved state, so expansion is not restored. Each showFaq call builds a new
    // manager and adapter.
    expandableManager = new RecyclerViewExpandableItemManager(null);
    this.adapter = expandableManager.createWrappedAdapter(adapter);

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(this.adapter);
    recyclerView.setItemAnimator(animator);

    recyclerView.setHasFixedSize(false);

    int childCounts = recyclerView.getChildCount();

    expandableManager.attachRecyclerView(recyclerView);
    // keep only one group expanded at a time
    expandableManager.setOnGroupExpandListener(
        (x, y, z) -> {
          // With group 2 open, expanding group 5 collapses 2 and records 5. Expanding the group
          // already recorded collapses nothing.
          if (selectedGroup != -1 && selectedGroup != x) {
            expandableManager.collapseGroup(selectedGroup);
          }
          selectedGroup = x;
        });
  }
}
