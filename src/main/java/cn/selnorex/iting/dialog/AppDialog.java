/*
 * Base DialogFragment for two-button dialogs. onCreate applies a frameless style, and
 * onViewCreated injects the annotated fields and sends the ok and cancel text views to one
 * handler. That handler runs the matching DialogClickListener if one is set and then dismisses,
 * and the dismissal reaches the optional OnDismissListener. A subclass layout must contain both
 * tv_dialog_ok and tv_dialog_cancel, because both are used right after injection.
 */
package cn.selnorex.iting.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.DialogClickListener;
import cn.selnorex.iting.view.CustomTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:
 * 该类作为自定义dialog的基类
 */
public class AppDialog extends DialogFragment {

    @ViewInject(R.id.tv_dialog_cancel)
    CustomTextView mNegativeTextView;

    @ViewInject(R.id.tv_dialog_ok)
    CustomTextView mPositiveTextView;

    //设置dialog是否消失的监听
    private OnDismissListener mOnDismissListener;
    //设置按钮的点击事件
    private DialogClickListener mPositiveListener;
    private DialogClickListener mNegativeListener;


    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.DialogStyleNew);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses can read their injected fields only after calling super.onViewCreated,
        // because injection happens here.
        x.view().inject(this, view);
        mPositiveTextView.setOnClickListener(this::onButtonClicked);
        mNegativeTextView.setOnClickListener(this::onButtonClicked);
    }

    /**
     * Dismisses after every click, even when no listener is set; the listener runs first, while
     * the dialog is still showing.
     */
    void onButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                if (mNegativeListener != null) {
                    mNegativeListener.OnClick();
                }
                break;
            case R.id.tv_dialog_ok:
                if (mPositiveListener != null) {
                    mPositiveListener.OnClick();
                }
                break;
        }
        dismiss();
    }

    /**
     * 获取positive按钮
     */
    protected CustomTextView getPositiveTextView() {
        return mPositiveTextView;
    }


    /**
     * 获取negative按钮
     */
    protected CustomTextView getNegativeTextView() {
        return mNegativeTextView;
    }

    /**
     * 设置positive按钮的点击事件
     */
    public void setPositiveButtonClickListener(DialogClickListener positiveListener) {
        mPositiveListener = positiveListener;
    }

    /**
     * 设置negative按钮的点击事件
     */
    public void setNegativeButtonClickListener(DialogClickListener negativeListener) {
        mNegativeListener = negativeListener;
    }

    public interface OnDismissListener {
        /**
         * dialog消失调用
         */
        void onDismiss();
    }

    //showDialog
    public void show(FragmentManager fragmentManager) {
        // Uses the concrete class name as the fragment tag, so each subclass gets its own tag.
        this.show(fragmentManager, getClass().getName());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework's own dismissal handling, so a dialog closed by the back key or
        // an outside touch also notifies the listener.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }
}
