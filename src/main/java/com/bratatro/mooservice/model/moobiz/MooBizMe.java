/*
 * Holds a business user's profile parsed with Jackson: account, names, counters, departments,
 * organization, avatar and notifications. map parses the JSON and then derives departmentsString
 * from the departments array, and returns null if either step throws. Some getters reach into the
 * nested organization and avatar objects. getBorrowReservationLimit and getPath catch failures and
 * fall back to 0 or null, while the organization and contact getters dereference directly and
 * throw when those parts are absent.
 */
package com.bratatro.mooservice.model.moobiz;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import logging.Logger2;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MooBizMe implements Serializable {

    @JsonProperty("id")
    int id;

    @JsonProperty("account")
    String account;

    @JsonProperty("member_user_id")
    int memberUserId;

    @JsonProperty("alias_name")
    String aliasName;

    @JsonProperty("name")
    String name;

    @JsonProperty("departments")
    MooBizDepartment[] departments;

    @JsonProperty("reserving_count")
    int reservingCount;

    @JsonProperty("unreviewed_notifies_count")
    int unreviewedNotifiesCount;

    /**
     * Bound from the JSON key borrowing_count.
     */
    @JsonProperty("borrowing_count")
    int borrowIngCount;

    @JsonProperty("biz_organization")
    MooBizOrganization organization;

    @JsonProperty("avatar")
    MooBizAvatar avatar;

    @JsonProperty("notify_records")
    MooBizNotification[] notifications;

    String email;
    String createdAt;
    String lastUsedAt;
    /**
     * Not read from a named JSON key; map fills it after parsing and overwrites any value already
     * present.
     */
    String departmentsString;
    boolean setAdmin;
    boolean isEnabled;
    int bizOrganizationId;

    public static MooBizMe map(String json) {
        try {
            MooBizMe me = new ObjectMapper().readValue(json, MooBizMe.class);
            // Runs after parsing, so an exception while joining department names also makes map
            // return null.
            me.departmentsString = me.buildMooBizDepartmentString();
            return me;
        } catch (Exception e) {
            return null;
        }
    }

    //從mooMe.departments物件組合出departmentsString
    public String buildMooBizDepartmentString() {
        // Joins department names with "/" and writes a null name as empty. ["HR", null, "IT"]
        // gives "HR//IT", and ["HR"] gives "HR/" and then "HR" after the last slash is removed. A
        // null or empty array returns null, and a null array element throws.
        StringBuilder sBD = new StringBuilder();
        if (departments == null || departments.length == 0) return null;
        int i = 0;
        for (; i < departments.length; i++) {
            sBD.append((departments[i].name == null ? "" : departments[i].name) + "/");
            // The trailing slash is removed only on the last pass, after the loop has appended
            // every name.
            if (i == departments.length - 1) {
                sBD.deleteCharAt(sBD.length() - 1);
            }
        }
        return sBD.toString();
    }

    public String getAccount() {
        return account;
    }

    public String getAliasName() {
        return aliasName;
    }

    public int getBorrowIngCount() {
        return borrowIngCount;
    }

    /**
     * Any failure in the chain, such as a null organization or library, prints the stack trace and
     * returns 0. A result of 0 therefore also means no limit could be read.
     */
    public int getBorrowReservationLimit() {
        try {
            return getOrganization().getLibrary().getBorrowReservationLimit();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public MooBizDepartment[] getDepartments() {
        return departments;
    }

    public String getDepartmentsString() {
        return departmentsString;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public int getMemberUserId() {
        return memberUserId;
    }

    public String getName() {
        return name;
    }

    public MooBizNotification[] getNotifications() {
        return notifications;
    }

    public MooBizOrganization getOrganization() {
        return organization;
    }

    /**
     * Unlike getBorrowReservationLimit, this throws NullPointerException when organization is
     * null, as do the logo and contact getters below.
     */
    public String getOrganizationId() {
        return organization.organizationId;
    }

    public String getOrganizationLogo() {
        return organization.logo.path;
    }

    public String getOrganizationName() {
        return organization.organizationName;
    }

    /**
     * Returns null when avatar is null, because the NullPointerException is caught.
     */
    public String getPath() {
        try {
            return avatar.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public int getReservingCount() {
        return reservingCount;
    }

    public int getUnreviewedNotifiesCount() {
        return unreviewedNotifiesCount;
    }

    public String getUserContactEmail() {
        return organization.userContact.email;
    }

    public String getUserContactName() {
        return organization.userContact.name;
    }

    public String getUserContactPhone() {
        return organization.userContact.phone;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setBorrowIngCount(int borrowIngCount) {
        Logger2.b();
        this.borrowIngCount = borrowIngCount;
    }

    public void setDepartmentsString(String departmentsString) {
        this.departmentsString = departmentsString;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReservingCount(int reservingCount) {
        Logger2.b();
        this.reservingCount = reservingCount;
    }
}
