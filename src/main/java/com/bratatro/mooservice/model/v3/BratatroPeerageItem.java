/*
 * One peerage entry with a name, pieces name, code, image, level value and experience value,
 * parsed by Jackson from nested JSON. saveToPreferences writes each field under a key built from
 * the code plus a suffix. loadFromPreferences reads the same keys back, so the two methods must
 * keep matching suffixes and value types. The code is the only link between a saved entry and a
 * later load.
 */
package com.bratatro.mooservice.model.v3;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Nested peerage entry. It can also be stored per code in the "bratatro_peerage" preferences file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroPeerageItem {

    @JsonProperty("value")
    private BratatroPeerageLevelValue levelValue;

    @JsonProperty("pieces_name")
    private String piecesName;

    @JsonProperty("name")
    private String name;

    @JsonProperty("code")
    private String code;

    @JsonProperty("image_url")
    private String imageUrl;

    @JsonProperty("experience")
    private BratatroPeerageExpValue expValue;

    public BratatroPeerageExpValue expValue() {
        return expValue;
    }

    public BratatroPeerageLevelValue levelValue() {
        return levelValue;
    }

    public void expValue(BratatroPeerageExpValue expValue) {
        this.expValue = expValue;
    }

    public void levelValue(BratatroPeerageLevelValue levelValue) {
        this.levelValue = levelValue;
    }

    /**
     * Builds a fresh item from stored keys instead of JSON. A key that was never saved yields its
     * default, so an unknown code gives an item with empty strings, zero level and zero
     * experience, plus the given code.
     */
    public static BratatroPeerageItem loadFromPreferences(Context context, String code) {

        BratatroPeerageItem bratatroPeerageItem = new BratatroPeerageItem();

        SharedPreferences sp = context.getSharedPreferences("bratatro_peerage", Context.MODE_PRIVATE);
        bratatroPeerageItem.piecesName = sp.getString(code + "-pieces", "");
        bratatroPeerageItem.name = sp.getString(code + "-name", "");

        bratatroPeerageItem.levelValue = new BratatroPeerageLevelValue();
        // For code "k1" the level is read from "k1-current" and "k1-max", and the experience below
        // from "k1-exp-current" and "k1-exp-next".
        bratatroPeerageItem.levelValue.setCurrent(sp.getInt(code + "-current", 0));
        bratatroPeerageItem.levelValue.setMax(sp.getInt(code + "-max", 0));

        bratatroPeerageItem.expValue = new BratatroPeerageExpValue();
        bratatroPeerageItem.expValue.setCurrent(sp.getFloat(code + "-exp-current", 0F));
        bratatroPeerageItem.expValue.setNextLevel(sp.getFloat(code + "-exp-next", 0F));

        bratatroPeerageItem.imageUrl = sp.getString(code + "-image", "");

        bratatroPeerageItem.code = code;

        return bratatroPeerageItem;
    }

    public String code() {
        return code;
    }

    public String imageUrl() {
        return imageUrl;
    }

    public String name() {
        return name;
    }

    public String piecesName() {
        return piecesName;
    }

    /**
     * code, levelValue and expValue must be set first, because the level and experience lines call
     * methods on those objects. Levels are written with putInt and experience with putFloat.
     * loadFromPreferences must read them back with getInt and getFloat, because SharedPreferences
     * throws ClassCastException when a key is read as a different type. Each put is committed on
     * its own with the synchronous commit().
     */
    public void saveToPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bratatro_peerage", Context.MODE_PRIVATE);
        sp.edit().putString(code + "-pieces", piecesName).commit();
        sp.edit().putString(code + "-name", name).commit();
        sp.edit().putInt(code + "-current", levelValue.current()).commit();
        sp.edit().putInt(code + "-max", levelValue.max()).commit();
        sp.edit().putFloat(code + "-exp-current", expValue.current()).commit();
        sp.edit().putFloat(code + "-exp-next", expValue.nextLevel()).commit();
        sp.edit().putString(code + "-image", imageUrl).commit();
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPiecesName(String piecesName) {
        this.piecesName = piecesName;
    }

    @Override
    public String toString() {
        return "";
    }

}
