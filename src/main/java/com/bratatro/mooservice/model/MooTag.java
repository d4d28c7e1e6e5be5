/*
 * Holds a tag with its name, use count, book list text, owner, creation date and sync state, and
 * exposes them through getters and setters. convertFrom fills it from a v3 BratatroTag, and the
 * other fields are left for the setters.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.model.v3.BratatroTag;

public class MooTag extends MooObject {

    private Integer count;
    /**
     * dataState and createdDate are public and also have accessors, so they can be set either way.
     */
    public String dataState;
    private String name;
    private String books;
    private String userId;

    public String createdDate;

    /**
     * Copies only id, name and count. books, userId, createdDate and dataState stay null. A null
     * bratatroTag throws NullPointerException, as declared.
     */
    public static MooTag convertFrom(BratatroTag bratatroTag) throws NullPointerException{

        MooTag t = new MooTag();
        // id is the field inherited from MooObject, since MooTag declares none of its own.
        t.id = bratatroTag.id();
        t.name = bratatroTag.name();
        t.count = bratatroTag.count();

        return t;
    }

    public String getBooks() {
        return books;
    }

    public Integer getCount() {
        return count;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDataState() {
        return dataState;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public void setBooks(String books) {
        this.books = books;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDataState(String dataState) {
        this.dataState = dataState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "MooTag{" +
                "tagName='" + name + '\'' +
                ", books='" + books + '\'' +
                ", count=" + count +
                ", userId='" + userId + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", dataState='" + dataState + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
