/*
 * Immutable log settings, a debug flag and an optional logger sink, copied from a Builder at build
 * time.
 */
package cn.selnorex.messagepushnew.log;

/**
 * Log settings of the push module, made with {@link Builder}.
 */
public class LogConfig {
    private final boolean mDebug;
    private final MessagePushLogger mMessagePushLogger;

    /**
     * Reads the builder's fields once, so later changes to the builder do not reach this config.
     */
    private LogConfig(Builder builder) {
        mDebug = builder.mDebug;
        mMessagePushLogger = builder.mMessagePushLogger;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public MessagePushLogger getMessagePushLogger() {
        return mMessagePushLogger;
    }

    /**
     * Unset values default to false and null. Each setter returns the builder for chaining, and
     * build can be called again to make independent configs.
     */
    public static class Builder {
        private boolean mDebug;
        private MessagePushLogger mMessagePushLogger;

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setMessagePushLogger(MessagePushLogger logger) {
            mMessagePushLogger = logger;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
