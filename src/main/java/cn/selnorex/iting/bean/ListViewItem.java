/*
 * Parcelable, so selection lists can travel in a Bundle or Intent. writeToParcel and the Parcel
 * constructor must use the same field order: text, resource id, the two flags as bytes, then the
 * tag array. CREATOR is the entry point Android uses to rebuild instances.
 */
package cn.selnorex.iting.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单选列表的一项：文字（或文字资源）、是否显示单选框及是否选中，tag 携带调用方的附加数据
 */
public class ListViewItem implements Parcelable {

    public String leftText;
    public int leftTextResId;
    public boolean showRadio;
    public boolean isSelect;
    public Object[] tag;

    public ListViewItem(int leftTextResId) {
        this.leftTextResId = leftTextResId;
    }

    protected ListViewItem(Parcel in) {
        leftText = in.readString();
        leftTextResId = in.readInt();
        showRadio = in.readByte() != 0;
        isSelect = in.readByte() != 0;
        // Uses this class's loader to rebuild the tag elements; each element must be a type a
        // Parcel can write, or writeArray throws at runtime.
        tag = in.readArray(ListViewItem.class.getClassLoader());
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ListViewItem showRadio(boolean showRadio, boolean isSelect) {
        this.showRadio = showRadio;
        this.isSelect = isSelect;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(leftText);
        dest.writeInt(leftTextResId);
        // Each boolean goes out as one byte and is read back as != 0.
        dest.writeByte((byte) (showRadio ? 1 : 0));
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeArray(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ListViewItem> CREATOR = new Creator<ListViewItem>() {
        @Override
        public ListViewItem createFromParcel(Parcel in) {
            return new ListViewItem(in);
        }

        @Override
        public ListViewItem[] newArray(int size) {
            return new ListViewItem[size];
        }
    };
}
