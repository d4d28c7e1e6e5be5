/*
 * Model of a "notifications" resource with a title, content, type, read flag, link and
 * notification time. It is filled either by the JSON:API converter from the annotated fields or by
 * copying from a MooBizNotification. The copy maps that source's numeric review status to the read
 * flag. Times stay as unparsed strings.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.moobiz.MooBizNotification;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("notifications")
public class BratatroNotification extends BaseResource {

    @JsonProperty("title")
    private String title;

    @JsonProperty("content")
    private String content;

    @JsonProperty("notification_type")
    private String notificationType;

    @JsonProperty("is_read")
    private boolean isRead;

    @JsonProperty("link")
    private String link;

    @JsonProperty("notified_at")
    private String notifiedAt;

    public BratatroNotification() {
    }

    public BratatroNotification(String id) {
        this.id = id;
    }

    /**
     * Copies each field from the source notification. The id is turned into text with
     * String.valueOf, so an id of 42 becomes "42".
     */
    public BratatroNotification(MooBizNotification notification) {
        this.id = String.valueOf(notification.getId());
        this.title = notification.getTitle();
        this.content = notification.getContent();
        this.notificationType = notification.getNotifyCategoryString();
        // Any review status other than 0 counts as read. A status of 0 gives false, and a status
        // of 1 or 2 gives true.
        this.isRead = notification.getReviewStatus() == 0 ? false : true;
        this.link = notification.getLink();
        this.notifiedAt = notification.getCreateAt();
    }

    /* Getter */

    public String content() {
        return content;
    }

    public boolean isRead() {
        return isRead;
    }

    public String link() {
        return link;
    }

    public String notificationType() {
        return notificationType;
    }

    public String notifiedAt() {
        return notifiedAt;
    }

    /* Setter */

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsRead(boolean read) {
        isRead = read;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setNotifiedAt(String notifiedAt) {
        this.notifiedAt = notifiedAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String title() {
        return title;
    }
}
