package cn.selnorex.architecture.model;

/**
 * Database store of a module; the module's store interface extends this marker.
 */
public interface IDBStore {
}
