/*
 * Loads points near a location off the UI thread for NearbyListActivity. onPreExecute shows the
 * progress view, doInBackground fetches and filters into the activity's filteredPoints, and
 * onPostExecute hides progress and then either shows the error or binds the adapter.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.bellalio.oiwifi.exception.AppException;
import com.bellalio.oiwifi.model.GeoPointBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoadGeoPointsTask extends AsyncTask<Location, Integer, List<GeoPointBean>> {
	final NearbyListActivity activity;
	private Exception error;

	
	
	
	
	  protected LoadGeoPointsTask(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	    protected List<GeoPointBean> doInBackground(Location... params) {
			try {
				List<GeoPointBean> list = activity.geoPointSource.getGeoPointsNear(params[0]);
				
				activity.filteredPoints = new ArrayList<GeoPointBean>();
				for (GeoPointBean geoPointBean : list) {
					if (geoPointBean.type.equals(activity.selectedType)) {
						activity.filteredPoints.add(geoPointBean);
					} else if ("Todos".equals(activity.selectedType)) {
						activity.filteredPoints.add(geoPointBean);
					}
				}
			} catch (AppException e) {
				// A failed fetch leaves filteredPoints as it was, possibly null, and onPostExecute
				// reports the error.
				e.printStackTrace();
				error = e;
			} catch (IOException e) {
				e.printStackTrace();
				error = e;
			}

	        return activity.filteredPoints;
	    }

		@Override
		protected void onPostExecute(List<GeoPointBean> result) {
			super.onPostExecute(result);
			activity.findViewById(R.id.progress_view).setVisibility(View.GONE);
			if (error != null) {
				Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
				return;
			}
			// Binding the adapter here means the list appears only after a successful load.
			activity.listView.setAdapter(activity.adapter);
		}

		@Override
	    protected void onPreExecute() {
			super.onPreExecute();
			activity.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
		}
	    
}
