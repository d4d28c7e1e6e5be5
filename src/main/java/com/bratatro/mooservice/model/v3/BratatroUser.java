/*
 * Maps a JSON:API "users" resource: email, nickname and an avatar cover box are attributes, and
 * agreement and device come from relationships. toString reports only nickname and avatar.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.model.v3.json.BratatroCoverBox;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("users")
public class BratatroUser extends BaseResource {

    @Relationship("agreement")
    private BratatroAgreement agreement;

    /**
     * A structured object whose own toString shapes the avatar part of this class's toString
     * output.
     */
    @JsonProperty("avatar")
    private BratatroCoverBox avatar;

    /**
     * The "devices" relationship is bound to a single BratatroDevice, not a list.
     */
    @Relationship("devices")
    private BratatroDevice device;

    /**
     * A plain string with no format check here.
     */
    @JsonProperty("email")
    private String email;

    @JsonProperty("nickname")
    private String nickName;

    /**
     * Assigns only the inherited id, so the other fields stay null until they are parsed or set.
     */
    public BratatroUser(String id) {
        this.id = id;
    }

    public BratatroUser() {
    }

    public BratatroAgreement agreement() {
        return agreement;
    }

    public BratatroCoverBox avatar() {
        return avatar;
    }

    public BratatroDevice device() {
        return device;
    }

    public String email() {
        return email;
    }

    public String nickName() {
        return nickName;
    }

    public void setAgreement(BratatroAgreement agreement) {
        this.agreement = agreement;
    }

    public void setAvatar(BratatroCoverBox avatar) {
        this.avatar = avatar;
    }

    public void setDevice(BratatroDevice device) {
        this.device = device;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Prints only nickname and avatar. For example, it gives BratatroUser{nickName='moo',
     * avatar=...}. The id, email, agreement and device are left out.
     */
    @Override
    public String toString() {

        // A null nickname prints as nickName='null' and a null avatar as avatar=null, because
        // string concatenation turns null into "null".
        return "BratatroUser{" +
                "nickName='" + nickName + '\'' +
                ", avatar=" + avatar +
                '}';
    }
}
