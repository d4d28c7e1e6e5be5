/*
 * Carries one feedback submission of type feedbacks: subject, message body, contact email and
 * phone, an original text, a url, attachment strings and a FeedbackType category. All values pass
 * through setters and bare-named accessors unchanged. toString joins the main text fields into a
 * multi-line block.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.FeedbackType;

@Type(value = "feedbacks")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroFeedback extends BaseResource {
    /**
     * Package-private rather than private, so classes in this package can also write it directly.
     */
    @JsonProperty("attachments")
    String[] attachments;

    /**
     * The JSON name is bug, not content; the accessor and setter keep the Java name.
     */
    @JsonProperty("bug")
    private String content;

    @JsonProperty("email")
    private String email;

    /**
     * Has no JSON name annotation, unlike the fields around it, and toString leaves it out.
     */
    private String localId;

    @JsonProperty("original")
    private String original;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("subject")
    private String subject;

    /**
     * Read from bug_type, so the attribute name differs from the Java name here too.
     */
    @JsonProperty("bug_type")
    private FeedbackType type;

    @JsonProperty("url")
    private String url;

    public String[] attachments() {
        return attachments;
    }

    public String content() {
        return content;
    }

    public String email() {
        return email;
    }

    public String localId() {
        return localId;
    }

    public String original() {
        return original;
    }

    public String phone() {
        return phone;
    }

    public void setAttachments(String[] attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(FeedbackType type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String subject() {
        return subject;
    }

    /**
     * Writes type, subject, email, phone, content, original and url in that order, each preceded
     * by a newline, so the result starts with a line break; unset values print as the text null,
     * and attachments and localId are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append(type);
        sb.append("\n");
        sb.append(subject);
        sb.append("\n");
        sb.append(email);
        sb.append("\n");
        sb.append(phone);
        sb.append("\n");
        sb.append(content);
        sb.append("\n");
        sb.append(original);
        sb.append("\n");
        sb.append(url);

        return sb.toString();
    }

    public FeedbackType type() {
        return type;
    }

    public String url() {
        return url;
    }
}
