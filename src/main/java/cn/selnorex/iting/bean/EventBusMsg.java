/*
 * Message envelope: an int type selects the meaning and an optional Object payload rides along.
 * The one-argument constructor leaves the payload null, and receivers must cast it themselves.
 */
package cn.selnorex.iting.bean;

public class EventBusMsg {

    private int msgType;
    private Object object;

    public EventBusMsg(int msgType) {
        this.msgType = msgType;
    }

    public EventBusMsg(int msgType, Object object) {
        this.msgType = msgType;
        this.object = object;
    }

    public int getMsgType() {
        return msgType;
    }

    public Object getObject() {
        return object;
    }
}
