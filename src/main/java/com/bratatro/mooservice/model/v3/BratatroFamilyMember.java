/*
 * Holds one family member resource as exchanged through JSON:API: its member type, its invitation
 * and pilot flags, its group membership, creation and activation time strings, a token and a link
 * to a user. Values arrive through the Jackson-annotated fields or through the setters. Several
 * fields have two readers, a bare-named one and a get-prefixed one, and both return the same
 * field. No method validates or converts input beyond boxing and unboxing the flags.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.FamilyMemberType;

@Type("family_members")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroFamilyMember extends BaseResource {

    @JsonProperty("member_type")
    private FamilyMemberType memberType;

    /**
     * Primitive, as is isPilot below, so an absent be_invited or is_pilot reads as false rather
     * than null.
     */
    @JsonProperty("be_invited")
    private boolean beInvited;

    @JsonProperty("is_pilot")
    private boolean isPilot;

    /**
     * Boxed, unlike the other two flags, so it stays null when is_in_group is absent, and callers
     * of getInGroup must handle null as well as true and false.
     */
    @JsonProperty("is_in_group")
    private Boolean isInGroup;

    @JsonProperty("created_at")
    private String createdAt;

    @JsonProperty("activated_time")
    private String activatedTime;

    @JsonProperty("token")
    private String token;

    @Relationship("user")
    private BratatroUser user;

    public BratatroFamilyMember() {
        super();
    }

    public void setBeInvited(boolean beInvited) {
        this.beInvited = beInvited;
    }

    public BratatroFamilyMember(String id) {
        this.id = id;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException; the primitive overload
     * above writes the same field.
     */
    public void setBeInvited(Boolean b) {
        this.beInvited = b;
    }

    public boolean beInvited() {
        return beInvited;
    }

    public String createdAt() {
        return createdAt;
    }

    public String getActivatedTime() {
        return activatedTime;
    }

    /**
     * Boxes the primitive flag, so it never returns null, unlike getInGroup.
     */
    public Boolean getBeInvited() {
        return beInvited;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Boolean getInGroup() {
        return isInGroup;
    }

    public FamilyMemberType getMemberType() {
        return memberType;
    }

    public Boolean getPilot() {
        return isPilot;
    }

    public String getToken() {
        return token;
    }

    public BratatroUser getUser() {
        return user;
    }

    public boolean isPilot() {
        return isPilot;
    }

    public FamilyMemberType memberType() {
        return memberType;
    }

    public void setActivatedTime(String activatedTime) {
        this.activatedTime = activatedTime;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setInGroup(Boolean inGroup) {
        isInGroup = inGroup;
    }

    public void setIsPilot(boolean isPilot) {
        this.isPilot = isPilot;
    }

    public void setMemberType(FamilyMemberType memberType) {
        this.memberType = memberType;
    }

    /**
     * Unboxes like setBeInvited(Boolean), so a null argument throws NullPointerException;
     * setIsPilot is the primitive alternative.
     */
    public void setPilot(Boolean pilot) {
        isPilot = pilot;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(BratatroUser user) {
        this.user = user;
    }

    /**
     * createdAt, activatedTime, token and user are wrapped in single quotes; user is rendered
     * through its own toString, or as null when unset.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BratatroFamilyMember{");
        sb.append("memberType=").append(memberType);
        sb.append(", beInvited=").append(beInvited);
        sb.append(", isPilot=").append(isPilot);
        sb.append(", isInGroup=").append(isInGroup);
        sb.append(", createdAt='").append(createdAt).append('\'');
        sb.append(", activatedTime='").append(activatedTime).append('\'');
        sb.append(", token='").append(token).append('\'');
        sb.append(", user='").append(user).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public BratatroUser user() {
        return user;
    }
}
