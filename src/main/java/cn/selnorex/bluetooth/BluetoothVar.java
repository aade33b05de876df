package cn.selnorex.bluetooth;

import cn.selnorex.bluetooth.mode.CustomizeButtonBT;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;

import java.util.List;

/**
 * What the Bluetooth layer last read from one watch, kept per watch address.
 */
public class BluetoothVar {

    /**
     * Error code of the watch's last refused command (50 = refused during a workout).
     */
    public int blueResultCode;

    public int realTimeSportCount;

    public List<RealTimeSportBT> realTimeSportBTDataList;

    public CustomizeButtonBT upButton;

    public CustomizeButtonBT downButton;

    public CustomizeButtonBT otsButton;

    public CustomizeButtonBT otsLongButton;

    /**
     * Answer of a custom command, assembled from its packets.
     */
    public byte[] customResponseByteArray;
}
