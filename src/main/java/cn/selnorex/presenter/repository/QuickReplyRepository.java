/*
 * Reads, saves and resolves quick-reply texts for a paired device. Each public method wraps its
 * work in an Observable and hands it, with the caller's listener, to the inherited subscribe, so
 * results and thrown PresenterExceptions reach the listener, not the caller. sendReply turns a
 * device reply request into an SMSMode. When no body can be found, it sends a negative response to
 * the device and may keep the contact number in lastSMSNumber. A later sendReplyContent with type
 * 0 then uses that number to address text the device sends afterwards. Custom replies also live as
 * preference values under keys "customize_reply" plus an index, written by sendReplyContent and
 * scanned by getSMSBody.
 */
package cn.selnorex.presenter.repository;

import android.text.TextUtils;

import cn.selnorex.bluetooth.mode.Customize;
import cn.selnorex.commonmodel.exception.PresenterException;
import cn.selnorex.commonmodel.model.ReplyContentMode;
import cn.selnorex.presenter.BaseDataListener;
import cn.selnorex.presenter.BasePresenter;
import cn.selnorex.presenter.PowerContext;
import cn.selnorex.presenter.helper.QuickReplyPresenterHelper;
import cn.selnorex.presenter.mode.ReplyCallBackMode;
import cn.selnorex.presenter.mode.SMSMode;
import cn.selnorex.presenter.util.CRCUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.SMSReplyUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class QuickReplyRepository extends BasePresenter {

    private String TAG = QuickReplyRepository.class.getSimpleName();

    /**
     * Number of the contact whose reply could not be resolved; it starts empty, and
     * sendReplyContent with type 0 refuses to build an SMS while it is still empty.
     */
    private String lastSMSNumber = "";

    /**
     * Set from the request's nameOrCRC value, cast to Integer, when a non-SMS reply ends up with
     * no body.
     */
    private int crcValueKey;

    public QuickReplyRepository(PowerContext powerContext) {
        super(powerContext);
    }

    public void getQuickReplyContent(BaseDataListener<List<ReplyContentMode>> listener) {

        subscribe(Observable
                .just(new Object())
                .map(o -> {

                    // A null or zero count means the device store holds no custom replies, so an
                    // empty list is returned without reading the contents.
                    Integer customizeCount = getPowerContext().getBlueToothStore().getCustomizeCountCRC();
                    if (customizeCount == null || customizeCount == 0) {
                        return new ArrayList<>();
                    }

                    List<Customize> customizeList = getPowerContext().getBlueToothStore().getCustomizeReplyContent(customizeCount);

                    List<ReplyContentMode> replyContentModeList = new ArrayList<>();
                    ReplyContentMode replyContentMode;
                    // Each entry keeps its crc, which lets saveQuickReplyContent later tell stored
                    // entries from new ones.
                    for (Customize mode : customizeList) {
                        replyContentMode = new ReplyContentMode(mode.content);
                        replyContentMode.setCrc(mode.crc);
                        replyContentModeList.add(replyContentMode);
                    }
                    return replyContentModeList;
                })
                , listener);
    }

    public void saveQuickReplyContent(List<ReplyContentMode> replyContentModeList, BaseDataListener<Object> listener) {

        subscribe(Observable
                .just(replyContentModeList)
                .map(list -> {

                    // Per entry: crc with content is updated, crc without content is deleted,
                    // content without crc is added, and an entry with neither is skipped; for
                    // example, a blanked-out stored reply is deleted.
                    for (ReplyContentMode mode : list) {
                        if (mode.hasCRC()) {
                            if (mode.hasContent()) {
                                getPowerContext().getBlueToothStore().updateReplyContent(mode);
                            } else {
                                getPowerContext().getBlueToothStore().deleteReplyContent(mode);
                            }
                        } else {
                            if (mode.hasContent()) {
                                getPowerContext().getBlueToothStore().addReplyContent(mode);
                            }
                        }
                    }

                    // RxJava 2 map may not emit null, so a plain object signals completion to the
                    // listener.
                    return new Object();
                })
                , listener);
    }

    public void sendReply(int type,
                          String language,
                          int smsID,
                          byte command,
                          int status,
                          Object nameOrCRC,
                          BaseDataListener<SMSMode> listener) {

        subscribe(Observable
                        .just(new ReplyCallBackMode(type, language, smsID, command, status, nameOrCRC))
                        .map(new Function<ReplyCallBackMode, SMSMode>() {
                            @Override
                            public SMSMode apply(ReplyCallBackMode replyCallBackMode) throws Exception {
                                // Type 2 takes the code-to-text path of getOldSMSBody; every other
                                // type goes through getSMSBody.
                                return replyCallBackMode.getType() == 2 ? getOldSMSBody(replyCallBackMode) : getSMSBody(replyCallBackMode);
                            }
                        })
                , listener);
    }

    public void sendReplyContent(int fromType, int index, String content, BaseDataListener<SMSMode> listener) {

        subscribe(Observable
                .just(new ReplyCallBackMode(fromType, index, content))
                .map(new Function<ReplyCallBackMode, SMSMode>() {
                    @Override
                    public SMSMode apply(ReplyCallBackMode replyCallBackMode) throws Exception {
                        // Type 0 sends the device's text to the number kept by an earlier failed
                        // reply; with no such number, the device gets response (1, -34) and the
                        // stream fails.
                        if (replyCallBackMode.getType() == 0) {
                            if (TextUtils.isEmpty(lastSMSNumber)) {
                                getPowerContext().getBlueToothStore().sendResponse(1, -34);
                                throw new PresenterException();
                            }
                            return new SMSMode(lastSMSNumber, replyCallBackMode.getContent());
                        }
                        // Other types store the text as a custom slot, e.g. index 3 writes
                        // "customize_reply3", one of the keys getSMSBody scans; the listener gets
                        // an empty SMS.
                        getPowerContext().getPVSPCall().setSPValue("customize_reply" + replyCallBackMode.getIndex(), replyCallBackMode.getContent());
                        return SMSMode.emptySMS();
                    }
                })
                , listener);
    }

    private SMSMode getOldSMSBody(ReplyCallBackMode replyCallBackMode) throws PresenterException {

        String smsBody = SMSReplyUtil.smsCodeToContent(replyCallBackMode.getLanguage(), replyCallBackMode.getCommand());
        // The number is stored before the body check, so it is set even when this request fails.
        lastSMSNumber = QuickReplyPresenterHelper.getContactsNumberByName(getPowerContext().getContext(), (String) replyCallBackMode.getNameOrNumberOrCRC());

        // An empty body tells the device this reply type failed, and the exception ends the stream
        // with an error.
        if (TextUtils.isEmpty(smsBody)) {
            getPowerContext().getBlueToothStore().sendReplyResponse(replyCallBackMode.getType(), false);
            throw new PresenterException();
        }

        // 找出这个名字联系人的电话号码
        String contacts = QuickReplyPresenterHelper.getContactsNumberByName(getPowerContext().getContext(), (String) replyCallBackMode.getNameOrNumberOrCRC());
        return new SMSMode(contacts, smsBody);
    }

    private SMSMode getSMSBody(ReplyCallBackMode replyCallBackMode) throws PresenterException {

        String smsBody = SMSReplyUtil.getString(replyCallBackMode.getLanguage(), replyCallBackMode.getCommand());
        LogUtil.i(TAG, "返回的社交/短信回复 : " + smsBody + ",type: " + replyCallBackMode.getType());

        String backSPBody = "";

        // Slots 1 to 10 are compared by the CRC16 of their UTF-8 text against the request's crc;
        // the scan stops at the first match or the first empty slot, so with slots 1 and 2 filled
        // and slot 3 empty, slots 4 to 10 are never checked.
        for (int i = 1; i <= 10; i++) {
            String spString = (String) getPowerContext().getPVSPCall().getSPValue("customize_reply" + i, 1);
            if (!TextUtils.isEmpty(spString)) {
                if (CRCUtil.stringUTF8ToCRC16(spString) == replyCallBackMode.getCrc()) {
                    backSPBody = spString;
                    break;
                }
            } else {
                // 遇到第一个空的自定义回复就停止查找
                break;
            }
        }

        String replyBody;
        // Body priority is face text first, then the language/command text, then the matching
        // custom slot.
        if (!TextUtils.isEmpty(replyCallBackMode.getFace())) {
            replyBody = replyCallBackMode.getFace();
        } else if (!TextUtils.isEmpty(smsBody)) {
            replyBody = smsBody;
        } else {
            replyBody = backSPBody;
        }

        LogUtil.i(TAG, "社交/短信 body: " + replyBody);

        if (TextUtils.isEmpty(replyBody)) {
            // Type 0 keeps the contact number for sendReplyContent; other types cast nameOrCRC to
            // Integer, so they must carry an Integer there or the cast throws.
            if (replyCallBackMode.getType() == 0) {
                lastSMSNumber = QuickReplyPresenterHelper.getContactsNumberByName(getPowerContext().getContext(), (String) replyCallBackMode.getNameOrNumberOrCRC());
            } else {
                crcValueKey = (Integer) replyCallBackMode.getNameOrNumberOrCRC();
            }
            LogUtil.i(TAG, "社交/短信回复的所有内容都为空：让设备重复内容而不是CRC过来,lastSMSNumber: " + lastSMSNumber + ",nameOrNumberOrCRC: " + replyCallBackMode.getNameOrNumberOrCRC());
            getPowerContext().getBlueToothStore().sendReplyResponse(replyCallBackMode.getType(), false);
            throw new PresenterException();
        } else {
            // 身手机中取号码
            if (replyCallBackMode.getType() == 0) {
                // 找出这个名字联系人的电话号码
                String contacts = QuickReplyPresenterHelper.getContactsNumberByName(getPowerContext().getContext(), (String) replyCallBackMode.getNameOrNumberOrCRC());
                LogUtil.i(TAG, "短信回复的号码是:" + contacts + ",短信回复的内容是: " + replyBody);
                // Only type 0 yields an addressed SMS; a non-empty body of any other type falls
                // through to an empty SMSMode.
                return new SMSMode(contacts, replyBody);
            }

        }
        // 返回没有回复
        return SMSMode.emptySMS();
    }

}
