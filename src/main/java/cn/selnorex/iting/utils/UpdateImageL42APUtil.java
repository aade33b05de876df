/*
 * Sends a custom watch face built by the user to the device over Bluetooth through one shared enum
 * instance. start turns the view's icons into device modes, then takes one of two paths: if the
 * crop file from UIUtil.startPhotoZoom exists, it packs that image, computes its CRC, asks the
 * device for an upload address, writes the layout and, 2 seconds later, streams the image;
 * otherwise it appends a microphone color entry and writes the layout alone. pvBluetoothCallback
 * drives each step from the previous command's reply, and the image path ends in
 * iUpdateProgressCallBack; both show a success or failure toast. The layout, packed image, CRC and
 * path flag set in start are fields that these callbacks read, so a later start overwrites what an
 * earlier send's callbacks will see.
 */
package cn.selnorex.iting.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.iting.data.PublicConstant;
import cn.selnorex.iting.view.l42a.CustomWatchFaceL42APCustomView;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.POta;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVOtaCall;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton mode to encapsulate custom dial
 */

public enum UpdateImageL42APUtil {
    INSTANCE;

    private String TAG = UpdateImageL42APUtil.class.getSimpleName();
    PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;
    PVOtaCall pvOtaCall = POta.INSTANCE;
    /**
     * Layout sent to the device; each start builds a new one, and the address reply sends it
     * again.
     */
    private CustomizeWatchFaceBT customizeWatchFaceBT;
    /**
     * Upload address taken from the device's address reply; 0xFFFFFFFF ends the image path without
     * a transfer.
     */
    private long customWatchFaceOTAAddress;
    /**
     * Packed image and its CRC, set only in the image path; the CRC goes with the address request
     * and again as the second argument when the layout is written.
     */
    private byte[] customWatchFaceCRCArray, customWatchFaceTotalBin;
    /**
     * Selects how the SET_CUSTOMIZE_WATCH_FACE_EX reply is handled: true continues to the image
     * transfer, false finishes at once.
     */
    private boolean isOTAPicture = false;

    /**
     * Send custom dial data to the device
     * @param micColor color of the microphone icon
     * @param modeArray icons of the custom dial
     */
    public void start(int micColor, ArrayList<CustomWatchFaceL42APCustomView.Mode> modeArray) {
        customizeWatchFaceBT = new CustomizeWatchFaceBT(3);
        // modeList is null when the view passed no icons; the image path sends the layout with
        // that null list.
        List<CustomizeWatchFaceBT.Mode> modeList = getCustomizeWatchFaceBTModeList(modeArray);
        customizeWatchFaceBT.modeList = modeList;
        if (new File(PublicConstant.Companion.getPATH_CUSTOM_WATCH_FACE_320()).exists()) {
            //data to ota
            isOTAPicture = true;
            customWatchFaceTotalBin = ImageUtil.getImageByteArrayWithHead(null,
                    PublicConstant.Companion.getPATH_CUSTOM_WATCH_FACE_320(), 320, 256, false);
            customWatchFaceCRCArray = ParseUtil.getApolloCrcCheck(customWatchFaceTotalBin);
            pvBluetoothCall.getCustomizeWatchFaceAddressEx(pvBluetoothCallback, customWatchFaceCRCArray);
        } else {
            // data to bt
            if (modeList == null) {
                // A null list is replaced so the microphone entry can be added, and it is assigned
                // to the layout again because the earlier assignment held null.
                modeList = new ArrayList<>();
            }
            customizeWatchFaceBT.modeList = modeList;
            //Add mic color
            CustomizeWatchFaceBT.Mode microPhone = new CustomizeWatchFaceBT.Mode();
            // The microphone entry uses icon type 11 and always comes after the view's icons.
            microPhone.iconType = 11;
            microPhone.color = micColor;
            modeList.add(microPhone);
            isOTAPicture = false;
            // In this path the layout is written with the 4-byte value from
            // ParseUtil.intToByteArray(0x7F, 4) as its second argument, and the reply lands in the
            // SET_CUSTOMIZE_WATCH_FACE_EX case.
            byte[] bAddress = ParseUtil.intToByteArray(0x7F, 4);
            pvBluetoothCall.setCustomizeWatchFaceEx(pvBluetoothCallback, bAddress, customizeWatchFaceBT);
        }
    }

    /**
     * Encapsulate the data into the format required by the device communication
     * @param modeArray icons of the custom dial
     * @return device modes, or null when there are no icons
     */
    private List<CustomizeWatchFaceBT.Mode> getCustomizeWatchFaceBTModeList(ArrayList<CustomWatchFaceL42APCustomView.Mode> modeArray) {
        List<CustomizeWatchFaceBT.Mode> modeList = null;
        // Returns null for null or empty input but an empty list when every icon has a negative
        // iconType and is skipped.
        if (modeArray != null && modeArray.size() > 0) {
            modeList = new ArrayList<>();
            for (CustomWatchFaceL42APCustomView.Mode mode : modeArray) {
                if (mode.iconType < 0) {
                    continue;
                }
                CustomizeWatchFaceBT.Mode modeBT = new CustomizeWatchFaceBT.Mode();
                modeBT.iconType = mode.iconType;
                modeBT.coordinate = mode.realPoint;
                modeBT.size = mode.size;
                modeBT.color = mode.color;
                modeList.add(modeBT);
            }
        }
        return modeList;
    }

    private boolean checkDialogIsShow(DialogFragment dialogFragment) {
        return dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing();
    }

    private void closeDialog(boolean isError) {
    }

    private PVBluetoothCallback pvBluetoothCallback = new PVBluetoothCallback() {
        @Override
        public void onSuccess(Object[] value, int value1, int value2, String valueStr, BluetoothCommandType type) {
            // A reply counts only when value1 equals the array length; a null array, negative
            // count or mismatch goes to onFail and the failure toast.
            if (value1 < 0 || value == null || value1 != value.length) {
                this.onFail("", type);
                return;
            }
            switch (type) {
                case GET_CUSTOMIZE_WATCH_FACE_ADDRESS_EX:
                    // The address is the first element of a long[] in the first slot; after
                    // storing it the layout is written, which leads to the SET case, and any other
                    // slot content sends no further command.
                    if (value.length > 0 && value[0] instanceof long[]) {
                        customWatchFaceOTAAddress = ((long[]) value[0])[0];
                        pvBluetoothCall.setCustomizeWatchFaceEx(pvBluetoothCallback, customWatchFaceCRCArray, customizeWatchFaceBT);
                    }
                    break;
                case SET_CUSTOMIZE_WATCH_FACE_EX:
                    if (isOTAPicture) {
                        // The address 0xFFFFFFFF from the device finishes with a success toast and
                        // no image transfer.
                        if (customWatchFaceOTAAddress == 0xFFFFFFFFL) {
                            closeDialog(false);
                            ViewUtils.showToastSuccess();
                        } else {
                            //Convert address byte [] 4
                            final byte[] bAddress = ParseUtil.longToByteArray(customWatchFaceOTAAddress, 4);
                            //End: 4 bytes + "FACE" 4 bytes
                            byte[] bEnd = new byte[8];

                            byte[] bData = null;
                            try {
                                // getBytes with a charset name declares
                                // UnsupportedEncodingException, hence the try; Java requires UTF-8
                                // support, so bData is set.
                                bData = "FACE".getBytes("utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (bAddress != null && bData != null && customWatchFaceCRCArray != null) {
                                // bEnd keeps 4 zero bytes, and the copy at offset 4 puts the ASCII
                                // bytes of "FACE" in bytes 4 to 7.
                                System.arraycopy(bData, 0, bEnd, 4, bData.length);
                                // The delayed send uses a Handler on the current thread's Looper,
                                // so this reply must arrive on a thread that has one; the image is
                                // then streamed with its address and end marker, and the result
                                // comes to iUpdateProgressCallBack.
                                closeDialog(false);
                                //Delay 2S before transmission
                                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.w(TAG, "准备发送图片到设备");
                                        pvBluetoothCall.updateImage(bAddress, customWatchFaceTotalBin, bEnd, iUpdateProgressCallBack);
                                    }
                                }, 2000);
                            }
                        }
                    } else {
                        // In the layout-only path the SET reply is the last step.
                        closeDialog(false);
                        ViewUtils.showToastSuccess();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFail(String s, BluetoothCommandType type) {
            // Any failed command in either path ends here with the failure toast, and nothing is
            // retried.
            closeDialog(true);
            ViewUtils.showToastFailed();
        }
    };
    /**
     * Only the final result is acted on, with a success or failure toast; the maximum and progress
     * callbacks do nothing.
     */
    private IUpdateProgressCallBack iUpdateProgressCallBack = new IUpdateProgressCallBack() {
        @Override
        public void curUpdateMax(int i) {
        }

        @Override
        public void curUpdateProgress(int i) {
        }

        @Override
        public void updateResult(boolean b) {
            LogUtil.i("testSSS", "P03A上传图片结果：" + b);
            closeDialog(true);
            if (b) {
                ViewUtils.showToastSuccess();
            } else {
                ViewUtils.showToastFailed();
            }
        }
    };
}
