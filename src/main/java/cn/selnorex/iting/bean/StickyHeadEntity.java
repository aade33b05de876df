/*
 * Generic wrapper that pairs a payload of any type with an itemType int, both fixed at
 * construction, so one list can hold header and data rows together.
 */
package cn.selnorex.iting.bean;

/**
 * 粘性头部列表项：itemType 1 为头部，其它为数据项
 */
public class StickyHeadEntity<T> {

    private T data;
    private int itemType;

    public StickyHeadEntity(T data, int itemType) {
        this.data = data;
        this.itemType = itemType;
    }

    public T getData() {
        return data;
    }

    public int getItemType() {
        return itemType;
    }
}
