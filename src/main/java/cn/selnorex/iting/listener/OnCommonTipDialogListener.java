/*
 * Two argument-free callbacks for a tip dialog's confirm and cancel choices.
 */
package cn.selnorex.iting.listener;

public interface OnCommonTipDialogListener {
    void onOK();

    void onCancel();
}
