package cn.selnorex.architecture.model;

/**
 * 远程接口（网络请求）
 */

public interface IRemoteStore {
}
