/*
 * Message object for UI modules: msgType holds one of the string constants below, and each
 * constructor fills msgType plus one group of payload fields, leaving the other fields null.
 */
package cn.selnorex.presenter.mode;

import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

import java.util.List;

public class UIModuleCallBackInfo
{
	public static final String MSG_TYPE_BLUETOOTH_OFF = "MSG_TYPE_BLUETOOTH_OFF";
	public static final String MSG_TYPE_BLUETOOTH_ON = "MSG_TYPE_BLUETOOTH_ON";
	public static final String MSG_TYPE_CLOSE_ACTIVITY = "MSG_TYPE_CLOSE_ACTIVITY";
	public static final String MSG_TYPE_SYNC_SUCCESS = "MSG_TYPE_SYNC_SUCCESS";
	public static final String MSG_TYPE_SERVER_ERROR = "MSG_TYPE_SERVER_ERROR";
	public static final String MSG_TYPE_SYNC_ING = "MSG_TYPE_SYNC_ING";
	public static final String MST_TYPE_UPDATE_UI = "MST_TYPE_UPDATE_UI";
	/**
	 * The constant's value differs from its name, so messages must be compared against the
	 * constant, not against a string spelled like the name.
	 */
	public static final String MSG_TYPE_SYNC_GPS_DATA_SUCCESS = "MSG_TYPE_GPS_DATA_SUCCESS";
	public static final String MSG_TYPE_TOKEN_EXPIRED = "MSG_TYPE_TOKEN_EXPIRED";

	public static final String MSG_TYPE_BACKGROUND_SYNC_SUCCESS = "MSG_TYPE_BACKGROUND_SYNC_SUCCESS";
	public static final String MSG_TYPE_CONNECT_DEVICE = "MSG_TYPE_CONNECT_DEVICE";
	public static final String MSG_TYPE_CLOSE_FOREGROUND_SERVER = "MSG_TYPE_CLOSE_FOREGROUND_SERVER";
	public static final String MSG_TYPE_LOCATION = "MSG_TYPE_LOCATION";
	public static final String MSG_TYPE_SYNC_REAL_TIME_SUCCESS = "MSG_TYPE_SYNC_REAL_TIME_SUCCESS";
	public static final String MSG_TYPE_SYNC_ALL_SUCCESS = "MSG_TYPE_SYNC_ALL_SUCCESS";
	public static final String MSG_TYPE_RESTART_LOCATION = "MSG_TYPE_RESTART_LOCATION";
	public static final String MSG_TYPE_RED_BATTERY_WARNING = "MSG_TYPE_RED_BATTERY_WARNING";
	public static final String MSG_TYPE_YELLOW_BATTERY_WARNING = "MSG_TYPE_YELLOW_BATTERY_WARNING";

	public static final String MSG_TYPE_REMOTE_BRIGHTNESS_CHANGE = "MSG_TYPE_REMOTE_BRIGHTNESS_CHANGE"; //亮度变化
	public static final String MSG_TYPE_SEND_SOS = "MSG_TYPE_SEND_SOS"; //发送
	public static final String MSG_TYPE_SEND_VOLUME = "MSG_TYPE_SEND_VOLUME"; //发送音量变化
	public static final String MSG_TYPE_SEND_STOP_MUSIC="MSG_TYPE_SEND_STOP_MUSIC";
	public static final String MSG_TYPE_SEND_SONG_NAME="MSG_TYPE_SEND_SONG_NAME";

	public static final String MSG_TYPE_PASSWORD_ERROR = "MSG_TYPE_PASSWORD_ERROR"; //密码错误
	public static final String MSG_TYPE_NEW_VERSION = "MSG_TYPE_NEW_VERSION"; //发现新版本
	public static final String MSG_TYPE_GONE_NEW_VERSION = "MSG_TYPE_GONE_NEW_VERSION"; //未发现新版本
	public static final String MSG_TYPE_UPDATE_CURR_MONTH_DATA = "MSG_TYPE_UPDATE_CURR_MONTH_DATA"; //云端数据已更新更月数据
	public static final String MSG_TYPE_UPDATE_SPORT_DATA = "MSG_TYPE_UPDATE_SPORT_DATA"; //运动数据已更新
	public static final String MSG_TYPE_UPDATE_SLEEP_DATA = "MSG_TYPE_UPDATE_SLEEP_DATA";
	public static final String MSG_TYPE_NEW_VERSION_CHILD = "MSG_TYPE_NEW_VERSION_CHILD";
	/**
	 * The value here also differs from the constant's name, with an extra underscore between A and
	 * GPS.
	 */
	public static final String MSG_TYPE_NEW_AGPS_VERSION = "MSG_TYPE_NEW_A_GPS_VERSION";
	public static final String MSG_TYPE_UPDATE_ACTIVITY_IMAGE = "MSG_TYPE_UPDATE_ACTIVITY_IMAGE";
	public static final String MSG_TYPE_HIDE_OTA_TIP = "MSG_TYPE_HIDE_OTA_TIP";
	public static final String MSG_TYPE_UPDATE_NB_WEATHER = "MSG_TYPE_UPDATE_NB_WEATHER";
	public static final String MSG_TYPE_GOOGLE_EXPERIENCE = "MSG_TYPE_GOOGLE_EXPERIENCE";

	public static final String MSG_NULL = "MSG_NULL";
	public static final String MSG_DOWNLOAD_DATA = "MSG_DOWNLOAD_DATA";
	public static final String MSG_UPLOAD_DATA = "MSG_UPLOAD_DATA";
	public static final String MSG_PERMIT_START_DOWNLOAD_DATA = "MSG_PERMIT_START_DOWNLOAD_DATA";

	/**
	 * The only field every constructor sets; each payload field below is set by exactly one
	 * constructor.
	 */
	public String msgType;
	public PVBluetoothCallback.BluetoothCommandType bluetoothCommandType;
	public AGPSInfo agpsInfo;
	public Object object;
	public String serverVersion;
	public OTAPathVersion otaPathVersion;
	public String weatherCityName;
	public List<WeatherBT> weatherBTS;

	public UIModuleCallBackInfo(String msgType)
	{
		this.msgType = msgType;
	}

	/**
	 * Carries a server version string with its OTA path and version; with a null third argument
	 * this call also matches the weather constructor, and it won't compile without a cast.
	 */
	public UIModuleCallBackInfo(String msgType, String serverVersion, OTAPathVersion otaPathVersion)
	{
		this.msgType = msgType;
		this.serverVersion = serverVersion;
		this.otaPathVersion = otaPathVersion;
	}
	/**
	 * A bare null second argument matches this constructor, the Object one and the AGPSInfo one,
	 * and the compiler rejects it as ambiguous unless it is cast.
	 */
	public UIModuleCallBackInfo(String msgType, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
	{
		this.msgType = msgType;
		this.bluetoothCommandType = bluetoothCommandType;
	}

	/**
	 * Carries a city name together with a list of weather entries.
	 */
	public UIModuleCallBackInfo(String msgType, String weatherCityName, List<WeatherBT> weatherBTS)
	{
		this.msgType = msgType;
		this.weatherCityName = weatherCityName;
		this.weatherBTS = weatherBTS;
	}

	/**
	 * Holds any payload that has no dedicated field; its type is not recorded alongside it.
	 */
	public UIModuleCallBackInfo(String msgType, Object object)
	{
		this.msgType = msgType;
		this.object = object;
	}

	public UIModuleCallBackInfo(String msgType, AGPSInfo agpsInfo)
	{
		this.msgType = msgType;
		this.agpsInfo = agpsInfo;
	}
}
