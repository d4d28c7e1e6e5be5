/*
 * Holds a signed-in user's profile, family and content flags, reading statistics, and access and
 * refresh tokens. convertFrom builds one from a v3 BratatroMe plus token data passed in by the
 * caller, and toString prints the identity and name fields.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.model.moobiz.MooBizMe;
import com.bratatro.mooservice.model.v3.BratatroMe;

import java.io.Serializable;

public class MooUser implements Serializable
{
    public String id;
    public String name;
    public String fullName;
    public String nickName;
    public String firstName;
    public String lastName;
    public String permalinkUrl;
    public String email;
    public String createdTime;
    public String lastLoginTime;

    public String avatarUrl;
    public String city;
    public String country;
    public String website;

    /**
     * An int flag that convertFrom sets to 1 when the user has a family and to 0 otherwise.
     */
    public int inFamily;
    public boolean peerageActivated;
    public boolean storeHide18x;
    public MooBizMe mooBizMeData;

    public int readingCount;
    public int interestingCount;
    public int abandonedCount;
    public int finishedCount;

    public long openCount;
    public long ownedCount;
    public long durationSum;

    public long followerCount;
    public long followingCount;

    public String membershipType;
    public String switchToChild = null;
    public String accessToken;
    public int tokenExpiresIn;
    public String tokenAuthorizationTime;
    public String refreshToken;
    public boolean isChild = false;

    public boolean isMooBizUser;


    /**
     * bratatroMe, avatar.large(), meApplication().mePeerage() and show18x() must all be non-null,
     * or a NullPointerException follows. fullName, firstName, lastName, counts and MooBiz fields
     * stay at their defaults.
     */
    public static MooUser convertFrom(BratatroMe bratatroMe, String accessToken, String refreshToken, int tokenExpiresIn, String tokenAuthorizationTime) {
        MooUser m = new MooUser();
        m.id = bratatroMe.id();
        m.accessToken = accessToken;
        m.refreshToken = refreshToken;
        // name and nickName both take the nickname, so after convertFrom they are always equal.
        m.name = bratatroMe.nickName();
        m.nickName = bratatroMe.nickName();
        m.email = bratatroMe.email();
        // Only the large avatar is used, and the other sizes are ignored.
        m.avatarUrl = bratatroMe.avatar.large().href();
        m.membershipType = bratatroMe.membershipType();
        m.peerageActivated = bratatroMe.meApplication().mePeerage().activated();
        m.inFamily = (bratatroMe.family() != null)? 1 : 0;
        m.switchToChild = null;
        // storeHide18x is false only when show18x() equals "show" exactly; any other value, such
        // as "hide" or "Show", sets it to true.
        m.storeHide18x = (!bratatroMe.show18x().equals("show"))? true:false;
        // The token expiry and authorization time come from the arguments, not from bratatroMe.
        m.tokenExpiresIn = tokenExpiresIn;
        m.tokenAuthorizationTime = tokenAuthorizationTime;
        return m;
    }

    /**
     * Prints id and accessToken, then the name fields, email, creation time and permalink; the
     * counts, flags and refresh token are left out.
     */
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("id= ").append(id)
         .append(", accessToken= ").append(accessToken).append("\n")
         .append("name= ").append(name)
         .append(", firstName= ").append(firstName)
         .append(", lastName= ").append(lastName)
         .append(", fullName= ").append(fullName)
         .append(", nickName= ").append(nickName)
         .append(", email= ").append(email)
         .append(", createdTime= ").append(createdTime)
         .append(", permalinkUrl= ").append(permalinkUrl);

        return s.toString();
    }
}
