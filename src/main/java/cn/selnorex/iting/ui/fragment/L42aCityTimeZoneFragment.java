/*
 * Lets the user choose three city areas on a watch-face preview and sends their current UTC
 * offsets to the watch over Bluetooth. Tapping an area stores its position and opens
 * SecondTimezoneActivity; the result comes back through onActivityResult and updates that area on
 * the custom view. Saving reads the three codes back from the view, turns each into a UTC offset
 * in seconds through the app's city map, and sends them as one CityTimeZoneBT. The codes are
 * written to shared preferences only after the device confirms SET_CITY_TIME_ZONE.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.CityTimeZoneBT;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.CityTimeZone;
import cn.selnorex.iting.listener.OnL42CityZoneClickListener;
import cn.selnorex.iting.ui.activity.SecondTimezoneActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.l42a.CustomWatchFaceL42APCityTimeZoneView;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xutils.view.annotation.ViewInject;

public class L42aCityTimeZoneFragment extends AppBaseFragment
{
    private static final String TAG = L42aCityTimeZoneFragment.class.getSimpleName();
    @ViewInject(R.id.tv_settingsWatchFaceL42APEdit_img)
    private CustomWatchFaceL42APCityTimeZoneView mIvTimeZone;
    @ViewInject(R.id.tv_save_time_zone)
    private TextView mTvSaveTimeZone;

    /**
     * Position of the area whose picker is open; it stays -1 until an area is tapped, and
     * onActivityResult passes it to updateAreaTimeZone so the chosen city lands in the right slot.
     */
    private int mSelectAreaPosition = -1;
    /**
     * The three codes captured at save time, kept in fields because they are persisted later in
     * onBluetoothSuccess, not in the click handler.
     */
    private String iata1;
    private String iata2;
    private String iata3;

    @Override
    public void initData()
    {
        mIvTimeZone.setOnAreaClickListener(new OnL42CityZoneClickListener()
        {
            @Override
            public void onClick(int position)
            {
                // Recorded before the picker starts, because the result callback carries no area
                // position of its own.
                mSelectAreaPosition = position;
                // The request code 1010 must match the check in onActivityResult, or the picked
                // city is ignored.
                ActivityUtils.startActivityForResult(L42aCityTimeZoneFragment.this, SecondTimezoneActivity.class, 1010);
            }
        });
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_l42_city_time_zone;
    }

    @Override
    public void initView()
    {
        showBackIcon();
        setTitle(R.string.watchface, false);
    }

    @Override
    public void initEvent()
    {
        setOnclickListener(mTvSaveTimeZone);
    }

    @Override
    public void clickView(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_save_time_zone:
                // Returns before the loading dialog is shown, so nothing is left waiting when
                // Bluetooth is not ready.
                if (BluetoothUtils.checkAllBluetoothState(getActivity()) == false)
                {
                    return;
                }
                showLoadingDialog(false);
                // The value 7 sits in the same argument slot where L42aWatchfaceFragment passes
                // its selected page index, and index 7 there is the entry built from the 08 image
                // with the extra true flag.
                mBluetoothCall.setTimeSurfaceSetting(this,
                        PSP.INSTANCE.getDateFormat(), PSP.INSTANCE.getTimeFormat(),
                        255, 255, 255, 7, 255, 255);
                iata1 = mIvTimeZone.getIata1();
                iata2 = mIvTimeZone.getIata2();
                iata3 = mIvTimeZone.getIata3();
                // The offsets come back in argument order, so index 0, 1 and 2 pair with iata1,
                // iata2 and iata3 below.
                List<Integer> timeZone = getOffsetByIata(iata1, iata2, iata3);
                // Any result with fewer than three offsets closes the dialog and shows a failure
                // toast instead of sending a partial list.
                if (timeZone == null || timeZone.size() < 3)
                {
                    closeLoadingDialog();
                    ViewUtils.showToastFailed();
                    return;
                }
                CityTimeZoneBT cityTimeZoneBT = new CityTimeZoneBT();
                cityTimeZoneBT.cityTimeZoneList.add(new CityTimeZoneBT.CityTimeZone(timeZone.get(0), iata1));
                cityTimeZoneBT.cityTimeZoneList.add(new CityTimeZoneBT.CityTimeZone(timeZone.get(1), iata2));
                cityTimeZoneBT.cityTimeZoneList.add(new CityTimeZoneBT.CityTimeZone(timeZone.get(2), iata3));
                mBluetoothCall.setCityTimeZone(this, cityTimeZoneBT);
                break;
        }
    }

    @Override
    public void onBluetoothSuccess(String address, Object[] list, PVBluetoothCallback.BluetoothCommandType cmd)
    {
        // Callbacks can arrive after the fragment is gone, so UI and preference work is skipped in
        // that case.
        if (checkIsActivite() == false)
        {
            return;
        }
        // The dialog closes on any successful command, while preferences are written only for
        // SET_CITY_TIME_ZONE.
        closeLoadingDialog();
        switch (cmd)
        {
            case SET_CITY_TIME_ZONE:
                ViewUtils.showToastSuccess();
                SharedPreferenceService.setCityTimeZone1(iata1);
                SharedPreferenceService.setCityTimeZone2(iata2);
                SharedPreferenceService.setCityTimeZone3(iata3);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK)
        {
            // Only index 3 of the returned array is passed on to the view.
            String[] countryCity = data.getStringArrayExtra("country_city");
            mIvTimeZone.updateAreaTimeZone(mSelectAreaPosition, countryCity[3]);
        }
    }

    /**
     * Returns null when the city map or the argument array is null, and otherwise one offset for
     * each code, in order.
     */
    private List<Integer> getOffsetByIata(String... iata)
    {
        Map<String, CityTimeZone> cityTimeZoneMap = AppUtils.getCityTimeZoneMap();
        if (cityTimeZoneMap != null && iata != null)
        {
            List<Integer> timeZoneList = new ArrayList<>();
            for (int i = 0; i < iata.length; i++)
            {
                // getOffset uses the current instant, so daylight saving is included, and dividing
                // by 1000 turns milliseconds into seconds; a zone at UTC+8 gives 28800000 / 1000 =
                // 28800.
                int timeZone = TimeZone.getTimeZone(cityTimeZoneMap.get(iata[i]).timezone).getOffset(System.currentTimeMillis()) / 1000;
                timeZoneList.add(timeZone);
            }
            return timeZoneList;
        }
        return null;
    }
}
