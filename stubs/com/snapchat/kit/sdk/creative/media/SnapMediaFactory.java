package com.snapchat.kit.sdk.creative.media;

import com.snapchat.kit.sdk.creative.exceptions.SnapMediaSizeException;

import java.io.File;

/**
 * Stands in for Snap Creative Kit (com.snapchat.kit.sdk, not served): checks a picture before it
 * is sent: it must exist and be at most {@link #MAX_PHOTO_BYTES} long.
 */
public class SnapMediaFactory {

    public static final long MAX_PHOTO_BYTES = 15L * 1024 * 1024;

    public SnapPhotoFile getSnapPhotoFromFile(File file) throws SnapMediaSizeException {
        if (!file.isFile()) {
            throw new SnapMediaSizeException("no picture at " + file);
        }
        if (file.length() > MAX_PHOTO_BYTES) {
            throw new SnapMediaSizeException("picture of " + file.length() + " bytes is over " + MAX_PHOTO_BYTES);
        }
        return new SnapPhotoFile(file);
    }
}
