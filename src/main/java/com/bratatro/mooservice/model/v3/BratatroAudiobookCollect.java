/*
 * Maps a collect of type "collects" whose audiobookReview accessors override those of
 * BratatroCollect. They are backed by the "playback_review" relationship declared in this class.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("collects")
public class BratatroAudiobookCollect extends BratatroCollect {

    /**
     * The two overrides below read and write this field, so callers typed as BratatroCollect get
     * this relationship.
     */
    @Relationship("playback_review")
    private BratatroAudiobookReview audiobookReview;

    @Override
    public BratatroAudiobookReview audiobookReview () {
        return audiobookReview;
    }

    @Override
    public void setAudiobookReview (BratatroAudiobookReview audiobookReview) {
        this.audiobookReview = audiobookReview;
    }
}
