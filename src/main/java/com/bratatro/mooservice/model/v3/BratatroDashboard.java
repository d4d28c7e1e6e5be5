/*
 * Holds a JSON:API "dashboard" resource. Jackson binds the "habits" attribute into a nested
 * BratatroHabits object, and the jsonapi converter fills the badges list from the "badges"
 * relationship. Unknown attributes are dropped.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("dashboard")
public class BratatroDashboard extends BaseResource {
    @JsonProperty("habits")
    private BratatroHabits habits;

    @Relationship("badges")
    private List<BratatroBadge> badges;

    public List<BratatroBadge> badges() {
        return badges;
    }

    public BratatroHabits habits() {
        return habits;
    }

    public void setBadges(List<BratatroBadge> badges) {
        this.badges = badges;
    }

    public void setHabits(BratatroHabits bratatroHabits) {
        habits = bratatroHabits;
    }

    @Override
    public String toString() {
        // Only habits is printed, so the badges list does not appear in the string.
        return "BratatroDashboard{" +
                "habits=" + this.habits +
                '}';
    }
}
