/*
 * Carries one marathon's id, name, description, start and end times, web page URL, course type and
 * participation flag, as strings plus one boolean. convertFrom copies them from a BratatroMarathon
 * in a single constructor call. The getters and setters read and replace single fields, and
 * toString prints every field except participation.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.model.v3.BratatroMarathon;

/**
 * Plain holder for marathon data, filled from a BratatroMarathon.
 */
public class MooMarathon extends MooObject {
  private String marathonId;
  private String marathonName;
  private String marathonDescription;
  private String marathonStartAt;
  private String marathonEndedAt;
  private String marathonUrl;
  private String marathonCourseType;
  /**
   * Set from BratatroMarathon.getParticipation. It is the only non-string field and is left out of
   * toString.
   */
  private boolean participation;

  /**
   * Leaves every string field null and participation false until the setters run.
   */
  public MooMarathon() {
    super();
  }

  /**
   * The arguments follow field order, and convertFrom relies on that order by passing the start
   * before the end and the URL before the course type.
   */
  public MooMarathon(String marathonId, String marathonName, String marathonDescription, String marathonStartAt, String marathonEndedAt, String marathonUrl, String marathonCourseType, boolean participation) {
    this.marathonId = marathonId;
    this.marathonName = marathonName;
    this.marathonDescription = marathonDescription;
    this.marathonStartAt = marathonStartAt;
    this.marathonEndedAt = marathonEndedAt;
    this.marathonUrl = marathonUrl;
    this.marathonCourseType = marathonCourseType;
    this.participation = participation;
  }

  public String getMarathonCourseType() {
    return marathonCourseType;
  }

  public String getMarathonDescription() {
    return marathonDescription;
  }

  public String getMarathonEndedAt() {
    return marathonEndedAt;
  }

  public String getMarathonId() {
    return marathonId;
  }

  public String getMarathonName() {
    return marathonName;
  }

  public String getMarathonStartAt() {
    return marathonStartAt;
  }

  public String getMarathonUrl() {
    return marathonUrl;
  }

  /**
   * Reads getUrl().webPage() and getCourseType().toString(), so a marathon without a URL object or
   * a course type throws the declared NullPointerException. The course type is kept as its string
   * form, not as the type itself.
   */
  public static MooMarathon convertFrom(BratatroMarathon bratatroMarathon) throws NullPointerException {
    MooMarathon mMarathon = new MooMarathon(bratatroMarathon.id(), bratatroMarathon.getName(), bratatroMarathon.getDescription(), bratatroMarathon.getStartedAt(), bratatroMarathon.getEndedAt(), bratatroMarathon.getUrl().webPage(), bratatroMarathon.getCourseType().toString(), bratatroMarathon.getParticipation());

    return mMarathon;
  }

  public void setMarathonCourseType(String marathonCourseType) {
    this.marathonCourseType = marathonCourseType;
  }

  public void setMarathonDescription(String marathonDescription) {
    this.marathonDescription = marathonDescription;
  }

  public void setMarathonEndedAt(String marathonEndedAt) {
    this.marathonEndedAt = marathonEndedAt;
  }

  public void setMarathonId(String marathonId) {
    this.marathonId = marathonId;
  }

  public void setMarathonName(String marathonName) {
    this.marathonName = marathonName;
  }

  public void setMarathonStartAt(String marathonStartAt) {
    this.marathonStartAt = marathonStartAt;
  }

  public void setMarathonUrl(String marathonUrl) {
    this.marathonUrl = marathonUrl;
  }

  public boolean getParticipation() {
    return participation;
  }

  public void setParticipation(boolean participation) {
    this.participation = participation;
  }

  /**
   * Builds a single-line text with each value quoted, and null fields print as null.
   */
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("MooMarathon{marathonId='")
            .append(marathonId).append("', marathonName='")
            .append(marathonName).append("', marathonDescription='")
            .append(marathonDescription).append("', marathonStartAt='")
            .append(marathonStartAt).append("', marathonEndedAt='")
            .append(marathonEndedAt).append("', marathonUrl='")
            .append(marathonUrl).append("', marathonCourseType='")
            .append(marathonCourseType).append("'}");
    return stringBuilder.toString();
  }
}
