/*
 * Immutable notification built in two steps: the Builder collects the values, and build copies
 * them into a new MessageBT whose fields are all final. The id and operation must be given to the
 * Builder's constructor. The other values are optional and are set through chained calls.
 */
package cn.selnorex.bluetooth.mode;

import java.util.Date;

/**
 * A notification for the watch (call, missed call, SMS, app message) in the newer message
 * protocol. Built with {@link Builder}.
 */
public class MessageBT {

    /**
     * Message id, or the action for a new message.
     */
    public final int id;

    /**
     * 0 call / SMS, 1 add, 2 delete
     */
    public final byte operation;

    public final String title;

    public final String content;

    public final Date dateTime;

    public final String phoneNumber;

    public final byte messageType;

    /**
     * Private, so build is the only way to get an instance. Each field is read from the builder
     * once, so later builder calls leave this message unchanged.
     */
    private MessageBT(Builder builder) {
        id = builder.id;
        operation = builder.operation;
        title = builder.title;
        content = builder.content;
        dateTime = builder.dateTime;
        phoneNumber = builder.phoneNumber;
        messageType = builder.messageType;
    }

    public static class Builder {
        /**
         * Required, so they are fixed when the builder is made. Any optional value never set stays
         * null, or 0 for messageType.
         */
        private final int id;
        private final byte operation;
        private String title;
        private String content;
        private Date dateTime;
        private String phoneNumber;
        private byte messageType;

        public Builder(int id, byte operation) {
            this.id = id;
            this.operation = operation;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * The Date is stored as given, not copied.
         */
        public Builder dateTime(Date dateTime) {
            this.dateTime = dateTime;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder messageType(byte messageType) {
            this.messageType = messageType;
            return this;
        }

        /**
         * Each call returns a new message holding the builder's current values, so one builder can
         * make several messages.
         */
        public MessageBT build() {
            return new MessageBT(this);
        }
    }
}
