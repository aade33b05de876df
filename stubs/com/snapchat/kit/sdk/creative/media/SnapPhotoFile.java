package com.snapchat.kit.sdk.creative.media;

import java.io.File;

/**
 * Stands in for Snap Creative Kit (com.snapchat.kit.sdk, not served): a picture file checked for sending.
 */
public class SnapPhotoFile {

    private final File file;

    SnapPhotoFile(File file) {
        this.file = file;
    }

    public File getPhotoFile() {
        return file;
    }
}
