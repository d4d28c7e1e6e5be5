/*
 * Models a "families" resource: four integer limits and cooling-off periods bound from attributes,
 * plus a members list and a pilot member resolved from relationships. Each value has two ways in
 * and out: int and Integer overloads of the setters, and int accessors beside Integer getters.
 * setFamilyMembers and setMembers write the same field, as do setFamilyMemberPilot and setPilot.
 * toString prints all six fields.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("families")
public class BratatroFamily extends BaseResource {

    /**
     * Primitive ints, so an absent attribute stays 0 and is never null.
     */
    @JsonProperty("adult_limit")
    private int adultLimit;

    @JsonProperty("adult_cooling_off_period")
    private int adultCoolingOffPeriod;

    @JsonProperty("underage_cooling_off_period")
    private int underageCoolingOffPeriod;

    @JsonProperty("underage_limit")
    private int underageLimit;

    /**
     * Package-private, unlike the attribute fields, so code in this package can read and set
     * members and pilot directly.
     */
    @Relationship("members")
    List<BratatroFamilyMember> members;

    @Relationship("pilot")
    BratatroFamilyMember pilot;

    /**
     * Leaves every field at its default: limits and periods at 0, members and pilot null.
     */
    public BratatroFamily() {

    }

    public void setAdultCoolingOffPeriod(int adultCoolingOffPeriod) {
        this.adultCoolingOffPeriod = adultCoolingOffPeriod;
    }

    public void setAdultLimit(int adultLimit) {
        this.adultLimit = adultLimit;
    }

    public void setUnderageCoolingOffPeriod(int underageCoolingOffPeriod) {
        this.underageCoolingOffPeriod = underageCoolingOffPeriod;
    }

    public void setUnderageLimit(int underageLimit) {
        this.underageLimit = underageLimit;
    }

    public BratatroFamily(String id) {
        this.id = id;
    }

    /**
     * The Integer overloads unbox into the int fields, so passing null throws
     * NullPointerException.
     */
    public void setAdultCoolingOffPeriod(Integer adultCoolingOffPeriod) {
        this.adultCoolingOffPeriod = adultCoolingOffPeriod;
    }

    public void setAdultLimit(Integer adultLimit) {
        this.adultLimit = adultLimit;
    }

    public void setUnderageCoolingOffPeriod(Integer underageCoolingOffPeriod) {
        this.underageCoolingOffPeriod = underageCoolingOffPeriod;
    }

    public void setUnderageLimit(Integer underageLimit) {
        this.underageLimit = underageLimit;
    }

    public int adultCoolingOffPeriod() {
        return adultCoolingOffPeriod;
    }

    public int adultLimit() {
        return adultLimit;
    }

    /**
     * The Integer getters box the int field, so they never return null.
     */
    public Integer getAdultCoolingOffPeriod() {
        return adultCoolingOffPeriod;
    }

    public Integer getAdultLimit() {
        return adultLimit;
    }

    /**
     * Returns the same value as pilot(), since both read one field.
     */
    public BratatroFamilyMember getFamilyMemberPilot() {
        return pilot;
    }

    public List<BratatroFamilyMember> getFamilyMembers() {
        return members;
    }

    public Integer getUnderageCoolingOffPeriod() {
        return underageCoolingOffPeriod;
    }

    public Integer getUnderageLimit() {
        return underageLimit;
    }

    public List<BratatroFamilyMember> members() {
        return members;
    }

    public BratatroFamilyMember pilot() {
        return pilot;
    }

    public void setFamilyMemberPilot(BratatroFamilyMember bratatroFamilyMember) {
        pilot = bratatroFamilyMember;
    }

    /**
     * Stores the list reference itself. setMembers does the same, so each call replaces the
     * other's value.
     */
    public void setFamilyMembers(List<BratatroFamilyMember> bratatroFamilyMemberList) {
        this.members = bratatroFamilyMemberList;
    }

    public void setMembers(List<BratatroFamilyMember> members) {
        this.members = members;
    }

    public void setPilot(BratatroFamilyMember bratatroFamilyMember) {
        pilot = bratatroFamilyMember;
    }

    @Override
    public String toString() {
        // members is printed through the list's own toString, which prints each member in turn.
        return "BratatroFamily{" +
                "adultLimit=" + this.adultLimit +
                ", adultCoolingOffPeriod=" + this.adultCoolingOffPeriod +
                ", underageCoolingOffPeriod=" + this.underageCoolingOffPeriod +
                ", underageLimit=" + this.underageLimit +
                ", familyMembers=" + this.members +
                ", familyMemberPilot=" + this.pilot +
                '}';
    }

    public int underageCoolingOffPeriod() {
        return underageCoolingOffPeriod;
    }

    public int underageLimit() {
        return underageLimit;
    }
}
