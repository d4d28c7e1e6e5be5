/*
 * Holds a day's reading goal, the time read so far and the day it refers to, filled from the
 * dashboard's daily reading habit or set through its accessors.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.model.v3.BratatroDashboard;

public class MooDailyReadingGoal extends MooObject {
    private Integer goal;
    private Integer duration;
    private String today;

    public MooDailyReadingGoal() {}

    public MooDailyReadingGoal(Integer goal, Integer duration, String today) {
        this.goal = goal;
        this.duration = duration;
        this.today = today;
    }

    /**
     * Walks habits, dailyReading, then goal or todayRecord with no null checks, so a dashboard
     * missing any level throws NullPointerException instead of returning partial data.
     */
    public static MooDailyReadingGoal convertFrom(BratatroDashboard rmDashboard) throws NullPointerException {
        // Argument order is the goal value, today's record value as duration, then the record's
        // period as today.
        return new MooDailyReadingGoal(
            rmDashboard.habits()
                .dailyReading()
                .goal()
                .value(),
            rmDashboard.habits()
                .dailyReading()
                .todayRecord()
                .value(), rmDashboard.habits()
            .dailyReading()
            .todayRecord()
            .period());
    }


    public Integer getDuration() {
        return duration;
    }

    public Integer getGoal() {
        return goal;
    }

    public String getToday() {
        return today;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setGoal(Integer goal) {
        this.goal = goal;
    }

    public void setToday(String today) {
        this.today = today;
    }

    @Override
    public String toString() {
        return "MooDailyReadingGoal{" +
                "goal=" + goal +
                ", duration=" + duration +
                ", today='" + today + '\'' +
                '}';
    }
}
