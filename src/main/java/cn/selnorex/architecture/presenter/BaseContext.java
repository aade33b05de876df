package cn.selnorex.architecture.presenter;

import android.content.Context;

import cn.selnorex.architecture.model.IBluetoothDevice;
import cn.selnorex.architecture.model.IBluetoothStore;
import cn.selnorex.architecture.model.IDBStore;
import cn.selnorex.architecture.model.ILocalStore;
import cn.selnorex.architecture.model.IRemoteStore;

/**
 * BaseRepository asks for a store on every use and keeps none of them.
 */
public interface BaseContext {

    /**
     * No documentation; it supplies the device whose id and type repositories read.
     */
    IBluetoothDevice getBlueToothDevice();

    /**
     * 通过实现这个接口来管理连接的设备
     *
     * @return
     */
    IBluetoothStore getBlueToothStore();

    /**
     * 获取数据库Store,通过这个接口对数据库进行增删改查
     *
     * @return
     */
    IDBStore getDataBaseStore();

    /**
     * 获取本地IO Store,对本地存储进行读写操作
     *
     * @return
     */
    ILocalStore getLocalStore();

    /**
     * 获取远程请求Store
     *
     * @return
     */
    IRemoteStore getRemoteStore();

    /**
     * 当前实现上下文Context
     * @return
     */
    Context getContext();
}
