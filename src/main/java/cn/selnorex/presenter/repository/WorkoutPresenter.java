/*
 * Loads workout records and route details for the bound account and device. Each method builds an
 * Observable chain, passes it with the listener to the inherited subscribe, and returns the
 * Disposable so the caller can cancel. The week and day queries differ only in the time range
 * WorkoutPresenterHelper derives from the given Calendar. getWorkoutLocationInfo reads a ride
 * through the WorkoutLocationManager first. It falls back to the remote store only when the local
 * ride has no lines and the network is up, then saves what it downloads through that same manager.
 * saveWkDataToLocal turns server GPS beans into per-segment LocationDB lists.
 */
package cn.selnorex.presenter.repository;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.BaseDataListener;
import cn.selnorex.presenter.BasePresenter;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.helper.RidePresenterHelper;
import cn.selnorex.presenter.helper.WorkoutPresenterHelper;
import cn.selnorex.presenter.mode.Result;
import cn.selnorex.workout.data.RideInfoMode;
import cn.selnorex.presenter.mode.RideLocationMode;
import cn.selnorex.presenter.mode.TimeStampQueryMode;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNetNew;
import cn.selnorex.workout.data.RideDetailModel;
import cn.selnorex.workout.data.RidePolyLineMode;
import cn.selnorex.workout.platform.WorkoutLocationManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkoutPresenter extends BasePresenter {

    public WorkoutPresenter(PowerContext powerContext) {
        super(powerContext);
    }

    /**
     * The week range is computed when this method is called, because Observable.just evaluates its
     * argument at once. The account and device ids are read from SharedPreferenceService only when
     * the item reaches map.
     */
    public Disposable getWorkoutViewModelWeek(Calendar calendar, BaseDataListener<List<RealTimeSportDB>> listener) {

        return subscribe(Observable
                        .just(WorkoutPresenterHelper.getStartEndOfWeekTime(calendar))
                        .map(new Function<TimeStampQueryMode, List<RealTimeSportDB>>() {
                            @Override
                            public List<RealTimeSportDB> apply(TimeStampQueryMode timeStampQueryMode) throws Exception {
                                return getPowerContext().getPVDBCall().getRealTimeSportDBList(SharedPreferenceService.getAccountId(),
                                        SharedPreferenceService.getBindDeviceId(),
                                        timeStampQueryMode.getStartTimeStamp(),
                                        timeStampQueryMode.getEndTimeStamp());
                            }
                        })
                , listener);
    }

    /**
     * Same query as the week version, over the single day computed from the calendar.
     */
    public Disposable getWorkoutViewModeDay(Calendar calendar, BaseDataListener<List<RealTimeSportDB>> listener) {

        return subscribe(Observable
                        .just(WorkoutPresenterHelper.getStartEndOfDayTime(calendar))
                        .map(new Function<TimeStampQueryMode, List<RealTimeSportDB>>() {
                            @Override
                            public List<RealTimeSportDB> apply(TimeStampQueryMode timeStampQueryMode) throws Exception {
                                return getPowerContext().getPVDBCall().getRealTimeSportDBList(SharedPreferenceService.getAccountId(),
                                        SharedPreferenceService.getBindDeviceId(),
                                        timeStampQueryMode.getStartTimeStamp(),
                                        timeStampQueryMode.getEndTimeStamp());
                            }
                        })
                , listener);
    }

    /**
     * 查找一条具体的运动记录
     */
    public Disposable getWorkoutTraceModel(long startTime,
                                           long stopTime,
                                           String findBindDeviceId,
                                           long findUserId,
                                           String findAccountId,
                                           BaseDataListener<Boolean> listener) {

        return subscribe(Observable
                .just(startTime)
                .map(new Function<Long, Result>() {
                    @Override
                    public Result apply(Long aLong) throws Exception {
                        return new Result(true);
                    }
                })
                .flatMap(new Function<Result, ObservableSource<GetWorkoutsDataNetNew>>() {
                    @Override
                    public ObservableSource<GetWorkoutsDataNetNew> apply(Result result) throws Exception {
                        // A successful Result passes an empty GetWorkoutsDataNetNew downstream
                        // without a network call. Otherwise the remote store is asked for the
                        // workout keyed by the given account, device and start time.
                        if (result.isSuccess()) {
                            return Observable.just(new GetWorkoutsDataNetNew());
                        } else {
                            return getPowerContext().getRemoteStore().getWorkoutsData(findAccountId, findBindDeviceId, startTime);
                        }
                    }
                })
                .map(new Function<GetWorkoutsDataNetNew, Object>() {
                    @Override
                    public Object apply(GetWorkoutsDataNetNew dataNet) throws Exception {

                        // 1: 保存这条记录
                        if (dataNet.getGpsData() != null) {
                            // Both times are scaled by 1000 before conversion, so 1700 becomes
                            // 1700000; nothing is converted when the response carries no GPS list.
                            saveWkDataToLocal(startTime * 1000, stopTime * 1000, findUserId, dataNet);
                        }

                        return new Object();
                    }
                })
                .map(new Function<Object, Boolean>() {
                    @Override
                    public Boolean apply(Object o) throws Exception {
                        // The emitted Boolean is whether the helper returns a non-null first
                        // location point.
                        return WorkoutPresenterHelper.firstLocationPoint(null) != null;
                    }
                }), listener);
    }


    /**
     * 私有：把运动记录中的GPS数据转换成本地位置模型
     */
    private void saveWkDataToLocal(long startTime,
                                   long stopTime,
                                   long findUserId,
                                   GetWorkoutsDataNetNew dataNet) {

        // With a null or empty GPS list, only the start and stop times are set on the
        // RideInfoMode.
        List<GetWorkoutsDataNetNew.GpsDataBean> gpsDatas = dataNet.getGpsData();

        RideInfoMode rideInfoMode = new RideInfoMode();
        rideInfoMode.setStartTime(startTime);
        rideInfoMode.setStopTime(stopTime);
        if (gpsDatas != null && gpsDatas.size() != 0) {
            List<RideLocationMode> rideLocationModes = new ArrayList<>();
            // Each GpsDataBean becomes one RideLocationMode holding one LocationDB per point, so
            // two segments of 5 and 3 points give two modes with lists of 5 and 3.
            for (GetWorkoutsDataNetNew.GpsDataBean gpsDataBean : gpsDatas) {
                List<LocationDB> locationDBS = new ArrayList<>();
                RideLocationMode rideLocationMode = new RideLocationMode();
                List<GetWorkoutsDataNetNew.GpsDataBean.LocationDBSBean> locationDBSBeans = gpsDataBean.getLocationDBS();
                // The for-each requires getLocationDBS to be non-null; a null list throws a
                // NullPointerException here.
                for (GetWorkoutsDataNetNew.GpsDataBean.LocationDBSBean locationDB : locationDBSBeans) {
                    LocationDB locationDb = new LocationDB(locationDB.getTimeStamp(), locationDB.getLatitude(),
                            locationDB.getLongitude(), locationDB.getSpeedPerHour(), 1,
                            locationDB.getHorizontalAccuracy(), locationDB.getAltitude(), locationDB.getStatus(), 1);
                    locationDBS.add(locationDb);
                }
                rideLocationMode.setLocationList(locationDBS);
                rideLocationModes.add(rideLocationMode);

            }
        }
    }


    /**
     * 获得运动文件的所有详细信息
     */
    public Disposable getWorkoutLocationInfo(long startTime,
                                             WorkoutLocationManager manager,
                                             BaseDataListener<RideDetailModel> listener) {

        return subscribe(Observable
                        .just(startTime)
                        // 转换成可以使用的
                        .map(new Function<Long, RideDetailModel>() {
                            @Override
                            public RideDetailModel apply(Long aLong) throws Exception {

                                // A null ride from the manager is replaced by a model with no
                                // lines; RxJava 2 map may not emit null, and flatMap then checks
                                // the line count.
                                RideDetailModel model = manager.getRideDetailMode(startTime).getData();
                                if (model == null) {
                                    return new RideDetailModel(new ArrayList<>());
                                }
                                return model;
                            }
                        })
                        // 本地没有数据时再从网络获取,必须要使用flatmap来进行转换
                        .flatMap(new Function<RideDetailModel, ObservableSource<RideDetailModel>>() {
                            @Override
                            public ObservableSource<RideDetailModel> apply(RideDetailModel rideDetailModel) throws Exception {
                                // Local lines are enough: bounds are computed and the ride is
                                // emitted without touching the network.
                                if (rideDetailModel.getLines().size() > 0) {
                                    RidePresenterHelper.calculateRideDetailBound(rideDetailModel);
                                    return Observable.just(rideDetailModel);
                                }

                                // Offline, the empty model is emitted as is, so the listener gets
                                // a ride with no lines rather than an error.
                                if (!CommonUtil.checkNetWork(getPowerContext().getContext())) {
                                    return Observable.just(rideDetailModel);
                                }

                                // The remote lookup uses the stored account and device ids
                                // together with startTime.
                                return getPowerContext().getRemoteStore()
                                        .getWorkoutsData(SharedPreferenceService.getAccountId(), SharedPreferenceService.getBindDeviceId(), startTime)
                                        .map(new Function<GetWorkoutsDataNetNew, RideDetailModel>() {
                                            @Override
                                            public RideDetailModel apply(GetWorkoutsDataNetNew gpsData) throws Exception {
                                                // Downloaded GPS data is converted to polylines and
                                                // bounded like local data, then saved through the
                                                // manager the first map reads from.
                                                List<RidePolyLineMode> polyLineModes = ModeConvertUtil.gpsLineSERListModeListToRideLocation(gpsData.getGpsData());
                                                RideDetailModel rideDetailModel = new RideDetailModel(polyLineModes);
                                                RidePresenterHelper.calculateRideDetailBound(rideDetailModel);
                                                // 保存数据
                                                manager.saveRideInfo(startTime, polyLineModes);
                                                return rideDetailModel;
                                            }
                                        });
                            }
                        })
                , listener);
    }
}
