package cn.selnorex.presenter.mode;

/**
 * Distance of a ride the watch started, answered to the watch by the phone's GPS.
 */
public class RideData {
}
