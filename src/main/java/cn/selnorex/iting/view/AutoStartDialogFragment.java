/*
 * A dialog fragment with two buttons that ask AutoStartManager to open the device's auto-start and
 * battery settings, plus a close icon. onCreateView sizes the window and inflates the layout,
 * onStart registers this fragment as the click handler, and onClick handles each button. Any
 * dismissal, by the close icon or otherwise, reaches onDismiss, which notifies the optional
 * OnDismissListener.
 */
package cn.selnorex.iting.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.ViewUtils;

import com.selnorex.autostart.AutoStartManager;

import java.util.Objects;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AutoStartDialogFragment extends DialogFragment implements View.OnClickListener{

    public static final String START_TAG = "AutoStart";

    @ViewInject(R.id.tv_go_auto)
    private TextView tvGoAuto;
    @ViewInject(R.id.tv_go_battery)
    private TextView tvGoBattery;
    @ViewInject(R.id.img_close)
    private ImageView imgClose;

    private OnDismissListener onDismissListener;
    private Dialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The dialog is kept so the close icon can dismiss it later. If it is null here, the close
        // icon does nothing.
        mDialog = getDialog();
        if (mDialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // The width becomes the full screen width in pixels, and the height stays at the
            // window's current layout height. requireNonNull throws if the fragment has no
            // activity or the dialog has no window.
            Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            // 重新设置dialog的大小
            Objects.requireNonNull(mDialog.getWindow())
                    .setLayout(displayMetrics.widthPixels,
                            mDialog.getWindow().getAttributes().height);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setCanceledOnTouchOutside(false);

        }

        // Inflated without a parent, so no container applies layout params to the root element.
        View view = inflater.inflate(R.layout.dialog_fragment_auto, null);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so listeners are attached again on every start,
        // including on a button that setEnableButton had detached.
        tvGoAuto.setOnClickListener(this);
        tvGoBattery.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(onDismissListener != null){
            onDismissListener.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_go_auto:
                // When AutoStartManager reports failure, a toast is shown and the button is greyed
                // and made inert. On success nothing else changes here.
                if(!AutoStartManager.openAutoStart(getContext())){
                    ViewUtils.showToast(R.string.auto_go_fail);
                    setEnableButton(tvGoAuto);
                }
                break;
            case R.id.tv_go_battery:
                if(!AutoStartManager.openBatteryAutoStart(getContext())){
                    ViewUtils.showToast(R.string.auto_go_fail);
                    setEnableButton(tvGoBattery);
                }
                break;
            case R.id.img_close:
                if(mDialog != null){
                    mDialog.dismiss();
                }
                break;
        }
    }

    private void setEnableButton(TextView textView){
        textView.setTextColor(ContextCompat.getColor(getContext(),R.color.gray));
        // setCompoundDrawables draws nothing without bounds, so the drawable gets bounds from its
        // minimum size before it is attached on the right.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_permissions_arrow_enable);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        textView.setCompoundDrawables(null,null,drawable,null);
        textView.setOnClickListener(null);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Callback invoked from onDismiss after the framework's own dismissal handling.
     */
    public interface OnDismissListener {
        void dismiss();
    }
}
