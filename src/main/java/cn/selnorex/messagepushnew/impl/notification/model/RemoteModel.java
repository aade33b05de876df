package cn.selnorex.messagepushnew.impl.notification.model;

import android.view.View;

/**
 * A text view of a custom notification layout: its id, its text and whether it is shown.
 */
public class RemoteModel {
    private final int mId;
    private String mText;
    private int mVisible = View.VISIBLE;

    public RemoteModel(int id, String text) {
        mId = id;
        mText = text;
    }

    public int getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setVisible(int visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible == View.VISIBLE;
    }
}
