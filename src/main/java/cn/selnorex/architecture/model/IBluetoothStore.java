package cn.selnorex.architecture.model;

/**
 * Bluetooth store of a module; the module's store interface extends this marker.
 */
public interface IBluetoothStore {
}
