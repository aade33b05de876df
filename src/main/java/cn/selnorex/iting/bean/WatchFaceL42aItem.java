/*
 * Item holding an image Uri plus isCustom and isCircle flags, all public and writable.
 */
package cn.selnorex.iting.bean;

import android.net.Uri;

public class WatchFaceL42aItem {

    public Uri imgUri;
    public boolean isCustom;
    public boolean isCircle;

    /**
     * Leaves both flags false.
     */
    public WatchFaceL42aItem(Uri imgUri) {
        this.imgUri = imgUri;
    }

    public WatchFaceL42aItem(Uri imgUri, boolean isCustom) {
        this.imgUri = imgUri;
        this.isCustom = isCustom;
    }

    /**
     * Returns this so the call can be chained onto a constructor, as in new WatchFaceL42aItem(uri,
     * true).setCircle(true).
     */
    public WatchFaceL42aItem setCircle(boolean isCircle) {
        this.isCircle = isCircle;
        return this;
    }
}
