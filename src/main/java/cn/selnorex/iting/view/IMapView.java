/*
 * The map contract used by the views: lifecycle forwarding, access to the map View, snapshots,
 * drawing a ride track and moving the camera. A listener is notified when the map has loaded, and
 * isBoundsNotNull lets callers check before moveBounds.
 */
package cn.selnorex.iting.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import cn.selnorex.presenter.mode.RideGpsData;

public interface IMapView
{
    /**
     * The numeric values are the view's own; GoogleMapView translates them to GoogleMap types and
     * treats any other value as normal.
     */
    int MAP_TYPE_NORMAL = 1;
    int MAP_TYPE_SATELLITE = 0;

    interface OnMapLoadListener
    {
        void onLoaded();
    }

    interface OnMapScreenShotListener
    {
        void onMapScreenShot(int type,Bitmap bitmap);
    }

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onResume();

    void onPause();

    void onDestroy();

    View getMapView();

    void getMapScreenShot(OnMapScreenShotListener listener);

    void setOnMapLoadListener(OnMapLoadListener listener);

    void showMapLines(RideGpsData rideGpsData);

    void setMapType(int type);

    void moveCamera(double latitude,double longitude);

    boolean isBoundsNotNull();

    void moveBounds();



}
