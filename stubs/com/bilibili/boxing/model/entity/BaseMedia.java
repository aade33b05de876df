package com.bilibili.boxing.model.entity;

import java.io.Serializable;

/**
 * Stands in for the Boxing picker (com.bilibili.boxing, not served): a picked media file.
 */
public abstract class BaseMedia implements Serializable {

    protected final String id;
    protected final String path;

    public BaseMedia(String id, String path) {
        this.id = id;
        this.path = path;
    }
}
