/*
 * Holds one feedback submission's subject, email, phone, content and FeedbackType, each set on its
 * own by a setter with no validation. The public key constants are plain strings that no code in
 * this class reads.
 */
package com.bratatro.mooservice.model.bratatro.domain;

import com.bratatro.mooservice.data.FeedbackType;

public class FeedbackInfo {

    public static final String SUBJECT_KEY = "subject";
    public static final String BUG_KEY = "bug";
    public static final String PHONE_KEY = "phone";
    public static final String EMAIL_KEY = "email";
    public static final String TYPE_KEY = "type";

    private String subject;
    private String email;
    private String phone;
    private String content;

    private FeedbackType feedbackType;

    public String getContent () {
        return content;
    }

    public String getEmail () {
        return email;
    }

    /**
     * Returns the title taken from the stored FeedbackType, not the FeedbackType object. It throws
     * NullPointerException when setFeedbackType was never called or was given null.
     */
    public String getFeedbackType () {
        return feedbackType.getTypeTitle();
    }

    public String getPhone () {
        return phone;
    }

    public String getSubject () {
        return subject;
    }

    public void setContent (String content) {
        this.content = content;
    }

    public void setEmail (String email) {
        this.email = email;
    }

    public void setFeedbackType (FeedbackType feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setPhone (String phone) {
        this.phone = phone;
    }

    public void setSubject (String subject) {
        this.subject = subject;
    }

}
