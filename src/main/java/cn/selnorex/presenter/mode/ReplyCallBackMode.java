package cn.selnorex.presenter.mode;

/**
 * A quick-reply request from the watch.
 * <p>
 * A reply request carries the reply type (0 = SMS), the language, the CRC16 of the chosen reply
 * text, the command code of a built-in reply, a status, and either the sender's name or number
 * (type 0) or, for other types, the text the watch chose itself (a String) or the CRC of the reply
 * it wants (an Integer).
 * <p>
 * A reply-content request carries the type, the slot index and the text.
 */
public class ReplyCallBackMode {

    private int type;
    private String language;
    private int crc;
    private byte command;
    private int status;
    private Object nameOrNumberOrCRC;
    private int index;
    private String content;

    public ReplyCallBackMode(int type, String language, int crc, byte command, int status, Object nameOrNumberOrCRC) {
        this.type = type;
        this.language = language;
        this.crc = crc;
        this.command = command;
        this.status = status;
        this.nameOrNumberOrCRC = nameOrNumberOrCRC;
    }

    public ReplyCallBackMode(int type, int index, String content) {
        this.type = type;
        this.index = index;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getLanguage() {
        return language;
    }

    public int getCrc() {
        return crc;
    }

    public byte getCommand() {
        return command;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The text the watch chose itself, for a reply that is not an SMS; null otherwise.
     */
    public String getFace() {
        if (type != 0 && nameOrNumberOrCRC instanceof String) {
            return (String) nameOrNumberOrCRC;
        }
        return null;
    }

    public Object getNameOrNumberOrCRC() {
        return nameOrNumberOrCRC;
    }

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }
}
