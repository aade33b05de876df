/*
 * Builds a NotificationMode from a StatusBarNotification in fixed stages. It first fills the base
 * fields, including the template, which is read next. It then applies the style-specific parser
 * chosen by the template name, then a custom-view parser only if all three texts are still empty,
 * and finally sets the composite id. The five sub-parsers are created once and reused on every
 * call.
 */
package cn.selnorex.messagepushnew.impl.notification.parse;

import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;
import cn.selnorex.messagepushnew.impl.notification.parse.impl.BaseInfoParser;
import cn.selnorex.messagepushnew.impl.notification.parse.impl.BigTextStyleParser;
import cn.selnorex.messagepushnew.impl.notification.parse.impl.CustomStyleParser;
import cn.selnorex.messagepushnew.impl.notification.parse.impl.InboxStyleParser;
import cn.selnorex.messagepushnew.impl.notification.parse.impl.MessagingStyleParser;

public class NotificationParser {

    private static final String TEMPLATE_INBOX = "InboxStyle";
    private static final String TEMPLATE_MESSAGE = "MessagingStyle";
    private static final String TEMPLATE_BIG_TEXT = "BigTextStyle";

    private BaseInfoParser mBaseInfoParser = new BaseInfoParser();
    private BigTextStyleParser mBigTextStyleParser = new BigTextStyleParser();
    private InboxStyleParser mInboxStyleParser = new InboxStyleParser();
    private MessagingStyleParser mMessagingStyleParser = new MessagingStyleParser();
    private CustomStyleParser mCustomStyleParser = new CustomStyleParser();

    public NotificationMode parseNotification(StatusBarNotification sbn, boolean isAddOrUpdate) {
        // A fresh mode is built for each call, so values from earlier notifications never carry
        // over.
        NotificationMode mode = new NotificationMode();
        mode.setAddOrUpdate(isAddOrUpdate);

        parseBaseInfo(sbn, mode);
        // The order matters: the template comes from base info, and the custom stage checks texts
        // filled by the earlier stages.
        parseTemplateInfo(sbn, mode);
        parseCustomInfo(sbn, mode);

        mode.setId(parseId(sbn));

        return mode;
    }

    private void parseBaseInfo(StatusBarNotification sbn, NotificationMode mode) {
        mBaseInfoParser.parse(sbn, mode);
    }

    private void parseTemplateInfo(StatusBarNotification sbn, NotificationMode mode) {
        String template = mode.getTemplate();

        // Matching is by substring in this order, so a name containing "BigTextStyle" always uses
        // the big-text parser. A template matching none of the three leaves the base texts as they
        // are.
        if (template.contains(TEMPLATE_BIG_TEXT)) {
            mBigTextStyleParser.parse(sbn, mode);
        } else if (template.contains(TEMPLATE_INBOX)) {
            mInboxStyleParser.parse(sbn, mode);
        } else if (template.contains(TEMPLATE_MESSAGE)) {
            mMessagingStyleParser.parse(sbn, mode);
        }
    }

    private void parseCustomInfo(StatusBarNotification sbn, NotificationMode mode) {
        // TextUtils.isEmpty treats null and "" alike, so the custom parser runs only when every
        // text is missing or empty.
        boolean needCustomParse = TextUtils.isEmpty(mode.getTitle())
                && TextUtils.isEmpty(mode.getDetail())
                && TextUtils.isEmpty(mode.getContent());

        if (needCustomParse) {
            mCustomStyleParser.parse(sbn, mode);
        }
    }

    /**
     * Joins package name, numeric id and tag with no separator. For example, package "com.a", id
     * 12 and tag "x" give "com.a12x", and with no tag the result is "com.a12". Posts and removals
     * of the same notification therefore share an id that the merger can pair.
     */
    public String parseId(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        String id = sbn.getId() + "";

        String tag = sbn.getTag();
        if (!TextUtils.isEmpty(tag)) {
            id += tag;
        }

        return packageName + id;
    }
}
