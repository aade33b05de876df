package cn.selnorex.presenter;

import cn.selnorex.presenter.mode.LocationInfo;

/**
 * Enum singleton for process-wide UI state. Fields live only in memory and start as null.
 */
public enum PPublicVar {
    INSTANCE;

    /**
     * 天气列表查看key
     */
    private String weatherListKey;
    /**
     * mms需要缓存的图片描述
     */
    private String mmsImageDesc;
    /**
     * 缓存自定义类型（用于UI）
     */
    private String customType;
    /**
     * 设置默认自定义类型为全视图
     */
    public static String defaultCustomType = "ALLVIEW";
    /**
     * 临时头像
     */
    private String tempAvatar;
    /**
     * 经纬度信息
     */
    private LocationInfo locationInfo;

    /**
     * 获取天气列表key
     *
     * @return 天气列表key
     */
    public String getWeatherListKey() {
        return weatherListKey;
    }

    /**
     * 设置天气列表key
     *
     * @param weatherListKey 天气列表key
     */
    public void setWeatherListKey(String weatherListKey) {
        this.weatherListKey = weatherListKey;
    }

    /**
     * 获取mms需要缓存的图片描述
     *
     * @return mms需要缓存的图片描述
     */
    public String getMMSImageDesc() {
        return mmsImageDesc;
    }

    /**
     * 设置mms需要缓存的图片描述
     *
     * @param mmsImageDesc mms需要缓存的图片描述
     */
    public void setMMSImageDesc(String mmsImageDesc) {
        this.mmsImageDesc = mmsImageDesc;
    }

    /**
     * 获取缓存自定义类型（用于UI）
     *
     * @return 缓存自定义类型
     */
    public String getCustomType() {
        return customType;
    }

    /**
     * 设置缓存自定义类型
     *
     * @param customType 缓存自定义类型
     */
    public void setCustomType(String customType) {
        this.customType = customType;
    }

    /**
     * 获取临时头像
     *
     * @return 临时头像
     */
    public String getTempAvatar() {
        return tempAvatar;
    }

    /**
     * 设置临时头像
     *
     * @param avatar 临时头像
     */
    public void setTempAvatar(String avatar) {
        tempAvatar = avatar;
    }

    /**
     * 获取位置信息
     *
     * @return 位置信息
     */
    public LocationInfo getLocationInfo() {
        // Never returns null. Until a location is set, each call builds a new (0.0, 0.0) instance
        // that is not stored.
        if (locationInfo == null) {
            return new LocationInfo(0.0, 0.0);
        }
        return locationInfo;
    }

    /**
     * 设置位置信息
     *
     * @param locationInfo 位置信息
     */
    public void setLocationInfo(LocationInfo locationInfo) {
        // Passing null makes getLocationInfo fall back to the (0.0, 0.0) default again.
        this.locationInfo = locationInfo;
    }
}
