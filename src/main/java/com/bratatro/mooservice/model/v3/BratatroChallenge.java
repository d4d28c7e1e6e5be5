/*
 * Holds one challenge read from a JSON:API document: Jackson binds each attribute key to the field
 * below it, and plain getters and setters expose the fields. The time values (accepted_at, the
 * accept window and the period window) stay as the strings the server sends. Nothing here parses
 * or compares them, so handling their format is up to the caller. Keys not bound here are ignored.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * "challenges" resource, stored in the challenge table by UserDataDao.
 */
@Type("challenges")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroChallenge extends BaseResource {
    @JsonProperty("code")
    private String code;
    @JsonProperty("name")
    private String name;
    @JsonProperty("description")
    private String description;
    /**
     * Primitive, so a missing key leaves false.
     */
    @JsonProperty("accepted")
    private boolean accepted;
    @JsonProperty("accepted_at")
    private String acceptedAt;
    /**
     * accept_start and accept_end are kept apart from period_start and period_end, and nothing
     * here checks that a start comes before its end.
     */
    @JsonProperty("accept_start")
    private String acceptStart;
    @JsonProperty("accept_end")
    private String acceptEnd;
    @JsonProperty("period_start")
    private String periodStart;
    @JsonProperty("period_end")
    private String periodEnd;
    /**
     * Kept as a raw string and not parsed into a URI here.
     */
    @JsonProperty("link")
    private String link;
    @JsonProperty("notice")
    private String notice;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns false, never null, when the key was absent.
     */
    public boolean getAccepted() {
        return accepted;
    }

    public String getAcceptedAt() {
        return acceptedAt;
    }

    public String getAcceptStart() {
        return acceptStart;
    }

    public String getAcceptEnd() {
        return acceptEnd;
    }

    public String getPeriodStart() {
        return periodStart;
    }

    public String getPeriodEnd() {
        return periodEnd;
    }

    public String getLink() {
        return link;
    }

    public String getNotice() {
        return notice;
    }

    /**
     * The setters let a challenge be built or changed outside JSON binding.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setAcceptedAt(String acceptedAt) {
        this.acceptedAt = acceptedAt;
    }

    public void setAcceptStart(String acceptStart) {
        this.acceptStart = acceptStart;
    }

    public void setAcceptEnd(String acceptEnd) {
        this.acceptEnd = acceptEnd;
    }

    public void setPeriodStart(String periodStart) {
        this.periodStart = periodStart;
    }

    public void setPeriodEnd(String periodEnd) {
        this.periodEnd = periodEnd;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
