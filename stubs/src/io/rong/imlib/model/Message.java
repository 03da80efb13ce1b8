// Stand-in for the RongCloud IM library (not served): one message as the IM service delivers it.
package io.rong.imlib.model;

public class Message {
    public enum SentStatus {
        FAILED
    }

    private String senderUserId;
    private int messageId;
    private String extra;
    private SentStatus sentStatus;
    private MessageContent content;

    public String getSenderUserId() {
        return senderUserId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public MessageContent getContent() {
        return content;
    }
}
