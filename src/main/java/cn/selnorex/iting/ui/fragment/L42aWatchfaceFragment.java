/*
 * Shows the watch faces in a ViewPager built from thirteen fixed preview images and tracks the
 * page in mCurrentSelectPosition. That index is seeded from PSP.INSTANCE.getBackgroundStyle(),
 * clamped to the list, and refreshed when the device answers GET_TIME_SURFACE_SETTING, which is
 * requested on setup, on resume and when the fragment is shown again. The action button routes by
 * selection. The last page opens CustomDialL42aActivity, isCustom pages open
 * L42aCityTimeZoneActivity, and any other page is sent to the watch as the time-surface setting.
 * Setup also writes default city codes into shared preferences when none are stored.
 */
package cn.selnorex.iting.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.WatchFaceListL42aAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.CityTimeZone;
import cn.selnorex.iting.bean.WatchFaceL42aItem;
import cn.selnorex.iting.data.PublicConstant;
import cn.selnorex.iting.ui.activity.CustomDialL42aActivity;
import cn.selnorex.iting.ui.activity.L42aCityTimeZoneActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.UIUtil;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.base.BaseResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xutils.view.annotation.ViewInject;

public class L42aWatchfaceFragment extends AppBaseFragment implements ViewPager.OnPageChangeListener
{
    private final String TAG = L42aWatchfaceFragment.class.getSimpleName();

    @ViewInject(R.id.vp_settingsWatchFace_img)
    ViewPager mVpWatchFace;
    @ViewInject(R.id.tv_settingsWatchFace_custom_photo_text)
    TextView mTvCustomPhotoTip;
    @ViewInject(R.id.tv_settingsWatchFace_bg)
    TextView mTvWatchFaceBg;
    @ViewInject(R.id.tv_settingsWatchFace_customize)
    TextView mTvCustomize;
    @ViewInject(R.id.tv_watchFace_tip)
    TextView mTvWatchFaceTip;

    /**
     * Built once and reused; its index is the page index and the value sent to the watch, so the
     * order of entries matters.
     */
    private LinkedList<WatchFaceL42aItem> mWatchFaceItemList;
    private WatchFaceListL42aAdapter mAdapter;
    /**
     * The starting value is negative so clickView rejects a press made before initView or a device
     * reply has set a real page.
     */
    private int mCurrentSelectPosition = -100;

    @Override
    public void initData()
    {
        if (mWatchFaceItemList == null)
        {
            mWatchFaceItemList = new LinkedList<>();
        }
        // Filled only when empty, so a re-run of initData keeps the same thirteen entries and
        // get(7) below is always valid.
        if (mWatchFaceItemList.size() == 0)
        {
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_01)).setCircle(false));
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_02)).setCircle(false));
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_03)).setCircle(false));
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_04)).setCircle(false));
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_05)).setCircle(false));
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_06)).setCircle(false));
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_07)).setCircle(false));
            // This is index 7, the entry whose preview is replaced by the saved custom image
            // below.
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_08),true).setCircle(false));
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_09)).setCircle(false));
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_10)).setCircle(false));
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_11)).setCircle(false));
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_12)).setCircle(false));
            // The last entry; clickView and updateView treat the final index as the
            // create-a-watchface page.
            mWatchFaceItemList.add(new WatchFaceL42aItem(UIUtil.getResourceUri(R.mipmap.l42ap_watch_face_custom),true).setCircle(false));
        }
        // When a saved image exists at the custom path, it replaces the index 7 preview so the
        // user sees their own picture.
        if (new File(PublicConstant.Companion.getPATH_CUSTOM_WATCH_FACE_L42AP_7()).exists())
        {
            mWatchFaceItemList.get(7).imgUri = UIUtil.getImagePathUri(PublicConstant.Companion.getPATH_CUSTOM_WATCH_FACE_L42AP_7());
        }
        mAdapter = new WatchFaceListL42aAdapter(getActivity(), mWatchFaceItemList);
        mVpWatchFace.setAdapter(mAdapter);
        mVpWatchFace.setPageMargin(UIUtil.dp2px(getActivity(), 20));
        // Keeps three pages on each side of the current one alive, so nearby previews are not
        // rebuilt while swiping.
        mVpWatchFace.setOffscreenPageLimit(3);
        mVpWatchFace.addOnPageChangeListener(this);
        mVpWatchFace.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removed on the first call, so the sizing below runs once, after layout has given
                // the pager a width; before layout getWidth() returns 0.
                mVpWatchFace.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = mTvWatchFaceBg.getLayoutParams();
                // Makes the background square, with each side equal to the pager's width.
                layoutParams.width = layoutParams.height = mVpWatchFace.getWidth();
                mTvWatchFaceBg.setLayoutParams(layoutParams);
                mTvWatchFaceBg.setVisibility(View.VISIBLE);
            }
        });
        mTvWatchFaceBg.setBackgroundResource(R.mipmap.l42ap_watch_face_bg);
        String cityTimeZone1 = SharedPreferenceService.getCityTimeZone1();
        String cityTimeZone2 = SharedPreferenceService.getCityTimeZone2();
        String cityTimeZone3 = SharedPreferenceService.getCityTimeZone3();
        // Each default is written only when no code is stored, so a saved choice is never
        // overwritten.
        if (TextUtils.isEmpty(cityTimeZone1))
        {
            SharedPreferenceService.setCityTimeZone1("LON");
        }
        if (TextUtils.isEmpty(cityTimeZone2))
        {
            SharedPreferenceService.setCityTimeZone2("HKG");
        }
        if (TextUtils.isEmpty(cityTimeZone3))
        {
            SharedPreferenceService.setCityTimeZone3("DEN");
        }
    }

    @Override
    public void initView()
    {
        setTitle(R.string.watchface, false);
        // Refreshes the pager so it shows any image swapped in for index 7 during initData.
        mAdapter.notifyDataSetChanged();
        mCurrentSelectPosition = PSP.INSTANCE.getBackgroundStyle();
        // Clamps the stored style into the list. With thirteen entries, -3 becomes 0 and 20
        // becomes 12, so get() in updateView cannot go out of range.
        mCurrentSelectPosition = mCurrentSelectPosition < 0 ? 0 : mCurrentSelectPosition;
        mCurrentSelectPosition = mCurrentSelectPosition >= mWatchFaceItemList.size() ? mWatchFaceItemList.size() - 1 :
                mCurrentSelectPosition;
        mVpWatchFace.setCurrentItem(mCurrentSelectPosition);
        updateView();
        // Local state is shown first, then the device is asked for its current face and city zones
        // when Bluetooth is ready.
        if (BluetoothUtils.checkAllBluetoothState(getActivity()))
        {
            mBluetoothCall.getTimeSurfaceSetting(this);
            mBluetoothCall.getCityTimeZone(this);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // On resume it asks for the face again only while the fragment is active, visible and
        // connected.
        if (checkIsActivite() && isVisible() && mBluetoothCall.isConnect())
        {
            mBluetoothCall.getTimeSurfaceSetting(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Covers show and hide switches, which do not trigger onResume.
        if (!hidden && mBluetoothCall.isConnect())
        {
            mBluetoothCall.getTimeSurfaceSetting(this);
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response)
    {
        super.onServerSuccess(requestType, response);
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int statusCode, String message, int code)
    {
        super.onServerFail(requestType, statusCode, message, code);
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_watch_face_l42a;
    }

    @Override
    public void initEvent()
    {
        setOnclickListener(mTvCustomize);
    }

    @Override
    public void clickView(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_settingsWatchFace_customize:
                // Guards against the negative starting index before any page is known.
                if (mCurrentSelectPosition < 0)
                {
                    ViewUtils.showToastFailed();
                    return;
                }
                if (BluetoothUtils.checkAllBluetoothState(getActivity()) == false)
                {
                    return;
                }
                // The last-index check comes first, so the final entry opens the custom dial
                // screen even if it is also flagged custom.
                if (mCurrentSelectPosition == mWatchFaceItemList.size() - 1)
                {
                    ActivityUtils.startActivity(this, CustomDialL42aActivity.class);
                }
                else if (mWatchFaceItemList.get(mCurrentSelectPosition).isCustom)
                {
                    ActivityUtils.startActivity(this, L42aCityTimeZoneActivity.class);
                }
                else
                {
                    showLoadingDialog(false);
                    // The selected page index goes in the slot that L42aCityTimeZoneFragment fills
                    // with 7.
                    mBluetoothCall.setTimeSurfaceSetting(this,
                            PSP.INSTANCE.getDateFormat(), PSP.INSTANCE.getTimeFormat(),
                            255, 255, 255, mCurrentSelectPosition, 255, 255);
                }
                break;
        }
    }

    @Override
    public void onBluetoothSuccess(String address, Object[] list, PVBluetoothCallback.BluetoothCommandType cmd)
    {
        if (checkIsActivite() == false)
        {
            return;
        }
        // Any successful reply closes the dialog, including the reads started from initView and
        // onResume.
        closeLoadingDialog();
        switch (cmd)
        {
            case SET_TIME_SURFACE_SETTING:
                ViewUtils.showToastSuccess();
                break;
            case GET_TIME_SURFACE_SETTING:
                // Same clamp as initView, so a device value outside 0 to size-1 still maps to a
                // valid page.
                mCurrentSelectPosition = PSP.INSTANCE.getBackgroundStyle();
                mCurrentSelectPosition = mCurrentSelectPosition < 0 ? 0 : mCurrentSelectPosition;
                mCurrentSelectPosition = mCurrentSelectPosition >= mWatchFaceItemList.size() ? mWatchFaceItemList.size() - 1 :
                        mCurrentSelectPosition;
                mVpWatchFace.setCurrentItem(mCurrentSelectPosition);
                updateView();
                break;
        }
    }

    @Override
    public void onBluetoothFail(String address, PVBluetoothCallback.BluetoothCommandType cmd)
    {
        // Shows a failure toast for any failed command, including background reads.
        super.onBluetoothFail(address, cmd);
        if (checkIsActivite() == false)
        {
            return;
        }
        ViewUtils.showToastFailed();
        closeLoadingDialog();
    }

    @Override
    public void onPageSelected(int position)
    {
        // Ignores positions outside the list so mCurrentSelectPosition always stays a valid index.
        if (position >= 0 && position < mWatchFaceItemList.size())
        {
            mCurrentSelectPosition = position;
            updateView();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // The square background is hidden while the pager is dragging or settling and shown again
        // only when it is idle.
        if (state == ViewPager.SCROLL_STATE_IDLE)
        {
            mTvWatchFaceBg.setVisibility(View.VISIBLE);
        }
        else
        {
            mTvWatchFaceBg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads mCurrentSelectPosition without checking it, so callers must have clamped it first. The
     * photo tip and the customize label appear only for isCustom entries, and the final index gets
     * the create-a-watchface tip.
     */
    private void updateView()
    {
        WatchFaceL42aItem item = mWatchFaceItemList.get(mCurrentSelectPosition);
        mTvCustomPhotoTip.setVisibility(item.isCustom ? View.VISIBLE : View.INVISIBLE);
        mTvCustomize.setText(item.isCustom ? R.string.s_customize : R.string.s_save_capital);
        mTvWatchFaceTip.setText(mCurrentSelectPosition == mWatchFaceItemList.size() - 1 ?
                R.string.s_create_a_watchface : R.string.s_current_watch_face);
    }

    /**
     * Converts each code to its current UTC offset in seconds in argument order, and returns null
     * when the city map or the argument array is null.
     */
    private List<Integer> getOffsetByIata(String... iata)
    {
        Map<String, CityTimeZone> cityTimeZoneMap = AppUtils.getCityTimeZoneMap();
        if (cityTimeZoneMap != null && iata != null)
        {
            List<Integer> timeZoneList = new ArrayList<>();
            for (int i = 0; i < iata.length; i++)
            {
                int timeZone = TimeZone.getTimeZone(cityTimeZoneMap.get(iata[i]).timezone).getOffset(System.currentTimeMillis()) / 1000;
                timeZoneList.add(timeZone);
            }
            return timeZoneList;
        }
        return null;
    }
}
