package com.bilibili.boxing.model.config;

import java.io.Serializable;

/**
 * Stands in for the Boxing picker (com.bilibili.boxing, not served): what the picker picks.
 */
public class BoxingConfig implements Serializable {

    public enum Mode {
        SINGLE_IMG
    }

    private final Mode mode;
    private int mediaPlaceHolderRes;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    public BoxingConfig withMediaPlaceHolderRes(int mediaPlaceHolderRes) {
        this.mediaPlaceHolderRes = mediaPlaceHolderRes;
        return this;
    }
}
