package cn.selnorex.messagepushnew.impl.notification.filter;

/**
 * Outcome of the filter chain; the message names the filter that dropped the notification.
 */
public class FilterResult {
    private final boolean mOK;
    private final String mFilterMessage;

    FilterResult(boolean ok, String filterMessage) {
        mOK = ok;
        mFilterMessage = filterMessage;
    }

    public boolean isOK() {
        return mOK;
    }

    public String getFilterMessage() {
        return mFilterMessage;
    }
}
