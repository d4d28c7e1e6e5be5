/*
 * Models a JSON:API "likes" resource that carries a resource_type string and relationships to a
 * highlight and a review, each resolved from included resources by the jsonapi converter.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("likes")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroLike extends BaseResource {
    /**
     * Both relationships are declared, but which one is filled depends on the response and the
     * other stays null, so check resourceType() or test for null before use.
     */
    @Relationship("highlight")
    private BratatroHighlight highlight;
    @JsonProperty("resource_type")
    private String resourceType;
    @Relationship("review")
    private BratatroReview review;

    public BratatroHighlight highlight() {
        return this.highlight;
    }

    public String resourceType() {
        return this.resourceType;
    }

    public BratatroReview review() {
        return this.review;
    }

    public void setHighlight(BratatroHighlight bratatroHighlight) {
        this.highlight = bratatroHighlight;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setReview(BratatroReview bratatroReview) {
        this.review = bratatroReview;
    }
}
