/*
 * Copies an unlimited-type record between the v3 BratatroUnlimitedType and this public-field form,
 * field for field in both directions, and prints it as text.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.model.v3.BratatroUnlimitedType;

/**
 * Mirror of BratatroUnlimitedType. convertFrom and convertTo copy the same seven fields, so a round
 * trip keeps them all.
 */
public class MooUnlimitedType {

    public String id;
    public String title;
    public String state;
    public String expireAt;
    /**
     * favorCount is an int, so an unset count is 0, never null.
     */
    public int    favorCount;
    public String content;
    public String experienceType;

    /**
     * bratatroUnlimitedType must be non-null. content is read through getContent(), while the
     * other fields use plain accessors.
     */
    public static MooUnlimitedType convertFrom(BratatroUnlimitedType bratatroUnlimitedType) {

        MooUnlimitedType m = new MooUnlimitedType();

        m.id = bratatroUnlimitedType.id();
        m.title = bratatroUnlimitedType.title();
        m.state = bratatroUnlimitedType.state();
        m.expireAt = bratatroUnlimitedType.expireAt();
        m.favorCount = bratatroUnlimitedType.favorCount();
        m.content = bratatroUnlimitedType.getContent();
        m.experienceType = bratatroUnlimitedType.experienceType();

        return m;
    }

    /**
     * Builds a new BratatroUnlimitedType on every call, filled through its setters.
     */
    public BratatroUnlimitedType convertTo() {
        BratatroUnlimitedType r = new BratatroUnlimitedType();

        r.setId(id);
        r.setTitle(title);
        r.setState(state);
        r.setExpireAt(expireAt);
        r.setFavorCount(favorCount);
        r.setContent(content);
        r.setExperienceType(experienceType);

        return r;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {

            sb.append("id= ").append(id).append(", ");
            sb.append("title= ").append(title).append(", ");
            sb.append("state= ").append(state).append(", ");
            sb.append("expireAt= ").append(expireAt).append(", ");
            sb.append("favorCount= ").append(favorCount).append(", ");
            sb.append("content= ").append(content).append(", ");
            sb.append("experienceType= ").append(experienceType);

        } catch (Exception e) {
            sb.append("toString exception: " + e);
        }

        return sb.toString();
    }

}
