/*
 * Lets the user move and zoom a photo inside a crop frame and writes the cropped result to a file.
 * The activity's intent supplies the source path, the destination path, the size limits, the
 * aspect ratio and whether the crop is circular. initView loads the image into the crop view;
 * touches are blocked until the load-complete callback enables them. Tapping done or save crops,
 * writes a JPEG and closes with RESULT_OK; any load or crop failure closes with RESULT_CANCELED.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

public class PhotoCutFragment extends AppBaseFragment implements TransformImageView.TransformImageListener {

    private static final String TAG = "PhotoCutFragment";
    @ViewInject(R.id.iv_title_right_first)
    private ImageView mImgSave;//保存图片
    @ViewInject(R.id.tv_done)
    private TextView mTvDone;
    private GestureCropImageView mGestureCropImageView;
    @ViewInject(R.id.ucrop)
    private UCropView mUcropView;
    /**
     * Stays false until onLoadComplete; the touch listener reads it to block gestures on an image
     * that isn't ready.
     */
    private boolean mCanTouchEnable = false;

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.move_and_zoom,false);
        mGestureCropImageView = mUcropView.getCropImageView();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();

        // Both paths are required: a missing extra throws and ends the screen with an exception
        // instead of a cancelled result.
        String photoPath = intent.getStringExtra("photo_path");
        if (photoPath == null) {
            throw new RuntimeException("原始图片路径不能为空");
        }
        String cropPath = intent.getStringExtra("crop_path");
        if (cropPath == null) {
            throw new RuntimeException("裁剪结果图路径不能为空");
        }
        // Defaults give a square crop no larger than 300 by 300 pixels, with the rectangular
        // frame.
        int cropMaxWidth = intent.getIntExtra("crop_max_width", 300);
        int cropMaxHeight = intent.getIntExtra("crop_max_height", 300);
        float cropAspect = intent.getFloatExtra("crop_aspect", 1.f);
        boolean isCropCircle = intent.getBooleanExtra("is_crop_circle", false);
        try {
            // A load error cancels the crop and closes the screen.
            mGestureCropImageView.setImageUri(Uri.fromFile(new File(photoPath)), Uri.fromFile(new File(cropPath)));
        } catch (Exception e) {
            e.printStackTrace();
            activity.setResult(Activity.RESULT_CANCELED);
            finishActivity();
            return;
        }
        // These cap the pixel size of the saved image; the aspect ratio fixes the frame shape,
        // e.g. 1.0 for a square.
        mGestureCropImageView.setMaxResultImageSizeX(cropMaxWidth);
        mGestureCropImageView.setMaxResultImageSizeY(cropMaxHeight);
        mGestureCropImageView.setTargetAspectRatio(cropAspect);
        mGestureCropImageView.setScaleEnabled(true);


        OverlayView overlayView = mUcropView.getOverlayView();
        overlayView.setPadding(0,0,0,0);
        // A circular crop dims outside a circle and hides the rectangular frame; a normal crop
        // shows the frame instead.
        overlayView.setCircleDimmedLayer(isCropCircle);
        overlayView.setShowCropGrid(false);
        overlayView.setShowCropFrame(!isCropCircle);
        // 图片加载完成前屏蔽触摸
        mGestureCropImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the crop view gets no gestures while the
                // flag is false.
                return !mCanTouchEnable;
            }
        });
    }


    @Override
    public void initEvent() {
        mGestureCropImageView.setTransformImageListener(this);
        setOnclickListener(mImgSave, mTvDone);
    }

    @Override
    public void clickView(View v) {
        int id = v.getId();
        // The title save icon and the done text do the same thing.
        if (id == R.id.tv_done || id == R.id.iv_title_right_first) {
            cropAndSaveImage();
        }
    }

    private void cropAndSaveImage() {
        // Quality 90 JPEG is written to the crop path given in the intent; the caller gets only
        // RESULT_OK and no data, so it must read that file itself.
        mGestureCropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
                Activity activity = getActivity();
                // getActivity can be null if the fragment was detached while the crop ran in the
                // background.
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                }
                finishActivity();
            }

            @Override
            public void onCropFailure(Throwable t) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                finishActivity();
            }
        });
    }


    @Override
    public void onLoadComplete() {
        // Fades the view to full opacity over 300 ms and then allows touches.
        mUcropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        mCanTouchEnable = true;
    }

    @Override
    public void onLoadFailure(Exception e) {
        e.printStackTrace();
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        finishActivity();
    }

    @Override
    public void onRotate(float currentAngle) {

    }

    @Override
    public void onScale(float currentScale) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_photo_cut;
    }

}
