/*
 * Three-column wheel results: onSelect fires while scrolling and onEndSelect on confirm, with null
 * for hidden columns.
 */
package cn.selnorex.iting.listener;

public interface OnWheelSelectListener {
    void onSelect(String first, String second, String third);

    void onEndSelect(String first, String second, String third);
}
