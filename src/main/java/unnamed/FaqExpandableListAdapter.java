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
	final int emptyState[];
	final int expandedState[];
	final int stateSets[][];

	public FaqExpandableListAdapter(FaqActivity faq, Context context, List list, int i, String as[], int ai[], List list1, int j, String as1[], int ai1[]) { // construtor
		super(context, list, i, as, ai, list1, j, as1, ai1);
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

	public View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup) { // infla view com a resposta de cada questao (child)
		Logger.debug(FaqActivity.logTag, "getChildView()");
		View view1 = super.getChildView(i, j, flag, view, viewgroup);
		String s = (String)((Map)getChild(i, j)).get("faq");
		TextView textview = (TextView)view1.findViewById(R.id.faq_desc);
		textview.setText(Html.fromHtml(s));
		return view1;
	}

	public View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup) { // infla view com a questao (group)
		View view1 = super.getGroupView(i, flag, view, viewgroup);
		TextView textview = (TextView)view1.findViewById(R.id.faq_title);
		View view2 = view1.findViewById(R.id.faq_arrow);
		if (view2 != null) {
			ImageView imageview = (ImageView)view2;
			if (getChildrenCount(i) == 0) {
				imageview.setVisibility(View.INVISIBLE);
			} else {
				imageview.setVisibility(View.VISIBLE);
				int j;
				if (flag)
					j = 1;
				else
					j = 0;
				imageview.getDrawable().setState(stateSets[j]);
			}
		}
		String s = (String)((Map)getGroup(i)).get("faq");
		textview.setText(Html.fromHtml(s));
		return view1;
	}

	public View newChildView(boolean flag, ViewGroup viewgroup) {
		Logger.debug(FaqActivity.logTag, "newChildView()");
		return activity.inflater.inflate(R.layout.faq_answer, null, false);
	}

	public View newGroupView(boolean flag, ViewGroup viewgroup) {
		return activity.inflater.inflate(R.layout.faq_question, null);
	}
}
