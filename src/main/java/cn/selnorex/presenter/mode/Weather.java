/*
 * Weather record built from server models, holding the location, forecast list, current condition,
 * city, coordinates and two flags. Setting forecasts or a condition rewrites each server weather
 * code in place as a device type code. The new or old mapping is chosen by the static
 * isNewWeatherType flag as it stands at the time of the call. toString gathers the forecasts,
 * condition and location into one debug string.
 */
package cn.selnorex.presenter.mode;

import cn.selnorex.server.mode.device.Condition;
import cn.selnorex.server.mode.device.Forecast;
import cn.selnorex.server.mode.device.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Weather implements Serializable
{
	/**
	 * Static, so it switches the mapping for every Weather instance; codes already converted keep
	 * the mapping that was active when they were set.
	 */
	public static boolean isNewWeatherType = true;
	public Location location; //天气所在区域
	public List<Forecast> forecastList = new ArrayList<>();
	public Condition condition;
	public String city;
	/**
	 * 360 lies outside the valid range of both longitude and latitude, so the default can't be
	 * mistaken for a real position.
	 */
	public double longitude = 360; //经度
	public double latitude = 360; //纬度
	public boolean temperatureUnit = true;
	public boolean isAuto = true;

	public Weather()
	{

	}

	public void setForecastList(List<Forecast> forecastList)
	{
		// A null or empty list is ignored and the previous list, an empty one at first, is kept.
		if (forecastList != null && forecastList.size() != 0)
		{
			for (Forecast forecast : forecastList)
			{
				// Codes are rewritten inside the caller's Forecast objects and the same list is
				// stored, so passing a list that was already converted maps its codes a second
				// time.
				forecast.code = isNewWeatherType ? changeNewWeatherType(forecast.code) : changOldWeatherType(forecast.code);
			}
			this.forecastList = forecastList;
		}
	}

	public void setCondition(Condition condition,boolean isFromWeatherChange)
	{
		if(condition == null)
		{
			return;
		}
		this.condition = condition;

		// The code is only converted when the flag is not set
		if(isFromWeatherChange)
		{
			return;
		}
		// The caller's Condition object is modified; e.g. with the new mapping, code 4 becomes 3.
		this.condition.code = isNewWeatherType ? changeNewWeatherType(condition.code) : changOldWeatherType(condition.code);
	}


	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		if(forecastList != null && forecastList.size() > 0)
		{
			for (Forecast forecast : forecastList)
			{
				sb.append("forecastList=").append("( date: " + forecast.date + ",dateZH: " + forecast.dateZH + ",dayZH: " + forecast.dayZH + ",minWeather : " + forecast.low + ",maxWeather : " + forecast.high + ",textZH : " + forecast.textZH + ",type : " + forecast.code + ")");
			}
		}

		if (condition != null)
		{
			sb.append(", condition=" + condition.toString());
		}

		if (location != null)
		{
			sb.append(", location=" + location.toString());
		}
		return "Weather{" +
				"city='" + city + '\'' +
				", longitude=" + longitude +
				", latitude=" + latitude +
				", temperatureUnit=" + temperatureUnit +
				", isAuto=" + isAuto +
				", detail=" + sb.toString() +
				'}';
	}

	// Maps a server weather code to the device's old weather type
	private int changOldWeatherType(int code)
	{
		// Groups codes into old types 0 to 6; unlisted codes, 7 among them, fall to 0, and 3200
		// gives 2.
		switch (code)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				return 6;

			case 9:
			case 10:
			case 35:
			case 8:
				return 4;

			case 25:
			case 23:
			case 24:
				return 3;

			case 31:
			case 33:
			case 34:
				return 2;

			case 26:
			case 29:
			case 30:
			case 44:
				return 1;

			case 5:
			case 6:
				return 4;


			case 32:
			case 36:
			case 3200:
				return 2;

			case 20:
			case 21:
			case 22:
				return 0;

			case 27:
			case 28:
			case 19:
				return 0;

			case 17:
			case 18:
				return 5;

			case 13:
			case 14:
			case 15:
			case 16:
			case 41:
			case 42:
			case 43:
				return 5;

			case 11:
			case 12:
			case 38:
			case 37:
			case 39:
			case 45:
			case 47:
			case 46:
			case 40:
				return 6;
			default:
				return 0;
		}
	}

	// Maps a server weather code to the device's new weather type
	private static int changeNewWeatherType(int code)
	{
		// Codes 0 to 47 map to types 0 to 24 and 3200 maps to 5; any other code gives 19, e.g.
		// code 9 becomes 7 while 48 becomes 19.
		if (code == 0) return 0;
		if (code == 1) return 1;
		if (code == 2) return 2;
		if (code == 3) return 3;
		if (code == 4) return 3;
		if (code == 5) return 4;
		if (code == 6) return 4;
		if (code == 7) return 4;
		if (code == 8) return 6;
		if (code == 9) return 7;
		if (code == 10) return 6;
		if (code == 11) return 8;
		if (code == 12) return 8;
		if (code == 13) return 9;
		if (code == 14) return 9;
		if (code == 15) return 10;
		if (code == 16) return 11;
		if (code == 17) return 11;
		if (code == 18) return 12;
		if (code == 19) return 13;
		if (code == 20) return 13;
		if (code == 21) return 13;
		if (code == 22) return 13;
		if (code == 23) return 14;
		if (code == 24) return 14;
		if (code == 25) return 14;
		if (code == 26) return 15;
		if (code == 27) return 16;
		if (code == 28) return 17;
		if (code == 29) return 16;
		if (code == 30) return 17;
		if (code == 31) return 18;
		if (code == 32) return 19;
		if (code == 33) return 18;
		if (code == 34) return 19;
		if (code == 35) return 8;
		if (code == 36) return 21;
		if (code == 37) return 22;
		if (code == 38) return 22;
		if (code == 39) return 8;
		if (code == 40) return 8;
		if (code == 41) return 24;
		if (code == 42) return 23;
		if (code == 43) return 24;
		if (code == 44) return 17;
		if (code == 45) return 20;
		if (code == 46) return 23;
		if (code == 47) return 20;
		if (code == 3200) return 5;
		return 19;
	}
}
