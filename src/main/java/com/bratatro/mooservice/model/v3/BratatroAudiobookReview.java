/*
 * Maps playback reviews and overrides BratatroReview's like and collect id accessors with fields
 * held in this class. Those two ids carry no JSON annotation, unlike playback, which comes from
 * the "playback" relationship.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * Adds the playback relationship and local like and collect ids to BratatroReview.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("playback_reviews")
public class BratatroAudiobookReview extends BratatroReview {

    /**
     * Starts null, so likeId() and collectId() return null until their setters run.
     */
    private String likeId = null;

    private String collectId = null;

    @Relationship("playback")
    private BratatroPlayback playback;

    public BratatroAudiobookReview () {

    }

    /**
     * Sets only the id; playback and both local ids stay null.
     */
    public BratatroAudiobookReview (String id) {
        this.id = id;
    }

    @Override
    public String collectId () {
        return collectId;
    }

    @Override
    public String likeId () {
        return likeId;
    }

    public BratatroPlayback playback () {
        return playback;
    }

    @Override
    public void setCollectId (String collectId) {
        this.collectId = collectId;
    }

    @Override
    public void setLikeId (String likeId) {
        this.likeId = likeId;
    }

    public void setPlayback (BratatroPlayback playback) {
        this.playback = playback;
    }
}
