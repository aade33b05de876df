/*
 * Wraps a Google Maps MapView behind IMapView. The constructor creates the MapView and requests
 * the map asynchronously; onMapReady stores the GoogleMap and registers for the load event, and
 * onMapLoaded then notifies the listener set through setOnMapLoadListener. showMapLines flattens
 * the ride's location lists into coordinates, draws them as a green polyline with start and stop
 * markers, stores their bounding box and animates the camera to it; moveBounds reuses that stored
 * box. The host must forward its lifecycle calls to the MapView, and the map methods need
 * onMapReady to have run.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.iting.R;
import cn.selnorex.presenter.mode.RideGpsData;
import cn.selnorex.presenter.mode.RideLocationMode;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapView implements IMapView, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback
{
    private OnMapLoadListener loadListener;
    private Context mContext;
    private MapView mMapView;
    private GoogleMap mGoogleMap;
    /**
     * Set only by showLineOnMap when a track has at least one point, so it stays null until then;
     * isBoundsNotNull exposes this so callers can check before moveBounds.
     */
    private LatLngBounds bounds;

    public GoogleMapView(Context context)
    {
        if (context == null)
            throw new IllegalArgumentException("Context is null!");
        this.mContext = context;
        mMapView = new MapView(context);
        // The map arrives later through onMapReady; until then mGoogleMap is null.
        mMapView.getMapAsync(this);
    }

    @Override
    public void moveCamera(double latitude, double longitude)
    {
        // Zoom level 18 centres the camera closely on the given point.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18));
    }

    @Override
    public void setMapType(int type)
    {
        // Any value other than the two interface constants falls back to the normal map type.
        if (MAP_TYPE_NORMAL == type)
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        else if (MAP_TYPE_SATELLITE == type)
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        else
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    @Override
    public boolean isBoundsNotNull()
    {
        return bounds != null;
    }

    @Override
    public View getMapView()
    {
        return mMapView;
    }

    @Override
    public void getMapScreenShot(final OnMapScreenShotListener listener)
    {
        // If the map is not ready yet, the snapshot is skipped and the listener is never called;
        // when it does run, the listener always receives MAP_TYPE_NORMAL as the type.
        if (mGoogleMap != null)
            mGoogleMap.snapshot(bitmap -> {
                if (listener != null) {
                    listener.onMapScreenShot(MAP_TYPE_NORMAL,bitmap);
                }
            });


    }

    @Override
    public void moveBounds()
    {
        // Fits the stored bounds with 150 px of padding; bounds must be non-null, which
        // isBoundsNotNull reports.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // MapView needs these lifecycle calls forwarded from the hosting screen in order to
        // create, show and release the map.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume()
    {
        mMapView.onResume();
    }

    @Override
    public void onPause()
    {
        mMapView.onPause();
    }

    @Override
    public void onDestroy()
    {
        mMapView.onDestroy();
    }

    @Override
    public void setOnMapLoadListener(OnMapLoadListener listener)
    {
        this.loadListener = listener;
    }

    @Override
    public void showMapLines(RideGpsData rideGpsData)
    {
        List<LatLng> points = getPoints(rideGpsData);
        showLineOnMap(points);

    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mGoogleMap = googleMap;
        // The load callback fires after the map has finished rendering, which leads to onMapLoaded
        // and the listener.
        mGoogleMap.setOnMapLoadedCallback(this);
    }

    /**
     * Appends each mode's location list in turn, so the points keep ride order across segments; a
     * null or empty mode list gives an empty result.
     */
    private List<LatLng> getPoints(RideGpsData rideGpsData)
    {
        List<LatLng> list = new ArrayList<>();
        List<RideLocationMode> rideLocationModeList = rideGpsData.getRideLocationModeList();
        if (rideLocationModeList != null && rideLocationModeList.size() > 0)
        {
            for (RideLocationMode rideLocationMode : rideLocationModeList)
            {
                List<LocationDB> locationList = rideLocationMode.getLocationList();
                for (LocationDB db : locationList)
                {
                    list.add(new LatLng(db.getLatitude(), db.getLongitude()));
                }
            }
        }
        return list;
    }

    private void showLineOnMap(List<LatLng> lineList)
    {
        // An empty track draws nothing and leaves any earlier bounds untouched.
        if (lineList.size() > 0)
        {
            // 绘制直线
            PolylineOptions polylineOptions = new PolylineOptions();
            // Opaque green line (alpha 255, RGB 44/177/44), 20 px wide.
            polylineOptions.addAll(lineList).width(20).color(Color.argb(255, 44, 177, 44));
            mGoogleMap.addPolyline(polylineOptions);

            // calBoundLatLng returns the south-west corner at index 0 and the north-east corner at
            // index 1; the list is non-empty here, so it never returns null.
            bounds = new LatLngBounds(calBoundLatLng(lineList)[0], calBoundLatLng(lineList)[1]);

            // 绘制开始点图标
            addMarker(lineList.get(0), R.mipmap.icon_go);
            // 绘制结束点图标
            addMarker(lineList.get(lineList.size() - 1), R.mipmap.icon_stop);

            // Same framing as moveBounds: the whole track fits inside the view with 150 px of
            // padding.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        }
    }

    /**
     * Tracks the smallest and largest latitude and longitude independently, then builds the
     * corners from them; for points (30.1, 120.2) and (30.3, 120.0) the result is (30.1, 120.0)
     * and (30.3, 120.2). An empty or null list returns null.
     */
    private LatLng[] calBoundLatLng(List<LatLng> latLngList)
    {
        if (latLngList == null || latLngList.size() == 0)
        {
            return null;
        }
        // 西南角
        LatLng minWestLatLng = latLngList.get(0);
        LatLng minNorthLatLng = latLngList.get(0);
        // 东北角
        LatLng maxEastLatLng = latLngList.get(0);
        LatLng maxSouthLatLng = latLngList.get(0);

        for (LatLng point : latLngList)
        {
            if (point.longitude < minWestLatLng.longitude)
            {
                minWestLatLng = point;
            }
            if (point.latitude < minNorthLatLng.latitude)
            {
                minNorthLatLng = point;
            }
            if (point.longitude > maxEastLatLng.longitude)
            {
                maxEastLatLng = point;
            }
            if (point.latitude > maxSouthLatLng.latitude)
            {
                maxSouthLatLng = point;
            }
        }

        return new LatLng[]
                {
                        new LatLng(minNorthLatLng.latitude, minWestLatLng.longitude),
                        new LatLng(maxSouthLatLng.latitude, maxEastLatLng.longitude)
                };
    }


    private void addMarker(LatLng latLng, int iconId)
    {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(iconId));
        mGoogleMap.addMarker(markerOptions);
    }

    @Override
    public void onMapLoaded()
    {
        // Reached through the callback registered in onMapReady, once the map has loaded.
        loadListener.onLoaded();
    }
}
