/*
 * Expandable list adapter for the FAQ. Each question is a group row, and its answer is the single
 * child row beneath it; both are read from FaqData by group position. Question rows pick their
 * toggle icon from the expand state. Answer text has literal backslash-n sequences turned into
 * line breaks. A row expands or collapses only while it is enabled and clickable. FaqPresenter
 * wraps this adapter in an expandable item manager, which drives these callbacks.
 */
package app.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.oiwifi.R;

public class FaqAdapter extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter<FaqAdapter.QuestionViewHolder, FaqAdapter.AnswerViewHolder> {

  public FaqData data;

  public FaqAdapter(FaqData data) {
    this.data = data;
    // Stable ids let the expandable manager track rows across updates; group ids are simply the
    // group positions.
    setHasStableIds(true);
  }

  @Override
  public int getGroupCount() {
    return data.getQuestionCount();
  }

  @Override
  public int getChildCount(int groupPosition) {
    // FaqData.getGroupCount returns 1, so every question has exactly one child: its answer.
    return data.getGroupCount();
  }

  @Override
  public int getGroupItemViewType(int groupPosition) {
    // There is one view type per level, so group rows and child rows each use a single holder
    // class.
    return 0;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return data.getGroupPosition(groupPosition);
  }

  @Override
  public int getChildItemViewType(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return data.getChildCount();
  }

  @Override
  public QuestionViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    View questionView = inflater.inflate(R.layout.comp_faq_item_question, parent, false);

    return new QuestionViewHolder(questionView);
  }

  @Override
  public AnswerViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View answerView = inflater.inflate(R.layout.comp_faq_item_answer, parent, false);

    return new AnswerViewHolder(answerView);
  }

  @Override
  public void onBindGroupViewHolder(final QuestionViewHolder holder, int groupPosition, int groupItemViewType) {
    String question = data.getQuestion(groupPosition);

    holder.titleView.setText(question);
    // Marked clickable here because onCheckCanExpandOrCollapseGroup refuses rows that are not
    // clickable.
    holder.itemView.setClickable(true);

    // pick the toggle icon from the holder's expand state flags
    int expandState = holder.getExpandStateFlags();
    // The icon is updated only when the top bit is set. Then flag value 4 set shows the close
    // icon, and clear shows the open icon. Otherwise the recycled holder keeps the icon it already
    // had.
    if ((0x80000000 & expandState) != 0) {
      if ((expandState & 4) != 0) {
        holder.toggleButton.setImageResource(R.drawable.ic_faq_close);
      } else {
        holder.toggleButton.setImageResource(R.drawable.ic_faq_open);
      }
    }
  }

  @Override
  public void onBindChildViewHolder(
      final AnswerViewHolder holder, int groupPosition, int childPosition, int groupItemViewType) {
    // The answer is looked up by group position alone, since each group has only one child.
    String answer = data.getAnswer(groupPosition);
    // Replaces each backslash-n pair stored in the FAQ text with the platform line separator, so
    // "a\nb" written literally becomes two lines.
    answer = answer.replace("\\n", System.getProperty("line.separator"));

    holder.titleView.setText(answer);
  }

  @Override
  public boolean onCheckCanExpandOrCollapseGroup(
      QuestionViewHolder holder,
      int groupPosition,
      int childPosition,
      int x,
      boolean isActive) {

    // Returns true only when the row is both enabled and clickable; a disabled row is rejected at
    // once.
    if (!holder.itemView.isEnabled()) {
      return false;
    }

    // check is enabled and clickable
    if (!(holder.itemView.isEnabled() && holder.itemView.isClickable())) {
      return false;
    }

    return true;
  }

  public static abstract class FaqViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {
    public FrameLayout container;
    public TextView titleView;

    public FaqViewHolder(View v) {
      super(v);

      // The container is found for both holder types; each subclass then sets titleView from its
      // own layout.
      container = v.findViewById(R.id.faq_item_container);
    }
  }

  public static class QuestionViewHolder extends FaqViewHolder {
    public ImageView toggleButton;
    public View divider;

    public QuestionViewHolder(View v) {
      super(v);
      divider = v.findViewById(R.id.view_list_divider);
      titleView = v.findViewById(R.id.question_textview);
      toggleButton = v.findViewById(R.id.expandable_toggle_button);
    }
  }

  public static class AnswerViewHolder extends FaqViewHolder {

    public AnswerViewHolder(View v) {
      super(v);
      titleView = v.findViewById(R.id.answer_textview);
    }
  }
}
