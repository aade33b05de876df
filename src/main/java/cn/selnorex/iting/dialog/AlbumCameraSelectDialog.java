/*
 * Shows a bottom-anchored sheet with album, camera and cancel choices. initDialog styles the
 * window and registers the three text views as click targets, and onClick routes each tap by view
 * id. Every tap dismisses the sheet first; album or camera then pass the host fragment to AppUtils
 * to start the matching picker.
 */
package cn.selnorex.iting.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseDialog;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;

public class AlbumCameraSelectDialog extends AppBaseDialog {

    @ViewInject(R.id.tv_dialog_album)
    private TextView mTvAlbum;

    @ViewInject(R.id.tv_dialog_camera)
    private TextView mTvCamera;

    @ViewInject(R.id.tv_dialog_cancel)
    private TextView mTvCancel;

    /**
     * Stays null when the protected constructor is used, and then album and camera taps only
     * dismiss.
     */
    private AppBaseFragment mHostFragment;

    protected AlbumCameraSelectDialog(Context context) {
        super(context);
    }

    public AlbumCameraSelectDialog(Context context, AppBaseFragment hostFragment) {
        super(context);
        mHostFragment = hostFragment;
    }

    @Override
    public void initDialog() {
        // getWindow can return null, so the transparent background and bottom gravity are applied
        // only when a window exists.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnClickListener(mTvAlbum, mTvCamera, mTvCancel);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_album_camera_select;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_album:
                dismiss();
                if (mHostFragment != null) {
                    // Album passes request code 1001 and camera passes 1000, so the two requests
                    // carry different codes.
                    AppUtils.openAlbum(mHostFragment, 1001);
                }
                break;
            case R.id.tv_dialog_camera:
                dismiss();
                if (mHostFragment != null) {
                    AppUtils.openCamera(mHostFragment, 1000);
                }
                break;
            case R.id.tv_dialog_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
