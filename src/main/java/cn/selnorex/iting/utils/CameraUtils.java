/*
 * Configures a legacy Camera before preview. It picks the supported preview size closest to the
 * view, sets an optional focus mode, and applies both in a single setParameters call.
 */
package cn.selnorex.iting.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import java.util.List;

/**
 * 相机预览参数设置
 */
public class CameraUtils {

    /**
     * 按预览控件的大小选最接近的预览尺寸，并设置对焦模式
     *
     * @param focusMode 对焦模式，null 或相机不支持时不设置
     * @param portrait  预览是否为竖屏（竖屏时预览尺寸的宽高与控件相反）
     */
    public static void setCameraPreviewParams(Activity activity, Camera camera, SurfaceView surfaceView,
                                              String focusMode, boolean portrait) {
        Camera.Parameters parameters = camera.getParameters();
        // Before layout the view reports a size of 0, so the screen size is used instead.
        int viewWidth = surfaceView.getWidth() > 0 ? surfaceView.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int viewHeight = surfaceView.getHeight() > 0 ? surfaceView.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        // 预览尺寸以横屏给出
        int targetWidth = portrait ? viewHeight : viewWidth;
        int targetHeight = portrait ? viewWidth : viewHeight;
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            float targetRatio = (float) targetWidth / targetHeight;
            float bestDiff = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The aspect-ratio difference is multiplied by 1000 and the width difference
                // divided by 1000, so the ratio decides and width only breaks near-ties. For a
                // 1920x1080 target, a 1920x1080 size scores 0, 1280x720 scores 0.64 and 1600x1200
                // scores about 444.8.
                float diff = Math.abs((float) size.width / size.height - targetRatio) * 1000
                        + Math.abs(size.width - targetWidth) / 1000f;
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        // If the camera lists no preview sizes, it keeps its current preview size.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        camera.setParameters(parameters);
    }
}
