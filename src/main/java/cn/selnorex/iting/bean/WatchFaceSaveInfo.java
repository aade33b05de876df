package cn.selnorex.iting.bean;

/**
 * 自定义表盘的保存状态
 */
public class WatchFaceSaveInfo {

}
