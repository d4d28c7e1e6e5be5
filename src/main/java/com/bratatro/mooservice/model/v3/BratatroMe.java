/*
 * Models the JSON:API "me" resource: account attributes such as nickname, email, birthday,
 * country, gender and membership type, an avatar box and an applications object. It also holds
 * relationships to a family, a family member and a peerage, which the jsonapi converter resolves.
 * Most accessors drop the get prefix, yet the family has both family() and getFamily(), which
 * return the same field.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.Gender;
import com.bratatro.mooservice.model.v3.json.BratatroCoverBox;

@Type("me")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroMe extends BaseResource {
    /**
     * Public and without accessors, so it is read and written only as a field.
     */
    @JsonProperty("avatar")
    public BratatroCoverBox avatar;
    @JsonProperty("birthday")
    private String birthday;
    @JsonProperty("country")
    private String country;
    /**
     * Has no accessor or setter; Jackson fills it from "device_account", and only toString reads
     * it, printing "null" when the key was absent.
     */
    @JsonProperty("device_account")
    private Boolean deviceAccount;
    @JsonProperty("email")
    private String email;
    @Relationship("family")
    private BratatroFamily family;
    @Relationship("family_member")
    private BratatroFamilyMember familyMember;
    @JsonProperty("gender")
    private Gender gender;
    /**
     * The JSON key is "applications" (plural), while the field holds a single
     * BratatroMeApplication.
     */
    @JsonProperty("applications")
    private BratatroMeApplication meApplication;
    @JsonProperty("membership_type")
    private String membershipType;
    @JsonProperty("nickname")
    private String nickName;
    /**
     * It is public and also reachable through peerage() and setPeerage, so callers may assign it
     * either way.
     */
    @Relationship("peerage")
    public BratatroPeerage peerage;
    /**
     * Kept as a String rather than a boolean, so whatever text the API sends is stored unchanged.
     */
    @JsonProperty("show_18x")
    private String show18x;

    public String birthday() {
        return this.birthday;
    }

    public String country() {
        return this.country;
    }

    public String email() {
        return this.email;
    }

    public BratatroFamily family() {
        return this.family;
    }

    public Gender gender() {
        return this.gender;
    }

    public BratatroFamily getFamily() {
        return this.family;
    }

    public BratatroFamilyMember getFamilyMember() {
        return this.familyMember;
    }

    public BratatroMeApplication meApplication() {
        return this.meApplication;
    }

    public String membershipType() {
        return this.membershipType;
    }

    public String nickName() {
        return this.nickName;
    }

    public BratatroPeerage peerage() {
        return this.peerage;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFamily(BratatroFamily bratatroFamily) {
        this.family = bratatroFamily;
    }

    public void setFamilyMember(BratatroFamilyMember bratatroFamilyMember) {
        this.familyMember = bratatroFamilyMember;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setMeApplication(BratatroMeApplication bratatroMeApplication) {
        this.meApplication = bratatroMeApplication;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPeerage(BratatroPeerage bratatroPeerage) {
        this.peerage = bratatroPeerage;
    }

    public void setShow18x(String show18x) {
        this.show18x = show18x;
    }

    public String show18x() {
        return this.show18x;
    }

    /**
     * Builds one line of nickName, gender, deviceAccount and country, then a line break, then
     * email, birthday and show_18x. Gender prints through name() and becomes an empty string when
     * null; with a null gender and device account the first line reads "nickName= reader, gender=
     * , deviceAccount= null, country= ...".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder().append("nickName= ").append(this.nickName).append(", gender= ");
        Gender currentGender = this.gender;
        return builder.append(currentGender == null ? "" : currentGender.name()).append(", deviceAccount= ").append(this.deviceAccount).append(", country= ").append(this.country).append("\nemail= ").append(this.email).append(", birthday= ").append(this.birthday).append(", show_18x= ").append(this.show18x).toString();
    }
}
