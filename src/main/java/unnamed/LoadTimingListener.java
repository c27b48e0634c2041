/*
 * Receives load callbacks from the POI overlay for the nearby-map activity. It records when a load
 * starts and hides the activity's progress indicator when it ends.
 */
package unnamed;

import de.soldevan.overlaymanager.lazyload.LazyLoadException;

class LoadTimingListener implements DataSink {
    
    final NearbyMapActivity activity;
    /**
     * Wall-clock milliseconds of the latest load start, set in onLoadStart.
     */
    long loadStartMillis;
    
    LoadTimingListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadEnd(PoiOverlay overlay) {
        activity.hideProgress();
    }

    @Override
    public void onLoadError(LazyLoadException e,PoiOverlay overlay) {
    }

    @Override
    public void onLoadStart(PoiOverlay overlay) {
        this.loadStartMillis = System.currentTimeMillis();
    }
    
}
