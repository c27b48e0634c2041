/*
 * Lists survey answer options and records which ones are selected, in single-choice or
 * multiple-choice mode. Each option is wrapped in a row with its own selection flag. The multiple
 * flag decides whether a row shows its checkbox layout or its radio layout, and in single mode
 * toggleOption clears every selection before flipping the tapped one. The listener is told only
 * when an option becomes selected, never when it is cleared.
 */
package app.notification.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bellalio.oiwifi.R;
import app.view.ids.ViewIds;

import br.com.quadevo.mdm.libs.android.notification.models.MDMSurveyOption;

import java.util.ArrayList;
import java.util.List;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyViewHolder> {

	public interface SurveyOptionListener {
		void onOptionSelected(MDMSurveyOption option);
	}

	public List<SurveyOptionRow> options;
	public Boolean multiple;
	public Context context;
	public SurveyOptionListener listener;


	/**
	 * Keeps the selection state beside the option, since the option itself carries no such flag
	 * here.
	 */
	public class SurveyOptionRow {
		public MDMSurveyOption option;
		public Boolean selected;

		public SurveyOptionRow(MDMSurveyOption option) {
			this.option = option;
			this.selected = false;
		}

		public MDMSurveyOption getOption() {
			return option;
		}

		public Boolean isSelected() {
			return selected;
		}

		public void setSelected(Boolean selected) {
			this.selected = selected;
		}
	}

	public SurveyAdapter(MDMSurveyOption[] options, Boolean multiple, SurveyOptionListener listener, Context context) {
		this.multiple = multiple;
		this.listener = listener;
		this.context = context;

		setOptions(options);
	}

	/**
	 * Returns the selected options in display order; in single mode this holds at most one option.
	 */
	public MDMSurveyOption[] getSelectedOptions() {
		ArrayList<MDMSurveyOption> selectedOptions = new ArrayList<>();

		for (SurveyOptionRow row : this.options) {
			if (row.isSelected()) {
				selectedOptions.add(row.getOption());
			}
		}

		return selectedOptions.toArray(new MDMSurveyOption[0]);
	}

	/**
	 * Replacing the options drops every previous selection, because each new row starts
	 * unselected.
	 */
	public final void setOptions(MDMSurveyOption[] options) {
		this.options = new ArrayList<>();
		for (MDMSurveyOption option : options) {
			this.options.add(new SurveyOptionRow(option));
		}
		notifyDataSetChanged();
	}

	/**
	 * Only rows that were selected are redrawn, so clearing an empty selection notifies nothing.
	 */
	public final void clearSelections() {
		for (int i = 0; i < this.options.size(); i++) {
			if (this.options.get(i).isSelected()) {
				this.options.get(i).setSelected(false);
				this.notifyItemChanged(i);
			}
		}
	}

	@NonNull
	@Override
	public SurveyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_survey_custom_option_row, parent, false);
		SurveyViewHolder viewHolder = new SurveyViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final SurveyViewHolder holder, int position) {

		// Both controls take the same state, and only the one whose layout is visible below is
		// seen.
		holder.getCheckBox().setChecked(this.options.get(position).isSelected());
		holder.getRadioButton().setChecked(this.options.get(position).isSelected());

		// The mode is fixed for the adapter, so every row shows the same kind of control.
		if (multiple) {
			holder.getSingleLayout().setVisibility(View.GONE);
			holder.getMultipleLayout().setVisibility(View.VISIBLE);

			holder.getMultipleLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleOption(holder.getAdapterPosition());
				}
			});

			holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleOption(holder.getAdapterPosition());
				}
			});

			// The description goes into the visible layout's own text view, since each mode has a
			// separate one.
			holder.getMultipleDescription().setText(this.options.get(position).getOption().getDescription());

		} else {
			holder.getMultipleLayout().setVisibility(View.GONE);
			holder.getSingleLayout().setVisibility(View.VISIBLE);

			holder.getSingleLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleOption(holder.getAdapterPosition());
				}
			});

			holder.getRadioButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleOption(holder.getAdapterPosition());
				}
			});

			holder.getSingleDescription().setText(this.options.get(position).getOption().getDescription());
		}
	}

	@Override
	public int getItemCount() {
		return this.options.size();
	}

	/**
	 * In single mode the tapped row is always cleared before it is flipped, so it always ends up
	 * selected and a tap on the chosen option keeps it chosen. With option 1 selected, tapping
	 * option 2 clears 1, selects 2 and reports 2. In multiple mode a tap just flips that row.
	 */
	public final void toggleOption(int position) {
		// Single-choice surveys allow only one selected option
		if (!multiple) {
			clearSelections();
		}

		SurveyOptionRow row = this.options.get(position);
		row.setSelected(!row.isSelected());

		// A deselection is not reported, so the listener sees only newly chosen options.
		if (row.isSelected() && this.listener != null) {
			this.listener.onOptionSelected(row.getOption());
		}

		// clearSelections has already redrawn the rows it cleared; this redraws the tapped row.
		this.notifyItemChanged(position);
	}

	/**
	 * Each row layout holds both the checkbox and the radio variants, and binding picks which
	 * layout to show.
	 */
	public class SurveyViewHolder extends RecyclerView.ViewHolder {

		public LinearLayout multipleLayout;
		public LinearLayout singleLayout;
		public CheckBox checkBox;
		public RadioButton radioButton;
		public TextView multipleDescription;
		public TextView singleDescription;

		public TextView getMultipleDescription() {
			return multipleDescription;
		}

		public TextView getSingleDescription() {
			return singleDescription;
		}

		public LinearLayout getMultipleLayout() {
			return multipleLayout;
		}

		public LinearLayout getSingleLayout() {
			return singleLayout;
		}

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public RadioButton getRadioButton() {
			return radioButton;
		}

		public SurveyViewHolder(View view) {
			super(view);

			this.multipleLayout = view.findViewById(ViewIds.survey_option_multiple_layout);
			this.singleLayout = view.findViewById(ViewIds.survey_option_single_layout);
			this.checkBox = view.findViewById(ViewIds.survey_option_multiple);
			this.radioButton = view.findViewById(ViewIds.survey_option_single);
			this.multipleDescription = view.findViewById(ViewIds.survey_option_multiple_description);
			this.singleDescription = view.findViewById(ViewIds.survey_option_single_description);
		}
	}
}
