package cn.selnorex.messagepush;

/**
 * Which push protocol the bound watch speaks: the "perfect" one (messages keyed by id, removals
 * supported), the W04D one, or the new/old social one of the other watches.
 */
public class MessagePushType {
    private static final int TYPE_NEW = 0;
    private static final int TYPE_PERFECT_SOCIAL = 1;
    private static final int TYPE_W04D = 2;

    private final int mType;

    private MessagePushType(int type) {
        mType = type;
    }

    public static MessagePushType ofPerfectSocial() {
        return new MessagePushType(TYPE_PERFECT_SOCIAL);
    }

    public static MessagePushType ofW04d() {
        return new MessagePushType(TYPE_W04D);
    }

    public static MessagePushType ofNew() {
        return new MessagePushType(TYPE_NEW);
    }

    public boolean isPerfect() {
        return mType == TYPE_PERFECT_SOCIAL;
    }

    public boolean isW04d() {
        return mType == TYPE_W04D;
    }
}
