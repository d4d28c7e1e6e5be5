/*
 * Models a JSON:API "marathons" resource: a named, described event with start and end times kept
 * as raw strings, a course type that Jackson maps onto the CourseType enum, a urls object, and a
 * participation flag. Getters and setters use the get/set form, so Jackson can bind through them
 * as well as through the annotated fields.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.CourseType;
import com.bratatro.mooservice.model.v3.json.BratatroBookUrl;

@Type("marathons")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroMarathon extends BaseResource {
    @JsonProperty("course_type")
    private CourseType courseType;
    @JsonProperty("description")
    private String description;
    @JsonProperty("ended_at")
    private String endedAt;
    @JsonProperty("name")
    private String name;
    /**
     * Has no annotation; Jackson reaches it through getParticipation and setParticipation under
     * the name "participation", and toString leaves it out.
     */
    private boolean participation;
    @JsonProperty("started_at")
    private String startedAt;
    /**
     * The JSON key is "urls", but the field and its accessors, getUrl and setUrl, are singular.
     */
    @JsonProperty("urls")
    private BratatroBookUrl url;

    public BratatroMarathon() {
    }

    public BratatroMarathon(String id) {
        this.id = id;
    }

    public CourseType getCourseType() {
        return this.courseType;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEndedAt() {
        return this.endedAt;
    }

    public String getName() {
        return this.name;
    }

    public boolean getParticipation() {
        return this.participation;
    }

    public String getStartedAt() {
        return this.startedAt;
    }

    public BratatroBookUrl getUrl() {
        return this.url;
    }

    public void setCourseType(CourseType courseType) {
        this.courseType = courseType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndedAt(String endedAt) {
        this.endedAt = endedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParticipation(boolean participation) {
        this.participation = participation;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public void setUrl(BratatroBookUrl url) {
        this.url = url;
    }

    /**
     * Prints name, description, both times, url and courseType, with the string values in single
     * quotes; id and participation are not shown.
     */
    @Override
    public String toString() {
        return "BratatroMarathon{name='" + this.name + '\'' + ", description='" + this.description + '\'' + ", startedAt='" + this.startedAt + '\'' + ", endedAt='" + this.endedAt + '\'' + ", url=" + this.url + ", courseType=" + this.courseType + '}';
    }
}
