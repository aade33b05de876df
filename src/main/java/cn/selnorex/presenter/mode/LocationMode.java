/*
 * Snapshot of one location fix, copied field by field from an Android Location or an AMap
 * location, or built from a raw time, coordinates and speed; only the provider can be changed
 * after construction.
 */
package cn.selnorex.presenter.mode;

import android.location.Location;

import com.amap.api.location.AMapLocation;

public class LocationMode
{
	private long timeStamp;
	private double latitude;
	private double longitude;
	private float speed;
	private int locationType;
	private float accuracy;
	private double altitude;
	private String provider;

	public LocationMode(Location location)
	{
		timeStamp = location.getTime();
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		speed = location.getSpeed();
		// Android fixes are tagged with AMap's GPS location type whatever their provider.
		locationType = AMapLocation.LOCATION_TYPE_GPS;
		accuracy = location.getAccuracy();
		altitude = location.getAltitude();
		provider = location.getProvider();
	}

	public LocationMode(AMapLocation location)
	{
		timeStamp = location.getTime();
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		speed = location.getSpeed();
		locationType = location.getLocationType();
		accuracy = location.getAccuracy();
		altitude = location.getAltitude();
		// No provider is read from an AMap location, so an empty string is stored.
		provider = "";
	}

	/**
	 * Leaves location type, accuracy and altitude at zero and provider null; the long speed is
	 * widened to float.
	 */
	public LocationMode(long time, double latitude, double longitude, long speed)
	{
		this.timeStamp = time;
		this.latitude = latitude;
		this.longitude = longitude;
		this.speed = speed;
	}

	public double getAltitude()
	{
		return altitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}

	public float getSpeed()
	{
		return speed;
	}

	public float getAccuracy()
	{
		return accuracy;
	}

	public int getLocationType()
	{
		return locationType;
	}

	public String getProvider()
	{
		return provider;
	}

	public void setProvider(String provider)
	{
		this.provider = provider;
	}
}
