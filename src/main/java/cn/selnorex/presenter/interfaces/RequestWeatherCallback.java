/*
 * Declares one callback, onRequestWeather, that takes no arguments and returns nothing.
 */
package cn.selnorex.presenter.interfaces;

public interface RequestWeatherCallback {

    void onRequestWeather();
}
