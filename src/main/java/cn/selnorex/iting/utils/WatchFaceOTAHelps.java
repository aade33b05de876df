/*
 * Builds a custom watch-face image and pushes it to the bound watch over Bluetooth.
 * sendWatchFaceInfoToWatch merges the chosen or default background with an overlay, saves and
 * rereads it as bytes, computes their CRC, records it in the LitePal database, then asks the watch
 * for its custom face slot. The shared pvBluetoothCallback chains the next steps: the get reply
 * stores the face number and address and sends the set command, and the set reply starts
 * POta.updateImage. Its progress and result go to the single registered WatchFaceOTAState. Image
 * bytes, CRC, number and address live in fields of one singleton between these calls, so they
 * belong to whichever transfer started last.
 */
package cn.selnorex.iting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.bluetooth.util.ParseUtil;
import cn.selnorex.db.mode.CustomWatchFaceInfoDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.data.PublicConstant;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.POta;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;

import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

public class WatchFaceOTAHelps {
    private static final String TAG = "WatchFaceOTAHelps";
    private Context mContext;
    /**
     * The single listener for every stage; registering again replaces it, and each callback is
     * skipped while it is null.
     */
    private WatchFaceOTAState watchFaceOTAState;
    /**
     * Eagerly created singleton shared by all callers of getInstance.
     */
    private static WatchFaceOTAHelps instance = new WatchFaceOTAHelps();
    /**
     * CRC of mImgBytes from OtaUtil.crc16; it is sent with both Bluetooth commands and copied to
     * the start of the name block for the transfer.
     */
    private byte[] mCrc;
    private byte[] mImgBytes;
    /**
     * Face number from the watch's get reply; its low byte goes into index 2 of the name block.
     */
    private long customWatchFaceNumber;
    /**
     * Target address from the watch; only values from 0 to 4294967294 let the transfer start.
     */
    private long mCustomWatchFaceAddress;
    protected static PVBluetoothCall mBluetoothCall = PBluetooth.INSTANCE;

    public static WatchFaceOTAHelps getInstance() {
        return instance;
    }

    public void registWatchFaceOTAState(WatchFaceOTAState watchFaceOTAState) {
        this.watchFaceOTAState = watchFaceOTAState;
    }

    /**
     * Stage callbacks for one transfer. Failures in image preparation, either Bluetooth command or
     * the transfer result reach otaFailed. An address outside the accepted range reports
     * otaSuccess(false) instead.
     */
    public interface WatchFaceOTAState
    {
        /**
         * 准备就绪
         */
        public void otaReady();
        /***
         * 升级成功或则失败回调
         * @param isSuccess
         */
        public void otaSuccess(boolean isSuccess);

        /**
         * 当前升级的进度
         * @param progress
         */
        public void otaCurUpdateProgress(int progress);
        /**
         * 升级的最大进度
         * @param max
         */
        public void otaCurUpdateMax(int max);

        /**
         * 升级失败
         */
        public void otaFailed();
    }

    //生成背景
    private String[] createBgBitmap(Context context, String bgImgPath) {
        // Both layers are decoded at 200 dp square, using the user image or the default artwork
        // when the path is empty, and merged with the setting_watch_face_merge_bg overlay. The
        // result is scaled to a square of pixes[0] on each side and written as BMP to one fixed
        // temp path that every call reuses. The method returns that path and a Base64 copy of the
        // scaled bitmap, or null on an IOException.
        try{
            int radiusBg = PixeUtils.dip2px(context, 200);
            Bitmap bitmapBg = null;
            //获取背景图片
            if (!TextUtils.isEmpty(bgImgPath)) {
                bitmapBg = ImageUtil.getBitmap(bgImgPath, radiusBg, radiusBg);
            } else {
                bitmapBg = ImageUtil.getBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.watch_bj_default),
                        radiusBg,
                        radiusBg);
            }

            Bitmap bitmapMarginBg = ImageUtil.getBitmap(context, R.mipmap.setting_watch_face_merge_bg, radiusBg, radiusBg);
            Bitmap mergeBitmap = ImageUtil.mergeBitmap(bitmapBg, bitmapMarginBg);
            //保存到本地
            File imageBigFile = new File(PublicConstant.Companion.getPATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP());
            if (!imageBigFile.exists()) {
                imageBigFile.createNewFile();
            }
            int[] pixes = ConfigUtils.getHeightWidthPixelSize();
            Bitmap saveBitmap = Bitmap.createScaledBitmap(mergeBitmap, pixes[0], pixes[0], true);
            ImageUtil.saveToBMP(saveBitmap, PublicConstant.Companion.getPATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP());
            String bitmapBase64 = ImageUtil.bitmapToBase64(saveBitmap);
            return new String[]{PublicConstant.Companion.getPATH_WATCH_FACE_TAKE_PHOTO_BIG_TEMP(), bitmapBase64};
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 发送自定义表盘图片信息到手环
     */
    public void sendWatchFaceInfoToWatch(Context context, String bgUrl) {
        LogUtil.i(TAG, "本地图片地址： " + bgUrl);
        // The context is kept in a field for setReConnectBle.
        mContext = context;
        int[] pixes = ConfigUtils.getHeightWidthPixelSize();
        String[] strings = createBgBitmap(context, bgUrl);
        if(strings == null){//生成背景图片失败
            if (watchFaceOTAState != null) {
                watchFaceOTAState.otaFailed();
            }
            return;
        }
        String imgPath = strings[0];
        String bitmapBase64 = strings[1];
        // The saved image is read back as bytes sized to pixes[0] by pixes[1]. These bytes are
        // both the CRC input and the payload of the later transfer.
        mImgBytes = ImageUtil.getImageByteArray(imgPath, pixes[0], pixes[1]);
        if (mImgBytes == null) {//获取字节数组失败
            if (watchFaceOTAState != null) {
                watchFaceOTAState.otaFailed();
            }
            return;
        }
        mCrc = OtaUtil.crc16(mImgBytes);
        LogUtil.i(TAG, "CRC的值：  " + (new Gson()).toJson(mCrc));

        // The database write runs asynchronously and does not hold up the Bluetooth request. The
        // request passes 0 and the CRC, and its reply arrives in pvBluetoothCallback.
        checkAndSaveWatchFaceDB(bgUrl, bitmapBase64, mCrc);//保存到数据库中
        mBluetoothCall.getCustomizeWatchFace(pvBluetoothCallback, 0, mCrc);
    }

    /**
     * 检查数据库中是否存在，存在就删除,再保存新的自定义表盘
     *
     * @param bgUrl
     * @param bitmapBase64
     * @param mCrc
     */
    public void checkAndSaveWatchFaceDB(String bgUrl,
                                               String bitmapBase64,
                                               byte[] mCrc) {
        // The account's existing records are loaded on the io scheduler. Back on the main thread,
        // the new record is saved first and then each earlier record with an equal CRC is deleted,
        // so one image is kept once per account. The list was loaded before the save, so the new
        // record is never among those deleted, and errors are only printed.
        String accountId = SharedPreferenceService.getAccountId();

        Flowable.just(1).map(new Function<Integer, ArrayList<CustomWatchFaceInfoDB>>() {
            @Override
            public ArrayList<CustomWatchFaceInfoDB> apply(Integer integer) throws Exception {
                ArrayList<CustomWatchFaceInfoDB> customWatchFaceList = new ArrayList<>(20);
                List<CustomWatchFaceInfoDB> customWatchFaceInfoDBS = LitePal.where("accountId = ?", accountId)
                        .find(CustomWatchFaceInfoDB.class);
                if(customWatchFaceInfoDBS != null && customWatchFaceInfoDBS.size() > 0){
                    customWatchFaceList.addAll(customWatchFaceInfoDBS);
                }
                return customWatchFaceList;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<CustomWatchFaceInfoDB>>() {
                    @Override
                    public void accept(ArrayList<CustomWatchFaceInfoDB> customWatchFaceInfoDBS) throws Exception {
                        int size = customWatchFaceInfoDBS.size();
                        CustomWatchFaceInfoDB watchFaceInfoDB = saveWatchFaceDB(bgUrl, bitmapBase64, mCrc);
                        //进行判断去重
                        for (int index = 0; index < size; index++) {
                            CustomWatchFaceInfoDB customWatchFaceInfoDB = customWatchFaceInfoDBS.get(index);
                            if(customWatchFaceInfoDB != null && customWatchFaceInfoDB.getCrc() != null && watchFaceInfoDB.getCrc() != null && Arrays.equals(customWatchFaceInfoDB.getCrc(), watchFaceInfoDB.getCrc())){
                                LitePal.delete(CustomWatchFaceInfoDB.class, customWatchFaceInfoDB.getId());
                            }
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 保存自定义表盘数据
     *
     * @param bgUrl
     * @param bitmapBase64
     * @param mCrc
     */
    private CustomWatchFaceInfoDB saveWatchFaceDB(String bgUrl, String bitmapBase64, byte[] mCrc) {
        // The same bgUrl is stored as both the online and local path, and the device id is null
        // when no device is bound. The record is saved synchronously, and the CRC of the returned
        // object is used for the duplicate check.
        CustomWatchFaceInfoDB dbInfo = new CustomWatchFaceInfoDB();
        dbInfo.setAccountId(SharedPreferenceService.getAccountId());
        BindDeviceInfo bindDeviceInfo = SharedPreferenceService.getBindDeviceInfo();
        dbInfo.setDeviceId(bindDeviceInfo != null ? bindDeviceInfo.getDeviceId() : null);
        dbInfo.setBitmapBase64(bitmapBase64);
        dbInfo.setOnLineBgImgPath(bgUrl);
        dbInfo.setLocalBgImgPath(bgUrl);
        dbInfo.setCrc(mCrc);
        dbInfo.save();
        return dbInfo;
    }

    /**
     * 发送自定义表盘信息到蓝牙
     */
    private void sendDataToWatch() {
        // The set command is sent whichever way the range check goes. isOk tells the watch whether
        // the address fell within 0 to 4294967294, and the command uses protocol type 2.
        CustomizeWatchFaceBT customizeWatchFaceBT = new CustomizeWatchFaceBT();
        customizeWatchFaceBT.protocolType = 2;
        boolean isOk;
        if (mCustomWatchFaceAddress < 4294967295L && mCustomWatchFaceAddress >= 0) {
            isOk = true;
        } else {
            isOk = false;
        }
        mBluetoothCall.setCustomizeWatchFace(pvBluetoothCallback, 0, isOk, mCrc, customizeWatchFaceBT);
    }

    /**
     * Public so it can be handed to the presenter; replies are routed by command type, and other
     * types are ignored.
     */
    public PVBluetoothCallback pvBluetoothCallback = new PVBluetoothCallback() {
        @Override
        public void onSuccess(Object[] responses, int code, int index, String msg, BluetoothCommandType type) {
            switch (type) {
                case GET_CUSTOMIZE_WATCH_FACE:
                    LogUtil.i(TAG, "获取自定义表盘成功");
                    // The get reply carries a long array with the face number at index 0 and the
                    // address at index 1. Both are stored before sendDataToWatch reads them.
                    long[] customizeWatchFace = (long[]) responses[0];
                    customWatchFaceNumber = customizeWatchFace[0];
                    mCustomWatchFaceAddress = customizeWatchFace[1];
                    sendDataToWatch();
                    break;
                case SET_CUSTOMIZE_WATCH_FACE:
                    // Same range test as sendDataToWatch. An address of 0x00100000 starts the
                    // transfer, while 4294967295 or a negative value only reports
                    // otaSuccess(false).
                    if (mCustomWatchFaceAddress < 4294967295L && mCustomWatchFaceAddress >= 0) {//设置自定义表盘成功，启动进行OTA
                        if (watchFaceOTAState != null) {
                            watchFaceOTAState.otaReady();
                        }
                        // The address is narrowed to an int and packed into 4 bytes, so only its
                        // low 32 bits reach the OTA call.
                        byte[] bytesAdd = ParseUtil.intToByteArray((int) mCustomWatchFaceAddress, 4);
                        // The 8-byte name block holds the CRC from index 0, the face number's low
                        // byte at index 2 and the five UTF-8 bytes of UFACE at indices 3 to 7. For
                        // a two-byte CRC {0x12, 0x34} and face number 3, it becomes {0x12, 0x34,
                        // 0x03, U, F, A, C, E}.
                        byte[] bytesNameAdd = new byte[8];
                        String customizeWatchFaceDfuName = "UFACE";
                        byte[] bytesDfuName = null;
                        try {
                            bytesDfuName = customizeWatchFaceDfuName.getBytes("utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.arraycopy(mCrc, 0, bytesNameAdd, 0, mCrc.length);//crc
                        bytesNameAdd[2] = (byte)customWatchFaceNumber;//第三个字节存放的是表盘数量编号
                        // The transfer starts only when the name encodes to exactly 5 bytes. The
                        // bound device's MAC is set on PSP before POta.updateImage sends mImgBytes
                        // to the packed address.
                        if (bytesDfuName != null && bytesDfuName.length == 5) {//dfuName
                            System.arraycopy(bytesDfuName, 0, bytesNameAdd, 3, 5);
                            PSP.INSTANCE.setMAC(SharedPreferenceService.getBindDeviceMac());
                            POta.INSTANCE.updateImage(AppUtils.getDfuName(), bytesAdd, mImgBytes, bytesNameAdd, new IUpdateProgressCallBack() {
                                // Progress and maximum values are forwarded unchanged. A true
                                // updateResult maps to otaSuccess(true) and a false one to
                                // otaFailed.
                                @Override
                                public void curUpdateProgress(int i) {
                                    //当前升级进度
                                    if (watchFaceOTAState != null) {
                                        watchFaceOTAState.otaCurUpdateProgress(i);
                                    }
                                }


                                @Override
                                public void curUpdateMax(int i) {
                                    //当前升级最大进度
                                    if (watchFaceOTAState != null) {
                                        watchFaceOTAState.otaCurUpdateMax(i);
                                    }
                                }

                                @Override
                                public void updateResult(boolean b) {
                                    //传输结果
                                    if (watchFaceOTAState != null) {
                                        if (b) {
                                            watchFaceOTAState.otaSuccess(true);
                                        } else {
                                            watchFaceOTAState.otaFailed();
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        LogUtil.i(TAG, "设置自定义表盘成功: " + mCustomWatchFaceAddress);
                        if (watchFaceOTAState != null) {
                            watchFaceOTAState.otaSuccess(false);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onFail(String s, BluetoothCommandType type) {
            // A failure of either command, get or set, ends the flow with otaFailed.
            if (watchFaceOTAState != null) {
                watchFaceOTAState.otaFailed();
            }
        }
    };

    /**
     * 开启重连
     */
    private void setReConnectBle() {
        // Turns on auto-reconnect for the bound MAC. It starts a scan-based connect only when
        // BluetoothUtils reports Bluetooth usable and no current connection, with the argument
        // taken from the bound device type's IWatchDevice. It depends on mContext having been set
        // by sendWatchFaceInfoToWatch.
        mBluetoothCall.setIsAutoReconnect(SharedPreferenceService.getBindDeviceMac(), true);
        IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if (BluetoothUtils.checkBluetoothStatus(mContext, false)
                && !BluetoothUtils.checkBluetoothConnectState(false)) {
            mBluetoothCall.connectByScan(watchDevice.isNeedSend03ToDevice());
        }
    }
}
