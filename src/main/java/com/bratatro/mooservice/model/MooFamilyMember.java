/*
 * Holds a family-group member's profile and statistics. It is filled either from the signed-in
 * user's own profile plus an access token, or from a family-group member record. Each converter
 * copies only identity fields, and toMooUser passes those identity fields on to a MooUser for code
 * that works with users.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.model.v3.BratatroFamilyMember;
import com.bratatro.mooservice.model.v3.BratatroMe;

public class MooFamilyMember {
    public String id;
    public String accessToken;
    public String name;
    public String nickName;
    public String email;
    public String avatarUrl;
    public String memberIcon;
    public String permalinkUrl;
    public String website;

    /**
     * memberId is the membership record's id, separate from id, which holds the user's own id.
     */
    public String memberId; /* family group member id */
    public String memberType;
    public int familyPilot;
    public boolean beInvited;
    public String firstName;
    public String lastName;
    public String fullName;
    public String country;
    public String city;
    public String createdTime;
    public String membershipType;
    public String lastLoginTime;
    public long followerCount;
    public long followingCount;
    public int readingCount;
    public long durationSum;
    public long  openCount;
    public int currentlyActive;
    public long ownedCount;
    public int abandonedCount;
    public int finishedCount;
    public int interestingCount;

    public static MooFamilyMember convertFrom(BratatroMe me, String token) {
        MooFamilyMember member = new MooFamilyMember();
        member.id = me.id();
        member.accessToken = token;
        // name and nickName both come from the nickname, and the large avatar size is used.
        member.name = me.nickName();
        member.nickName = me.nickName();
        member.email = me.email();
        member.avatarUrl = me.avatar.large().href();
        member.membershipType = me.membershipType();
        return member;
    }

    /**
     * This path uses the medium avatar, leaves accessToken, name and email unset, and stores the
     * pilot flag as 1 or 0.
     */
    public static MooFamilyMember convertFrom(BratatroFamilyMember familyMember) {
        MooFamilyMember member = new MooFamilyMember();
        member.memberType = familyMember.memberType().toString();
        member.nickName = familyMember.user().nickName();
        member.familyPilot = familyMember.isPilot()?1:0;
        member.memberId = familyMember.id();
        member.id = familyMember.user().id();
        member.beInvited = familyMember.beInvited();
        member.avatarUrl = familyMember.user().avatar().medium().href();
        return member;
    }

    /**
     * Copies only id, token, names, email and avatar; the family and statistics fields are
     * dropped.
     */
    public MooUser toMooUser() {
        MooUser user = new MooUser();
        user.id = this.id;
        user.accessToken = this.accessToken;
        user.name = this.name;
        user.nickName = this.nickName;
        user.email = this.email;
        user.avatarUrl = this.avatarUrl;
        return user;
    }

    @Override
    public String toString() {
        // Prints identity fields only, including the access token.
        return "id= " + id
            + ", accessToken= " + accessToken
            + "\nname= " + name
            + ", firstName= " + firstName
            + ", lastName= " + lastName
            + ", fullName= " + fullName
            + ", nickName= " + nickName
            + ", email= " + email
            + ", createdTime= " + createdTime
            + ", permalinkUrl= " + permalinkUrl;
    }
}
