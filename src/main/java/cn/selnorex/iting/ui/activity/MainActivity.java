/*
 * Builds the main tabbed screen for the bound watch. The stored bind device type picks an
 * IWatchDevice, and that device's bottom tab items drive both the tab bar and the fragments. Tab
 * views, mFragmentMap keys and the tab item array share one index, so a tapped view's child index
 * selects the matching item and fragment. Fragments are created lazily, kept in mFragmentMap and
 * switched with show/hide inside fragment_container, while the ViewPager stays hidden. Startup
 * also begins the Bluetooth connection, the Google Fit service and the device update check.
 */
package cn.selnorex.iting.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseActivity;
import cn.selnorex.iting.bean.TabItem;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.GoogleFitnessService;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.fragment.SettingsFragment;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.view.TabItemView;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.util.LogUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends AppBaseActivity implements  ViewPager.OnPageChangeListener {

    private static final String TAG = "MainActivity";

    @ViewInject(R.id.pager_content)
    private ViewPager mPagerContent;

    @ViewInject(R.id.layout_tab)
    private LinearLayout mLayoutTab;

    @ViewInject(R.id.fragment_container)
    private FrameLayout mFragmentContainer;

    /**
     * Maps tab position to its fragment, and a key is filled only once that tab's fragment exists.
     * The capacity of 4 is just an initial size, so more tabs still fit.
     */
    private SparseArray<Fragment> mFragmentMap = new SparseArray<>(4);

    /**
     * Shared presenter instance used by connectToDevice to start the scan-and-connect.
     */
    private PVBluetoothCall mBluetoothCall = PBluetooth.INSTANCE;

    /**
     * Tab view for the item whose type is 3. It is set in loadBottomUI and stays null when no item
     * has that type.
     */
    private TabItemView mSettingsTab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, which reads mLayoutTab, mPagerContent and
        // fragment_container.
        x.view().inject(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in initEvent, so the pager no longer refers back to this
        // activity.
        mPagerContent.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step with the selected pager page.
        updateBottomUI(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The order matters here: tab views must exist before initEvent attaches listeners to them and
     * before updateBottomUI walks them. loadFragments puts fragment 0 in the map first, so
     * changeToSelectFragment(0) only shows it instead of creating it again.
     */
    private void init() {
        loadBottomUI();//加载底部功能
        loadFragments();//加载页面
        initEvent();
        updateBottomUI(0);//更新底部UI状态
        changeToSelectFragment(0);//显示第一个页面
        connectToDevice();
        initGoogleFit();
        ToolUtils.INSTANCE.checkDeviceIsNeedUpdate();
    }

    private void loadBottomUI() {
        // Width 0 with weight 1.0 splits the row evenly, so four tabs each get a quarter. The one
        // params object is reused for every tab.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        TabItem[] tabItems = device.getBottomTabItems();
        // One view is added per item, in array order, so child index i matches tabItems[i].
        for (TabItem item : tabItems) {
            TabItemView tabItemView = new TabItemView(this);
            tabItemView.setImgText(item.getNormalImg(), item.getTitle());
            mLayoutTab.addView(tabItemView, params);
            if (item.getType() == 3) {
                mSettingsTab = tabItemView;
            }
        }
    }

    /**
     * Precondition: a tab item of type 3 exists; otherwise mSettingsTab is null.
     */
    public void setIsShowNewVerTip(boolean isShowTip) {
        mSettingsTab.setIsShowNewVerTip(isShowTip);
    }

    private void loadFragments() {
        // The pager is hidden, and pages are shown as fragments in fragment_container instead.
        mPagerContent.setVisibility(View.GONE);
        try {
            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            // Only the first tab's fragment is made here, through its no-argument constructor by
            // reflection. If that fails, the exception is printed and the map stays empty, and
            // changeToSelectFragment(0) then tries to create it again.
            mFragmentMap.put(0, device.getBottomTabItems()[0].getFragmentClass().newInstance());//默认选中第一个fragment
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragmentMap.get(0)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the fragment for position on first use, shows it, then hides every other fragment
     * already made. For example, selecting 2 when fragments exist at 0 and 2 shows 2, hides 0 and
     * skips 1, which is still null.
     */
    private void changeToSelectFragment(int position) {
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        Fragment fragment = mFragmentMap.get(position);
        try {
            if (null == fragment) {
                // The position must be a valid index into the tab items; a failed reflective
                // creation is caught, so nothing is added for that position.
                fragment = device.getBottomTabItems()[position].getFragmentClass().newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
                mFragmentMap.put(position, fragment);
            }
            // Show, each hide and any add are committed as separate transactions, which the
            // fragment manager runs later on the main thread in commit order.
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loop is bounded by the tab item count, not the map size, so unfilled positions are
        // visited and skipped.
        for (int i = 0; i < device.getBottomTabItems().length; i++) {
            if (i != position) {
                if (null != mFragmentMap.get(i)) {
                    getSupportFragmentManager().beginTransaction().hide(mFragmentMap.get(i)).commit();
                }
            }
        }
    }

    /**
     * Indexes tabItems by child position, relying on loadBottomUI having added exactly one view
     * per item.
     */
    private void updateBottomUI(int position) {
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        TabItem[] tabItems = device.getBottomTabItems();
        for (int i = 0; i < mLayoutTab.getChildCount(); i++) {
            TabItemView tabItemView = (TabItemView) mLayoutTab.getChildAt(i);
            // Only the child at position gets the selected image and text colour; all others are
            // reset to normal. A position outside the child range leaves every tab normal.
            if (i == position) {
                tabItemView.setBottomImg(tabItems[i].getSelectImg());
                tabItemView.setDesTextColor(tabItems[i].getSelectTextColor());
            } else {
                tabItemView.setBottomImg(tabItems[i].getNormalImg());
                tabItemView.setDesTextColor(tabItems[i].getNormalTextColor());
            }
        }
    }


    private void initEvent() {
        mPagerContent.addOnPageChangeListener(MainActivity.this);

        for (int i = 0; i < mLayoutTab.getChildCount(); i++) {
            View child = mLayoutTab.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time from the view's place in mLayoutTab,
                    // and it equals the tab item index because views were added in array order.
                    int index = mLayoutTab.indexOfChild(v);
                    // Fragment switching and highlight update are both done here, because clicks
                    // do not go through the pager's onPageSelected.
                    changeToSelectFragment(index);
                    updateBottomUI(index);
                }
            });
        }
    }

    private void connectToDevice() {
        // No connection is attempted when Bluetooth is not ready or no device is bound.
        if (!BluetoothUtils.checkBluetoothStatus(this)) return;
        if (null == SharedPreferenceService.getBindDeviceInfo()) return;
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if (device != null) {
            // Whether to send 03 to the device is the bound device's own setting, forwarded
            // unchanged to the scan-and-connect.
            mBluetoothCall.connectByScan(device.isNeedSend03ToDevice());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {//捕获返回键，回到home桌面
        // Only the back key's ACTION_DOWN is intercepted; every other event, including back's
        // ACTION_UP, falls through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                ActivityUtils.startHomeLauncher(MainActivity.this);
                // Returning true consumes the key-down, so default back handling does not receive
                // it.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1011 is handled as the Google Fit opening result, as its log line shows.
        // Any result other than RESULT_OK, including cancel, stores false.
        if (requestCode == 1011) {
            LogUtil.i(TAG, "onActivityResult->RequestOpenGoogleFit");
            // The settings fragment may not have been created yet because fragments are made
            // lazily, so the switch update is guarded by a null check.
            SettingsFragment fragment = getSettingsFragment();
            if (resultCode == Activity.RESULT_OK) {
                SharedPreferenceService.setOpenGoogleFit(true);
                if (fragment != null) {
                    fragment.setGoogleFitSwitchState(true);
                }
            } else {
                SharedPreferenceService.setOpenGoogleFit(false);
                if (fragment != null) {
                    fragment.setGoogleFitSwitchState(false);
                }
            }
        }
    }

    //如果用户已经开启了同步到谷歌健康的权限，则开启同步服务
    private void initGoogleFit() {
        if (SharedPreferenceService.isOpenGoogleFit()) {
            GoogleFitnessService.openFitnessService(MainActivity.this);
        }
    }

    private SettingsFragment getSettingsFragment() {
        // Walks every fragment the support manager holds and returns the first SettingsFragment,
        // or null if none has been added.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof SettingsFragment) {
                return (SettingsFragment) fragment;
            }
        }
        return null;
    }
}
