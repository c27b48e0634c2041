package unnamed;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.bellalio.oiwifi.model.GeoPointBean;

import de.soldevan.overlaymanager.lazyload.LazyLoadException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class MarkerLoader implements DataSource {
            final NearbyMapActivity activity;

        MarkerLoader(NearbyMapActivity activity) {
            this.activity = activity;
        }

        @Override
        public List<GeoItem> loadMarkers(GeoPoint pointA, GeoPoint pointB, PoiOverlay overlay) throws LazyLoadException {
            // Reset before the try, so a failed load leaves the activity with an empty list
            // instead of the previous results.
            this.activity.pendingItems = new LinkedList<>();

            try {
              System.out.println("----VOU ENTRAR NO GEOHELPER");
                List<GeoPointBean> results = new ArrayList<>();
                List<GeoPointBean> geoPoints = activity.geoPointSource.getGeoPoints();
                List<GeoPointBean> filteredPoints = NearbyMapActivity.filterPointsInBounds(pointA, pointB, overlay.getLastZoom(), geoPoints);

                for(GeoPointBean point:filteredPoints){
                    if(point.type.equals(activity.selectedType)){
                        String title = "";
                        // An empty name gets a fixed default title; a null name makes equals
                        // throw, and the catch below turns that into a LazyLoadException.
                        if(point.name.equals("")){
                            title = "Exemplo Net Residencial";
                        }else {
                            title = point.name;
                        }
                        GeoItem geo = new GeoItem(point.getPoint(),title,point.address,point.type);
                        // Above zoom 16 (for example, 17), each item gets a drawable freshly
                        // loaded from its type's icon resource; at 16 or below, it gets the
                        // activity's drawable for that type.
                        if (activity.mapView.getZoomLevel() > 16) {
                            Drawable marker = activity.getResources().getDrawable(activity.getMarkerIconRes(point.type));
                            PoiOverlay.prepareMarker(marker);
                            geo.setMarker(marker);
                        } else {
                            Drawable d = activity.getMarkerDrawable(point.type);
                            PoiOverlay.prepareMarker(d);
                            geo.setMarker(d);
                        }
                        activity.pendingItems.add(geo);

                    }else if("Todos".equals(activity.selectedType)){
                        String title = "";
                        if(point.name.equals("")){
                            title = "Exemplo Net Residencial";
                        }else {
                            title = point.name;
                        }
                        GeoItem geo = new GeoItem(point.getPoint(),title,point.address,point.type);
                        if (activity.mapView.getZoomLevel() > 16) {
                            Drawable marker = activity.getResources().getDrawable(activity.getMarkerIconRes(point.type));
                            PoiOverlay.prepareMarker(marker);
                            geo.setMarker(marker);
                        } else {
                            Drawable d = activity.getMarkerDrawable(point.type);
                            PoiOverlay.prepareMarker(d);
                            geo.setMarker(d);
                        }
                        activity.pendingItems.add(geo);
                    }
                }

                return activity.pendingItems;
            } catch (Exception e) {
                // Keeping the original exception as the cause leaves its type and stack trace on
                // the thrown LazyLoadException.
                LazyLoadException ex = new LazyLoadException(e.toString());
                ex.initCause(e);
                throw ex;
            }

        }
    }
