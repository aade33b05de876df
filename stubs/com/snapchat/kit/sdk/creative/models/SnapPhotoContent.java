package com.snapchat.kit.sdk.creative.models;

import com.snapchat.kit.sdk.creative.media.SnapPhotoFile;

/**
 * Stands in for Snap Creative Kit (com.snapchat.kit.sdk, not served): a picture to send.
 */
public class SnapPhotoContent {

    private final SnapPhotoFile snapPhoto;

    public SnapPhotoContent(SnapPhotoFile snapPhoto) {
        this.snapPhoto = snapPhoto;
    }

    public SnapPhotoFile getSnapPhoto() {
        return snapPhoto;
    }
}
