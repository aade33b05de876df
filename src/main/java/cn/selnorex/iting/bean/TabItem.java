/*
 * Immutable description of one tab: a title, normal and selected image values, normal and selected
 * text colors, a type, and the Fragment class the tab stands for.
 */
package cn.selnorex.iting.bean;

import androidx.fragment.app.Fragment;

public class TabItem {

    private int title;
    private int normalImg;
    private int selectImg;
    private int normalTextColor;
    private int selectTextColor;
    private int type;
    /**
     * Holds a Class rather than a Fragment, so no Fragment exists until some caller creates one;
     * the wildcard bound lets only Fragment subclasses through at compile time.
     */
    private Class<? extends Fragment> fragmentClass;

    /**
     * Argument order is title, normal then selected image, normal then selected text color, then
     * type; since all are ints, the compiler won't catch a swapped pair.
     */
    public TabItem(int title, int normalImg, int selectImg, int normalTextColor, int selectTextColor, int type, Class<? extends Fragment> fragmentClass) {
        this.title = title;
        this.normalImg = normalImg;
        this.selectImg = selectImg;
        this.normalTextColor = normalTextColor;
        this.selectTextColor = selectTextColor;
        this.type = type;
        this.fragmentClass = fragmentClass;
    }

    public int getTitle() {
        return title;
    }

    public int getNormalImg() {
        return normalImg;
    }

    public int getSelectImg() {
        return selectImg;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public int getSelectTextColor() {
        return selectTextColor;
    }

    public int getType() {
        return type;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }
}
