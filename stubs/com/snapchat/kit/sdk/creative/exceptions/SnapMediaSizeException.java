package com.snapchat.kit.sdk.creative.exceptions;

/**
 * Stands in for Snap Creative Kit (com.snapchat.kit.sdk, not served): a picture too large to send.
 */
public class SnapMediaSizeException extends Exception {

    public SnapMediaSizeException(String message) {
        super(message);
    }
}
