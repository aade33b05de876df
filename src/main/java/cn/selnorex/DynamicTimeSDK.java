package cn.selnorex;

import android.content.Context;

import cn.selnorex.encrypt.EncryptUtil;
import cn.selnorex.interfaces.ResultCallBack;
import cn.selnorex.manager.BluetoothManager;
import cn.selnorex.manager.DynamicTimeManager;

public enum DynamicTimeSDK {

    INSTANCE;

    public static final int POINTER_TYPE_STRAIGHT = 0;

    public static final int POINTER_TYPE_BENDING = 1;

    /**
     * It specifies the position where the registration interface is called
     * @param context
     *
     */
    public void initDynamicTime(Context context){
        // Registration is checked before the device, and both checks run on every call.
        EncryptUtil.INSTANCE.checkIsRegistered(context);
        BluetoothManager.INSTANCE.checkDevice();
    }

    /**
     *
     * Initializing Data
     */
    public void initData() {
        DynamicTimeManager.INSTANCE.init();
    }


    /**
     *
     * @param type 0 == POINTER_TYPE_STRAIGHT;  1 == POINTER_TYPE_BENDING;
     * @param callBack
     */
    public void startDynamicTime(int type, ResultCallBack callBack){
        // type is passed on unchecked; use POINTER_TYPE_STRAIGHT or POINTER_TYPE_BENDING.
        DynamicTimeManager.INSTANCE.start(type, callBack);
    }

    /**
     *
     * @param pressure
     */
    public void setParam(int[] pressure){
        DynamicTimeManager.INSTANCE.setParam(pressure);
    }


    public String getVersion(){
        // Fixed string returned as is.
        return "2.0.1";
    }
}
