/*
 * Reports the selected text item by its index.
 */
package cn.selnorex.iting.listener;

public interface OnTextSelectListener {
    void onTextSelect(int index);
}
