/*
 * Models a "collects" resource that can point at a highlight, a review or an audiobook review
 * through three relationship fields, next to a resource_type attribute string. Each relationship
 * field stays null unless its relationship appears in the payload.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("collects")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroCollect extends BaseResource {
    @Relationship("highlight")
    private BratatroHighlight highlight;
    @Relationship("review")
    private BratatroReview review;
    /**
     * The "playback_review" relationship maps to BratatroAudiobookReview.
     */
    @Relationship("playback_review")
    private BratatroAudiobookReview audiobookReview;
    /**
     * Plain attribute string; nothing in this class checks it against which relationship field is
     * filled.
     */
    @JsonProperty("resource_type")
    private String resourceType;


    public BratatroAudiobookReview audiobookReview() {
        return audiobookReview;
    }

    public BratatroHighlight highlight() {
        return highlight;
    }

    public String resourceType() {
        return resourceType;
    }

    public BratatroReview review() {
        return review;
    }

    public void setAudiobookReview(BratatroAudiobookReview audiobookReview) {
        this.audiobookReview = audiobookReview;
    }

    public void setHighlight(BratatroHighlight highlight) {
        this.highlight = highlight;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setReview(BratatroReview review) {
        this.review = review;
    }
}
