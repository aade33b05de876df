/*
 * Shows a loading panel with the app logo, the launcher name and a loading message, all set from
 * resources in the constructor.
 */
package cn.selnorex.iting.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseDialog;

import org.xutils.view.annotation.ViewInject;

public class LoadingDialog extends AppBaseDialog {

    @ViewInject(R.id.iv_icon)
    private ImageView mIvIcon;

    @ViewInject(R.id.tv_app_name)
    private TextView mTvTitle;

    @ViewInject(R.id.tv_msg)
    private TextView mTvMessage;


    public LoadingDialog(@NonNull Context context) {
        super(context);
        // These setters write into injected views, so the views must already be bound when the
        // base constructor returns.
        setIcon(R.mipmap.gonosie_logo);
        setDesTitle(R.string.launcher_name);
        setDesMessage(R.string.s_loading);
        // initDialog is empty in this class, so this call adds no setup.
        initDialog();
    }

    @Override
    public void initDialog() {

    }

    /**
     * Overrides the base setIcon so the image goes into the injected icon view.
     */
    @Override
    public void setIcon(int id) {
        mIvIcon.setImageResource(id);
    }

    public void setDesTitle(int id) {
        mTvTitle.setText(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_progress;
    }

    public void setDesMessage(int id) {
        mTvMessage.setText(id);
    }

}
