/*
 * Save result callbacks: success passes the file path and Uri, and failure passes nothing.
 */
package cn.selnorex.iting.listener;

import android.net.Uri;

public interface OnViewSaveListener {
    void onSaveSuccess(String path, Uri uri);

    void onSaveFailed();
}
