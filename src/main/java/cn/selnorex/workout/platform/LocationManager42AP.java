package cn.selnorex.workout.platform;

import cn.selnorex.commonmodel.model.LocationMode;
import cn.selnorex.workout.location.LocationConfig;
import cn.selnorex.workout.location.LocationManager;
import cn.selnorex.workout.repository.RideRepository;

/**
 * 手机获取当前位置的类
 */
class LocationManager42AP {
    private RideRepository mRepository;
    private LocationManager mLocationManager;

    /**
     * The location manager may be shared; a helper built after this one replaces this
     * low-accuracy config with its own.
     */
    LocationManager42AP(LocationManager locationManager, RideRepository rideRepository) {
        this.mRepository = rideRepository;
        this.mLocationManager = locationManager;
        // set low accuracy
        this.mLocationManager.setLocationConfig(new LocationConfig.Builder().setHighAccuracy(false).build());
    }

    void sendCurrentLocationToDevice() {
        // If the manager is already working, for example during a ride, this request and its
        // callback are ignored.
        mLocationManager.startRequestLocation(this::onLocationUpdate);
    }

    /**
     * The manager is stopped after the first fix reaches the repository, so each request reports
     * one location.
     */
    void onLocationUpdate(LocationMode locationMode) {
        mRepository.onCurrentLocationGet(locationMode);
        mLocationManager.stop();
    }
}
