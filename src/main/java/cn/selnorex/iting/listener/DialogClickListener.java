/*
 * One no-argument callback, OnClick, through which a dialog click is reported.
 */
package cn.selnorex.iting.listener;

public interface DialogClickListener {
    void OnClick();
}
