/*
 * Shows a tip dialog with an optional title, a description and cancel and ok buttons, sized to
 * three quarters of the screen width. Callers configure it through chained setters, which write
 * straight into the injected views and return the dialog, and attach an OnCommonTipDialogListener.
 * Each button tap dismisses first and then calls onCancel or onOK. initDialog applies the title
 * resource given to the constructor and registers both buttons.
 */
package cn.selnorex.iting.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseDialog;
import cn.selnorex.iting.listener.OnCommonTipDialogListener;
import cn.selnorex.iting.utils.DeviceUtils;

import org.xutils.view.annotation.ViewInject;

public class CommonTipDialog extends AppBaseDialog {

    @ViewInject(R.id.tv_des)
    private TextView mTvDes;

    @ViewInject(R.id.tv_cancel)
    private TextView mTvCancel;

    @ViewInject(R.id.tv_ok)
    private TextView mTvOk;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.view_line)
    private View mViewLine;

    private OnCommonTipDialogListener mDialogListener;

    /**
     * String resource id for the title; the default 0 leaves the layout's own title in place.
     */
    private int mTitle;
    public CommonTipDialog(Context context) {
        super(context);
    }

    public CommonTipDialog(Context context, int title) {
        super(context);
        this.mTitle = title;
    }

    @Override
    public void initDialog() {
        // Resource ids are positive, so this check skips the default 0 instead of passing it to
        // setText.
        if(mTitle > 0) {
            mTvTitle.setText(mTitle);
        }
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Multiplies before dividing, so integer division loses less: a screen 1080 pixels
            // wide gives 1080 * 3 / 4 = 810 pixels.
            dialogWindow.setLayout(DeviceUtils.getScreenWidth() * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnClickListener(mTvOk, mTvCancel);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_common_tip;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Dismissal is requested before the listener runs, for both buttons.
                dismiss();
                if (mDialogListener != null) {
                    mDialogListener.onCancel();
                }
                break;
            case R.id.tv_ok:
                dismiss();
                if (mDialogListener != null) {
                    mDialogListener.onOK();
                }
                break;
            default:
                break;
        }
    }

    public CommonTipDialog setDialogListener(OnCommonTipDialogListener dialogListener) {
        mDialogListener = dialogListener;
        return this;
    }

    public CommonTipDialog setCustomTitle(int resId) {
        mTvTitle.setText(resId);
        return this;
    }

    public CommonTipDialog goneTitle() {
        mTvTitle.setVisibility(View.GONE);
        return this;
    }

    /**
     * Also makes the description visible, so the layout can keep it hidden until text is set; the
     * String overload below does the same.
     */
    public CommonTipDialog setDes(int resId) {
        mTvDes.setVisibility(View.VISIBLE);
        mTvDes.setText(resId);
        return this;
    }

    public CommonTipDialog setDes(String des) {
        mTvDes.setVisibility(View.VISIBLE);
        mTvDes.setText(des);
        return this;
    }


    /**
     * Hides the divider along with the cancel button, so the ok button is left on its own.
     */
    public CommonTipDialog goneCancel() {
        mTvCancel.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        return this;
    }

    public CommonTipDialog setCancelText(int resId) {
        mTvCancel.setText(resId);
        return this;
    }

    public CommonTipDialog setCancelTextColor(int resId) {
        mTvCancel.setTextColor(resId);
        return this;
    }

    public CommonTipDialog setOKText(int resId) {
        mTvOk.setText(resId);
        return this;
    }

    public CommonTipDialog setOKTextColor(int color) {
        mTvOk.setTextColor(color);
        return this;
    }
}
