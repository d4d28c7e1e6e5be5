/*
 * Records a badge's progress as two goals of the same shape, current and top, each a unit with an
 * int value. It also keeps obtained_at as a raw string, which is never parsed. Unknown keys are
 * skipped. An absent key leaves its field null, so callers must check current and top before
 * reading their values.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroBadgeProgressMeta implements Serializable {
    @JsonProperty(value = "current")
    private BratatroBadgeCriteriaGoal currentProgress;

    /**
     * Any date text is stored as given, so its format is whatever the service sends.
     */
    @JsonProperty(value = "obtained_at")
    private String obtainedAt;

    @JsonProperty(value = "top")
    private BratatroBadgeCriteriaGoal topProgress;

    public BratatroBadgeCriteriaGoal currentProgress() {
        return currentProgress;
    }

    public String obtainedAt() {
        return obtainedAt;
    }

    public void setCurrentProgress(BratatroBadgeCriteriaGoal currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setObtainedAt(String obtainedAt) {
        this.obtainedAt = obtainedAt;
    }

    public void setTopProgress(BratatroBadgeCriteriaGoal topProgress) {
        this.topProgress = topProgress;
    }

    public BratatroBadgeCriteriaGoal topProgress() {
        return topProgress;
    }
}
