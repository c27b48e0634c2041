package unnamed;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalio.oiwifi.model.GeoPointBean;

/**
 * Holds no data of its own. Every call reads activity.filteredPoints, so replacing that field and
 * notifying redraws the rows.
 */
public class GeoPointAdapter extends BaseAdapter
{

	final NearbyListActivity activity;

	
	
	
	
	  protected GeoPointAdapter(NearbyListActivity activity) {
		this.activity = activity;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 *      Return the number of items in the data model.
	 */
	@Override
	public int getCount()
	{
		// filteredPoints must be set before the list asks for a count. A null list throws here.
		return activity.filteredPoints.size();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 *      No item data is exposed; always returns null.
	 */
	@Override
	public Object getItem(int position)
	{
		return null;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 *      Return the stable ID of the item (if applicable).
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 *      Create the view's widgets and populate them from the data model.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses recycled rows and inflates only when none is offered.
		if (convertView == null) {
			convertView = View.inflate(activity.getApplicationContext(), R.layout.item_list, null);
		}
		
		GeoPointBean bean = activity.filteredPoints.get(position);
		Location loc = new Location("myProvider");
		loc.setLatitude(bean.coordinates.latitude);
		loc.setLongitude(bean.coordinates.longitude);
		
		TextView titleView = convertView.findViewById(R.id.item_list_title_text);
		// An empty name is shown as "RESIDENCIAL". A null name would throw.
		String title = bean.name.length() > 0 ? bean.name : "RESIDENCIAL";
		titleView.setText(title);
		((TextView) convertView.findViewById(R.id.item_list_sub_title_text)).setText(bean.address);
		((TextView) convertView.findViewById(R.id.item_list_distance_text)).setText(activity.currentLocation != null? activity.formatDistance(bean.distance) : "");
		((ImageView) convertView.findViewById(R.id.item_list_icon_image)).setImageResource(activity.getCategoryIconRes(bean.category));

		return convertView;
	}

}
