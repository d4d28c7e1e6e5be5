/*
 * Models a JSON:API resource of type "playbackactivity" that jsonapi-converter fills in. Three
 * lists are resolved from the document's relationships, while the percentage list arrives as an
 * ordinary attribute. Unknown attributes are skipped instead of failing the read. The getters drop
 * the get prefix, so Jackson reaches the data through the annotated fields and the set methods.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

@Type("playbackactivity") @JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroPlaybacksActivity extends BaseResource {

    @Relationship("finished_playbacks")
    private List<BratatroPlayback> finishedPlaybacks;

    public List<BratatroPlayback> finishedPlaybacks() {
        return finishedPlaybacks;
    }

    @Relationship("playback_records")
    private List<BratatroPlaybackRecord> playbackRecords;

    public List<BratatroPlaybackRecord> playbackRecords() {
        return playbackRecords;
    }

    public void setFinishedPlaybacks(List<BratatroPlayback> finishedPlaybacks) {
        this.finishedPlaybacks = finishedPlaybacks;
    }

    public void setPlaybackRecords(List<BratatroPlaybackRecord> playbackRecords) {
        this.playbackRecords = playbackRecords;
    }

    /**
     * The wire name is "daily_playbacks", but the resolved resources are goal records, which
     * callers read through goalRecords().
     */
    @Relationship("daily_playbacks")
    private List<BratatroGoalRecord> goalRecords;

    public List<BratatroGoalRecord> goalRecords() {
        return goalRecords;
    }

    public void setGoalRecords(List<BratatroGoalRecord> goalRecords) {
        this.goalRecords = goalRecords;
    }

    /**
     * This is a plain attribute rather than a relationship: the list is read inline from the
     * resource's attributes, not matched against included resources.
     */
    @JsonProperty("playback_percentages")
    private List<BratatroReadingPercentage> playbackPercentages;

    public List<BratatroReadingPercentage> playbackPercentages() {
        return playbackPercentages;
    }

    public void setPlaybackPercentages(List<BratatroReadingPercentage> playbackPercentages) {
        this.playbackPercentages = playbackPercentages;
    }

}
