/*
 * Holds a reading goal, today's goal record and the list of records under last_7_days, bound by
 * Jackson from those attribute names. It extends BaseResource but carries no @Type, unlike the
 * resource classes beside it.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroDailyReading extends BaseResource {
    @JsonProperty("goal")
    private BratatroGoal goal;
    @JsonProperty("today")
    private BratatroGoalRecord todayRecord;
    /**
     * Kept in payload order; nothing in this class checks that the list holds seven entries.
     */
    @JsonProperty("last_7_days")
    private List<BratatroGoalRecord> last7Records;

    public BratatroGoal goal() {
        return goal;
    }

    public List<BratatroGoalRecord> last7Records() {
        return last7Records;
    }

    public void setGoal(BratatroGoal goal) {
        this.goal = goal;
    }

    public void setLast7Records(List<BratatroGoalRecord> last7Records) {
        this.last7Records = last7Records;
    }

    public void setTodayRecord(BratatroGoalRecord todayRecord) {
        this.todayRecord = todayRecord;
    }

    @Override
    public String toString() {
        // Each part prints through its own toString, and an absent part prints as null.
        return "BratatroDailyReading{" +
                "goal=" + goal +
                ", todayRecord=" + todayRecord +
                ", last7Records=" + last7Records +
                '}';
    }

    public BratatroGoalRecord todayRecord() {
        return todayRecord;
    }
}
