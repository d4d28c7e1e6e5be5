/*
 * Maps a JSON:API resource of type "activity" that groups three relationship lists: daily readings
 * typed as BratatroGoalRecord, finished readings and reading records. It also holds
 * reading_percentages, which is read as an attribute, not a relationship. Unknown attributes are
 * ignored.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("activity")
public class BratatroActivity extends BaseResource {

    /**
     * The JSON relationship name "daily_readings" differs from the field name goalRecords and its
     * accessor.
     */
    @Relationship("daily_readings")
    private List<BratatroGoalRecord> goalRecords;

    @Relationship("finished_readings")
    private List<BratatroReading> finishedReadings;

    @Relationship("reading_records")
    private List<BratatroReadingRecord> readingRecords;

    @JsonProperty("reading_percentages")
    private List<BratatroReadingPercentage> readingPercentages;

    public List<BratatroReading> finishedReadings () {
        return finishedReadings;
    }

    public List<BratatroGoalRecord> goalRecords () {
        return goalRecords;
    }

    public List<BratatroReadingPercentage> readingPercentages () {
        return readingPercentages;
    }

    public List<BratatroReadingRecord> readingRecords () {
        return readingRecords;
    }

    public void setFinishedReadings(List<BratatroReading> finishedReadings) {
        this.finishedReadings = finishedReadings;
    }

    public void setGoalRecords(List<BratatroGoalRecord> goalRecords) {
        this.goalRecords = goalRecords;
    }

    public void setReadingPercentages(List<BratatroReadingPercentage> readingPercentages) {
        this.readingPercentages = readingPercentages;
    }

    public void setReadingRecords(List<BratatroReadingRecord> readingRecords) {
        this.readingRecords = readingRecords;
    }
}
