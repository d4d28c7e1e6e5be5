/*
 * Maps a comment of type "playback_comments" that overrides the review accessors of
 * BratatroComment. They are backed by the "playback_reviews" relationship declared in this class.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("playback_comments")
public class BratatroAudiobookComment extends BratatroComment {

    /**
     * Declared as BratatroReview so the overrides keep the parent's signature.
     */
    @Relationship("playback_reviews")
    private BratatroReview review;

    @Override
    public BratatroReview getReview () {
        return review;
    }

    @Override
    public void setReview (BratatroReview review) {
        this.review = review;
    }
}
