/*
 * Holds one feedback's id, times, text, reply and attachment string as exchanged with the backend.
 * Only content and attachmentIds have setters, and UserFeedBackPresent fills these two before
 * sending; the other fields can only be read.
 */
package com.belrivo.beacenov.mvp.bean;

/**
 * One feedback as the backend stores it; attachmentIds holds the picture URLs, comma separated.
 */
public class UserFeedback {

    private Long id;
    private String feedTime;
    private String content;
    private String reply;
    private String replyTime;
    /**
     * Null when the feedback was sent without pictures, because UserFeedBackPresent passes null in
     * that case.
     */
    private String attachmentIds;

    public Long getId() {
        return id;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getAttachmentIds() {
        return attachmentIds;
    }

    public void setAttachmentIds(String attachmentIds) {
        this.attachmentIds = attachmentIds;
    }
}
