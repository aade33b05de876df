/*
 * Values arrive as an untyped Object array, so each receiver casts them in the order its caller
 * agreed.
 */
package cn.selnorex.iting.listener;

/**
 * 通用点击回调，参数由调用方约定
 */
public interface OnClickListener {
    void onClick(Object[] values);
}
