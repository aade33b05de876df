/*
 * Reports only the position of the clicked city zone item.
 */
package cn.selnorex.iting.listener;

public interface OnL42CityZoneClickListener {
    void onClick(int position);
}
