/*
 * Holds one goal_records entry: a period string, an integer value and goal, a floating progress
 * figure and a completed flag, all copied from the document as given. Nothing in the class relates
 * these values to each other, so a record can claim completed with value below goal if the server
 * sends that.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("goal_records")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroGoalRecord extends BaseResource {
    @JsonProperty("completed")
    private boolean completed;

    @JsonProperty("goal")
    private int goal;

    @JsonProperty("period")
    private String period;

    /**
     * Kept as the double the server sends; nothing here derives it from value and goal, so it need
     * not equal value divided by goal.
     */
    @JsonProperty("progress")
    private double progress;

    @JsonProperty("value")
    private int value;

    public boolean completed() {
        return completed;
    }

    public int goal() {
        return goal;
    }

    public String period() {
        return period;
    }

    public double progress() {
        return progress;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Prints period in quotes, then value, goal, progress and completed, which makes a record easy
     * to compare against its raw attributes.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BratatroGoalRecord{");
        sb.append("period='").append(period).append('\'');
        sb.append(", value=").append(value);
        sb.append(", goal=").append(goal);
        sb.append(", progress=").append(progress);
        sb.append(", completed=").append(completed);
        sb.append('}');
        return sb.toString();
    }

    public int value() {
        return value;
    }
}
