/*
 * Holds a reply text with a CRC value and an index, and can be passed between Android components
 * as a Parcelable. The parcel carries only crc and then content, read back in that same order.
 * Because index is not written, it is 0 on a copy rebuilt from a parcel.
 */
package cn.selnorex.commonmodel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ReplyContentMode implements Parcelable {

    public String content;
    public int crc;
    public int index;

    public ReplyContentMode(String c) {
        content = c;
    }

    /**
     * Must read in the same order writeToParcel writes, crc first and then content; swapping them
     * would misread the stream.
     */
    protected ReplyContentMode(Parcel in) {
        crc = in.readInt();
        content = in.readString();
    }

    public boolean hasCRC() {
        // Only a positive crc counts, so 0 and any negative value report no CRC.
        return getCrc() > 0;
    }

    public boolean hasContent() {
        // False for both null and an empty string.
        return !TextUtils.isEmpty(content);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public int getCrc() {
        return crc;
    }

    public String getContent() {
        return content;
    }

    public static final Creator<ReplyContentMode> CREATOR = new Creator<ReplyContentMode>() {
        @Override
        public ReplyContentMode createFromParcel(Parcel in) {
            return new ReplyContentMode(in);
        }

        @Override
        public ReplyContentMode[] newArray(int size) {
            return new ReplyContentMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(crc);
        parcel.writeString(content);
    }
}
