package cn.selnorex.presenter.logic;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.mode.CustomizeButtonBT;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.TimeUtil;

/**
 * Sends crown and time-zone commands with itself as the callback, then forwards each result,
 * chosen by command type, to one listener.
 */
public class CrownSettingBlueManager implements PVBluetoothCallback {

  private PowerContext mPowerContext;
  private OnCrownSettingBlueListener mCrownListener;

  /**
   * Set this before sending any request, because the callbacks call the listener without a null
   * check.
   */
  public void setOnCrownSettingBlueListener(OnCrownSettingBlueListener crownListener) {
    this.mCrownListener = crownListener;
  }

  public CrownSettingBlueManager(PowerContext presenter) {
    this.mPowerContext = presenter;
  }

  /**
   * Get crown type of the wristband.
   */
  public void getCrownType() {
    mPowerContext.getPVBluetoothCall().getCustomizeButton(CrownSettingBlueManager.this, (byte)0);
  }

  /**
   * Set crown click function.
   * @param click Single click function.
   * @param longClick Long click function.
   * @param doubleClick Double click function.
   * @param longTwoClick The third function(long click) function.
   * @param isLeft Is the left hand has the crown.
   */
  public void setCrownType(int click, int longClick, int doubleClick, int longTwoClick, boolean isLeft) {
    mPowerContext.getPVBluetoothCall().setCustomizeButton(CrownSettingBlueManager.this, click, longClick, doubleClick, longTwoClick, isLeft);
  }

  public void setTimeZone(String pickerTimeZone, String pickerId) {
    // Only the first three entries of the returned array are sent, so it must hold at least three.
    int[] timeZone = TimeUtil.getTimeZone4City(pickerTimeZone);
    mPowerContext.getPVBluetoothCall().setTimeZone(CrownSettingBlueManager.this, timeZone[0], timeZone[1], timeZone[2], pickerId);
  }

  public void getTimeZone() {
    mPowerContext.getPVBluetoothCall().getTimeZone(CrownSettingBlueManager.this);
  }

  @Override
  public void onSuccess(Object[] obj, int result, int type, String mac,
      BluetoothCommandType action) {
    BluetoothVar bluetoothVar = PBluetooth.INSTANCE.getBluetoothVarByMAC(mac);
    if (BluetoothCommandType.GET_COMMAND_CODE_APP_KEY_SETTING == action) {
      // Crown values come from the cached state of the device with this MAC, not from obj.
      // upButton, downButton, otsButton and otsLongButton map to click, long click, double click
      // and the third function, in that order.
      mCrownListener.onCrownTypeObtain(bluetoothVar.upButton, bluetoothVar.downButton, bluetoothVar.otsButton, bluetoothVar.otsLongButton);
    } else if (BluetoothCommandType.SET_COMMAND_CODE_APP_KEY_SETTING == action) {
      mCrownListener.onCrownTypeSetSuccess();
    }
    else if (BluetoothCommandType.SET_TIME_ZONE == action) {
      mCrownListener.onSetTimeZoneSuccess();
    }
    else if (BluetoothCommandType.GET_TIME_ZONE == action) {
      mCrownListener.onObtainTimeZoneSuccess();
    }
  }

  @Override
  public void onFail(String mac, BluetoothCommandType action) {
    // Failures of any other command are ignored.
    if (BluetoothCommandType.GET_COMMAND_CODE_APP_KEY_SETTING == action ||
        BluetoothCommandType.SET_COMMAND_CODE_APP_KEY_SETTING == action
        || BluetoothCommandType.SET_TIME_ZONE == action
        || BluetoothCommandType.GET_TIME_ZONE == action) {
      // Failures of all four commands share this one callback, so the listener tells them apart by
      // action.
      mCrownListener.onCrownTypeSyncFail(action);
    }
  }

  public interface OnCrownSettingBlueListener {

    /**
     * Obtain crown type of a wristband.
     * @param click Single click function.
     * @param longClick Long click function.
     * @param doubleClick Double click function.
     * @param longTwoClick The third function(long click) function.
     */
    void onCrownTypeObtain(CustomizeButtonBT click, CustomizeButtonBT longClick, CustomizeButtonBT doubleClick, CustomizeButtonBT longTwoClick);

    /**
     * Set crown type success.
     */
    void onCrownTypeSetSuccess();

    /**
     * Obtain/Set crown type or time zone fail.
     * @param action {@link BluetoothCommandType#GET_COMMAND_CODE_APP_KEY_SETTING}, {@link BluetoothCommandType#SET_COMMAND_CODE_APP_KEY_SETTING},
     *               {@link BluetoothCommandType#SET_TIME_ZONE} or {@link BluetoothCommandType#GET_TIME_ZONE}
     */
    void onCrownTypeSyncFail(BluetoothCommandType action);

    void onObtainTimeZoneSuccess();

    void onSetTimeZoneSuccess();
  }

}
