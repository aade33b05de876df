package com.bilibili.boxing.model.entity.impl;

import com.bilibili.boxing.model.entity.BaseMedia;

/**
 * Stands in for the Boxing picker (com.bilibili.boxing, not served): a picked picture; the picker
 * makes no thumbnails, so the picture itself serves as one.
 */
public class ImageMedia extends BaseMedia {

    public ImageMedia(String id, String path) {
        super(id, path);
    }

    public String getThumbnailPath() {
        return path;
    }
}
