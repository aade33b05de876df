/*
 * Weather settings screen that only supplies the fragment_weather_setting layout and ignores
 * clicks.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;

/**
 * Description: 天气
 *
 */

public class WeatherSettingFragment extends AppBaseFragment {

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_weather_setting;
	}

	@Override
	public void clickView(View view) {

	}
}
