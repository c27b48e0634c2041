/*
 * Adds top spacing above the first item of a RecyclerView and bottom spacing below the last item;
 * all other items get no offsets.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

  public int topSpacing = 0;
  public int bottomSpacing = 0;

  public SpacingItemDecoration(int topSpacing, int bottomSpacing) {
    this.topSpacing = topSpacing;
    this.bottomSpacing = bottomSpacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    int itemCount = state.getItemCount();

    // The first-position check wins, so a single item gets only the top spacing. A view with no
    // adapter position (-1) gets neither.
    if (itemCount > 0 && position == 0) {
      outRect.top = topSpacing;
    } else if (itemCount > 0 && position == itemCount - 1) {
      outRect.bottom = bottomSpacing;
    }
  }
}
