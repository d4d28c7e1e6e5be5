/*
 * Maps a like of type "playback_likes" whose review() returns the "playback_review" relationship,
 * typed as BratatroAudiobookReview.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("playback_likes")
public class BratatroAudiobookLike extends BratatroLike {

    @Relationship("playback_review")
    private BratatroAudiobookReview review;

    /**
     * Narrows the return type to BratatroAudiobookReview.
     */
    @Override
    public BratatroAudiobookReview review(){
        return review;
    }

    /**
     * Accepts only BratatroAudiobookReview, which matches the narrowed field and return type.
     */
    public void setReview (BratatroAudiobookReview review){
        this.review = review;
    }
}
