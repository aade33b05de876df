/*
 * Shows a full-screen camera preview and takes photos when IRemoteTakePhotoControl calls arrive
 * through RemoteControlManager. onResume registers this activity and opens the camera, and onPause
 * unregisters it and releases the camera, so the camera is held only while the screen is in the
 * foreground. The preview needs both a camera and a surface, so it starts from whichever comes
 * last: onResume finding a valid surface, or surfaceCreated. Each shot is written as a JPEG
 * through MediaStore, and the preview is then restarted.
 */
package cn.selnorex.iting.camera;

import android.content.ContentValues;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.OutputStream;

import cn.selnorex.presenter.interfaces.IRemoteTakePhotoControl;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.util.LogUtil;

/**
 * Remote camera: shows the back camera and takes a photo when the watch's shutter is pressed
 * (or the preview is tapped); the watch leaving its camera mode closes the screen. Photos go to
 * the phone's picture gallery.
 */
public class CameraActivity extends AppCompatActivity implements IRemoteTakePhotoControl, SurfaceHolder.Callback {

    private static final String TAG = "CameraActivity";

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    /**
     * Set while a capture is running, so a second request from a tap or the watch is dropped
     * instead of calling takePicture again before the first one returns.
     */
    private boolean mIsTaking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown, so the screen doesn't time out
        // between remote shots.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSurfaceView = new SurfaceView(this);
        mSurfaceView.getHolder().addCallback(this);
        // A tap on the preview follows the same path as a remote shutter press.
        mSurfaceView.setOnClickListener(v -> startTakePhoto());
        setContentView(mSurfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RemoteControlManager.INSTANCE.registerRemoteTakePhoto(this);
        try {
            // With no argument, Camera.open opens the first back-facing camera and returns null if
            // there is none; a camera that can't be opened throws RuntimeException, which is
            // caught here.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "camera not available: " + e.getMessage());
        }
        // Both failure cases end here: with no camera there is nothing to show, so the screen
        // closes.
        if (mCamera == null) {
            finish();
            return;
        }
        // After a pause the surface may already exist and surfaceCreated won't fire again, so the
        // preview starts here; on first launch the surface isn't valid yet and surfaceCreated
        // starts it instead.
        if (mSurfaceView.getHolder().getSurface().isValid()) {
            startPreview(mSurfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // Cleared before the camera is released, so the registration never points at an activity
        // that has no camera.
        RemoteControlManager.INSTANCE.registerRemoteTakePhoto(null);
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Reset so that a capture cut off by the release can't leave the flag stuck and block
        // every later shot.
        mIsTaking = false;
        super.onPause();
    }

    @Override
    public void startTakePhoto() {
        // Remote requests may arrive on any thread; posting to the UI thread keeps the
        // test-and-set of mIsTaking and every Camera call on the same thread as the lifecycle
        // methods.
        runOnUiThread(() -> {
            if (mCamera == null || mIsTaking) {
                return;
            }
            mIsTaking = true;
            // Only the JPEG callback is passed; the shutter and raw callbacks are null.
            mCamera.takePicture(null, null, (data, camera) -> {
                savePhoto(data);
                mIsTaking = false;
                // The preview stops after takePicture, so it is restarted here unless onPause has
                // released the camera in the meantime.
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            });
        });
    }

    @Override
    public void endTakePhoto() {
        // finish runs on the UI thread, and the onPause that follows releases the camera.
        runOnUiThread(this::finish);
    }

    private void savePhoto(byte[] jpeg) {
        ContentValues values = new ContentValues();
        // The file name is built from the current time in milliseconds.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert returns null when no row can be created, and in that case nothing is written.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            LogUtil.e(TAG, "no place for the photo");
            return;
        }
        // try-with-resources closes the stream even when the write fails.
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            if (out != null) {
                out.write(jpeg);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "photo not saved: " + e.getMessage());
            // Removes the row inserted above, so a failed write leaves no empty entry behind.
            getContentResolver().delete(uri, null, null);
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // Guards against surfaceCreated running before onResume has opened the camera, or after
        // onPause has released it.
        if (mCamera == null) {
            return;
        }
        try {
            // The Camera API needs the surface bound before startPreview is called.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, "no preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops drawing to a surface that is going away; the camera itself stays open until
        // onPause.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
