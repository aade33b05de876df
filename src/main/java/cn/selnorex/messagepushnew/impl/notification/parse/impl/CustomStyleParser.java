/*
 * Recovers title and content for notifications drawn with a custom RemoteViews layout, filling
 * only what earlier parsing left empty. It reads the private action list of the content view by
 * reflection, tracks the text and visibility set on each view id, and collects the texts of views
 * still visible in the order they first received text. If more than four texts remain, the layout
 * is treated as too complex and nothing is changed; otherwise the first text can become the title
 * and the next the content.
 */
package cn.selnorex.messagepushnew.impl.notification.parse.impl;

import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;
import cn.selnorex.messagepushnew.impl.notification.model.RemoteModel;
import cn.selnorex.messagepushnew.impl.notification.parse.Parser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parse Custom Notification Style
 */
public class CustomStyleParser implements Parser {

    /**
     * Upper bound on visible texts a layout may yield before parse gives up; five or more texts
     * leave the mode untouched.
     */
    private static final int MOST_CUSTOM_CHILD_COUNT = 4;

    private static final String ACTIONS = "mActions";
    private static final String ACTION_VIEW_ID = "viewId";
    private static final String ACTION_METHOD_NAME = "methodName";
    private static final String ACTION_VALUE = "value";
    private static final String METHOD_SET_TEXT = "setText";
    private static final String METHOD_SET_VISIBILITY = "setVisibility";

    @Override
    public void parse(StatusBarNotification statusBarNotification, NotificationMode mode) {
        if (statusBarNotification.getNotification().contentView != null) {
            List<String> result = parseRemoteViewContent(statusBarNotification.getNotification().contentView);
            if (result.size() > MOST_CUSTOM_CHILD_COUNT) {
                return;
            }

            Iterator<String> iterator = result.iterator();
            // One iterator is shared, so content takes the text after the one used as title; if a
            // title was already set, the first text goes to content instead.
            if (TextUtils.isEmpty(mode.getTitle()) && iterator.hasNext()) {
                mode.setTitle(iterator.next());
            }

            // Content is filled only when both content and detail are empty, so a detail set by an
            // earlier parser blocks this fallback.
            if (TextUtils.isEmpty(mode.getContent()) && TextUtils.isEmpty(mode.getDetail()) && iterator.hasNext()) {
                mode.setContent(iterator.next());
            }
        }
    }

    private List<String> parseRemoteViewContent(RemoteViews remoteView) {
        List<RemoteModel> remoteModels = new ArrayList<>();

        // Any reflection failure inside this block is caught below and returns the models gathered
        // so far, so the result may be partial or empty.
        try {
            Field mActionsField = RemoteViews.class.getDeclaredField(ACTIONS);
            mActionsField.setAccessible(true);

            List<Object> mActions = (List<Object>) mActionsField.get(remoteView);

            for (Object action : mActions) {
                Object value = null;
                Object methodName = null;
                int id = 0;

                Field[] fs = action.getClass().getDeclaredFields();
                for (Field f : fs) {
                    f.setAccessible(true);
                    if (f.getName().equals(ACTION_VALUE)) {
                        value = f.get(action);
                    } else if (f.getName().equals(ACTION_METHOD_NAME)) {
                        methodName = f.get(action);
                    }
                }

                // The view id is declared on the action's superclass, so its fields are searched
                // separately; if no such field is found, id stays 0.
                Class<?> levelType = action.getClass().getSuperclass();
                if (levelType != null) {
                    Field[] fs2 = levelType.getDeclaredFields();
                    for (Field field2 : fs2) {
                        field2.setAccessible(true);
                        if (field2.getName().equals(ACTION_VIEW_ID)) {
                            id = field2.getInt(action);
                        }
                    }
                }

                if (isTextField(methodName) && value != null) {
                    onTextAdd(remoteModels, id, value.toString());
                } else if (isVisibleField(methodName) && value != null) {
                    // The value is converted through its string form, so an Integer such as 8
                    // parses back to 8.
                    onTextViewVisibility(remoteModels, id, Integer.valueOf(value.toString()));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return getRemoteViewContent(remoteModels);
    }

    /**
     * A repeated setText on the same id overwrites the earlier text but keeps that view's original
     * position in the list.
     */
    private void onTextAdd(List<RemoteModel> remoteModels, int id, String strValue) {
        boolean isAdd = true;
        for (RemoteModel remote : remoteModels) {
            if (remote.getId() == id) {
                remote.setText(strValue);
                isAdd = false;
                break;
            }
        }

        if (isAdd) {
            remoteModels.add(new RemoteModel(id, strValue));
        }
    }

    /**
     * Visibility is applied only to ids that already have text; a visibility action that comes
     * before any setText for that id is dropped.
     */
    private void onTextViewVisibility(List<RemoteModel> remoteModels, int id, int strValue) {
        for (RemoteModel remote : remoteModels) {
            if (remote.getId() == id) {
                remote.setVisible(strValue);
                break;
            }
        }
    }

    private List<String> getRemoteViewContent(List<RemoteModel> remoteModels) {
        List<String> result = new ArrayList<>();
        for (RemoteModel remote : remoteModels) {
            // List order is kept, so the first visible text here is the one parse offers as title.
            if (remote.isVisible()) {
                result.add(remote.getText());
            }
        }

        return result;
    }

    private boolean isTextField(Object filed) {
        return filed != null && filed.equals(METHOD_SET_TEXT);
    }

    private boolean isVisibleField(Object filed) {
        return filed != null && filed.equals(METHOD_SET_VISIBILITY);
    }
}
