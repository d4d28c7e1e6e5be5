/*
 * Represents one notification read from JSON by map, with a getter for each field and no setters.
 * The category and the review status each arrive twice, as an int key and as a separate string
 * key. The class is Serializable, so an instance can pass through Java object serialization.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MooBizNotification implements Serializable{
    @JsonProperty("content")
    String  content;
    /**
     * Filled from the created_at key. Its getter keeps the field's spelling, getCreateAt.
     */
    @JsonProperty("created_at")
    String  createAt;
    @JsonProperty("id")
    int	id;
    @JsonProperty("link")
    String  link;
    @JsonProperty("notify_category")
    int     notifyCategory;
    @JsonProperty("notify_category_string")
    String notifyCategoryString;
    @JsonProperty("review_status")
    int     reviewStatus;
    @JsonProperty("review_status_string")
    String  reviewStatusString;
    @JsonProperty("title")
    String  title;


    /**
     * Any parse exception yields null without logging, so the caller cannot tell a malformed
     * payload from any other failure.
     */
    public static MooBizNotification map(String response) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(response, MooBizNotification.class);
        } catch (Exception e) {
            return null;
        }
    }

    //Methods
    public String getContent() {
        return content;
    }
    public String getCreateAt() {
        return createAt;
    }
    public int getId() {
        return id;
    }
    public String getLink() {
        return link;
    }
    public int getNotifyCategory() {
        return notifyCategory;
    }
    public String getNotifyCategoryString() {
        return notifyCategoryString;
    }
    public int getReviewStatus() {
        return reviewStatus;
    }
    public String getReviewStatusString() {
        return reviewStatusString;
    }
    public String getTitle() {
        return title;
    }
}
