/*
 * Adapts FAQ question and answer maps into an expandable list, rendering each map's "faq" string
 * as HTML in the title or description text view. Question rows come from faq_question and answer
 * rows from faq_answer, both inflated through the activity's inflater. The group arrow is hidden
 * when a question has no answers; otherwise its drawable state follows expansion.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.bellalio.oiwifi.activity.FaqActivity;

import java.util.List;
import java.util.Map;

public class FaqExpandableListAdapter extends SimpleExpandableListAdapter { // SimpleExpandableListAdapter

	final FaqActivity activity; // activity FaqActivity
	/**
	 * Index 0 of stateSets holds this empty state and index 1 holds state_expanded; getGroupView
	 * picks the index from isExpanded.
	 */
	final int emptyState[];
	final int expandedState[];
	final int stateSets[][];

	public FaqExpandableListAdapter(FaqActivity faq, Context context, List groupData, int groupLayout, String groupFrom[], int groupTo[], List childData, int childLayout, String childFrom[], int childTo[]) { // construtor
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
		emptyState = new int[0];
		expandedState = new int[] {
			android.R.attr.state_expanded
		};
		stateSets = (new int[][] {
			emptyState, expandedState
		});
		activity = faq;
		Logger.debug(FaqActivity.logTag, "PlansExpandableListAdapter(...)");
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) { // infla view com a resposta de cada questao (child)
		Logger.debug(FaqActivity.logTag, "getChildView()");
		View view1 = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		// Each child entry is a map whose "faq" value must be a string, or the cast fails.
		String s = (String)((Map)getChild(groupPosition, childPosition)).get("faq");
		TextView textview = view1.findViewById(R.id.faq_desc);
		textview.setText(Html.fromHtml(s));
		return view1;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { // infla view com a questao (group)
		View view1 = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		TextView textview = view1.findViewById(R.id.faq_title);
		View view2 = view1.findViewById(R.id.faq_arrow);
		if (view2 != null) {
			ImageView imageview = (ImageView)view2;
			if (getChildrenCount(groupPosition) == 0) {
				imageview.setVisibility(View.INVISIBLE);
			} else {
				imageview.setVisibility(View.VISIBLE);
				int j;
				// Example: an expanded group gives j = 1, so the arrow drawable gets
				// state_expanded; a collapsed group gives j = 0 and an empty state set.
				if (isExpanded)
					j = 1;
				else
					j = 0;
				imageview.getDrawable().setState(stateSets[j]);
			}
		}
		String s = (String)((Map)getGroup(groupPosition)).get("faq");
		textview.setText(Html.fromHtml(s));
		return view1;
	}

	public View newChildView(boolean isLastChild, ViewGroup parent) {
		Logger.debug(FaqActivity.logTag, "newChildView()");
		// A null root with attachToRoot false leaves the view detached, so the list can add it
		// itself.
		return activity.inflater.inflate(R.layout.faq_answer, null, false);
	}

	public View newGroupView(boolean isExpanded, ViewGroup parent) {
		return activity.inflater.inflate(R.layout.faq_question, null);
	}
}
