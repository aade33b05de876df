package com.snapchat.kit.sdk.creative.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.snapchat.kit.sdk.creative.models.SnapPhotoContent;

/**
 * Stands in for Snap Creative Kit (com.snapchat.kit.sdk, not served): hands a picture to the
 * Snapchat app as a share intent. The file goes out through the app's file provider with the
 * authority {@code <package>.snapchat.fileprovider}.
 */
public class SnapCreativeKitApi {

    public static final String SNAPCHAT_PACKAGE = "com.snapchat.android";

    private final Context context;

    public SnapCreativeKitApi(Context context) {
        this.context = context;
    }

    public void send(SnapPhotoContent content) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".snapchat.fileprovider",
                content.getSnapPhoto().getPhotoFile());
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(SNAPCHAT_PACKAGE)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("SnapCreativeKitApi", "Snapchat is not installed");
        }
    }
}
