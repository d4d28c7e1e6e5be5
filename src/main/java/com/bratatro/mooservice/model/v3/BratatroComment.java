/*
 * Models a "comments" resource with the text and posting time as attributes, and with the review
 * it belongs to and the commentating user as relationships. toString prints the text, the time and
 * the user's nickname on separate lines.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("comments")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroComment extends BaseResource {
    @Relationship("reviews")
    private BratatroReview review;
    @JsonProperty("content")
    private String content;
    @JsonProperty("posted_at")
    private String postedAt;
    /**
     * Mapped from the commentator relationship, while the field and its accessors call it user.
     */
    @Relationship("commentator")
    private BratatroUser user;

    public String getContent() {
        return content;
    }

    public String getPostedAt() {
        return postedAt;
    }

    public BratatroReview getReview() {
        return review;
    }

    public BratatroUser getUser() {
        return user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPostedAt(String postedAt) {
        this.postedAt = postedAt;
    }

    public void setReview(BratatroReview review) {
        this.review = review;
    }

    public void setUser(BratatroUser user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Calls user.nickName(), so user must be non-null; content and postedAt print as null when
        // they are absent.
        return "content : " + content + "\n" +
                "postedAt : " + postedAt + "\n" +
                "user nickname : " + user.nickName() + "\n"
                ;
    }
}
