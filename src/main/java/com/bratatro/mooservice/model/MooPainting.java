/*
 * Converts a drawn annotation between the local MooPainting and the BratatroScribble resource in
 * both directions. The constructor pre-creates user, locators and reading, so both converters
 * write into them without null checks. Chapters are 1-based on the scribble side and spine indexes
 * are 0-based locally, so each direction shifts the value by one. The outgoing scribble describes
 * the drawing as an SVG file named after the painting id, with its size measured from the decoded
 * base64SVG.
 */
package com.bratatro.mooservice.model;

import app.remote.ReaderUtils;

import android.content.Context;
import android.util.Base64;

import com.bratatro.mooservice.data.DeviceType;
import com.bratatro.mooservice.model.v3.BratatroDevice;
import com.bratatro.mooservice.model.v3.BratatroPath;
import com.bratatro.mooservice.model.v3.BratatroRange;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroScribble;
import com.bratatro.mooservice.model.v3.BratatroUserFile;
import com.bratatro.mooservice.model.v3.json.BratatroFile;

import logging.Logger2;

public class MooPainting extends MooScribble {
    public String id;
    public MooUser user;
    public MooLocator locators;
    public String title; // 標題
    public String content; // 文摘
    public String base64SVG; // 內文或是筆記，要蓋的畫
    public String emoji; // 選擇的符號
    public String color; // 選擇的色彩
    public Float position; // 書籍中的位置
    public Long likesCount; // 這篇文摘或是筆記被喜歡的次數
    public String paintedAt; // 在什麼時候建立
    public Integer permalink;
    public DeviceType device; // 從哪一個裝置送出的
    public MooLiteReading reading;

    /**
     * The constructor sets dataState to 0. None of the converters here change it.
     */
    public int dataState; //用來記錄資料狀態

    public String md5;
    public String uploadUrl;
    public String downloadUrl;
    public String oldId;

    public MooPainting() {
        this.user = new MooUser();
        this.locators = new MooLocator();
        this.reading = new MooLiteReading();
        this.dataState = 0;
    }

    /**
     * Requires path(), reading(), file(), file().file() and file().uploadUrl() to be non-null. The
     * range position fills both position fields, and its content fills both content and
     * locators.mid. For example, chapter 3 becomes spineItemIndex 2. base64SVG and downloadUrl are
     * not filled here.
     */
    public static MooPainting convertFrom(BratatroScribble bratatroScribble) {
        MooPainting item = new MooPainting();
        item.id = bratatroScribble.id();
        item.paintedAt = bratatroScribble.scribbledAt();
        BratatroRange range = bratatroScribble.path();
        item.content = range.content();
        item.position = range.position();
        item.locators.position = range.position();
        item.locators.title = range.title();
        item.locators.location = range.cfi();
        item.locators.mid = range.content();
        item.locators.spineItemIndex = range.chapter() - 1;
        item.reading.setId(bratatroScribble.reading().id());
        item.md5 = bratatroScribble.file().file().md5();
        item.uploadUrl = bratatroScribble.file().uploadUrl().url();
        return item;
    }

    /**
     * Builds fresh reading, device, path and file objects, tagging the path and the file with the
     * painting id as their localId. The device id comes from ReaderUtils.getDeviceId(context).
     */
    public static BratatroScribble toBratatroScribble(MooPainting mooPainting, Context context) {
        Logger2.log();
        BratatroScribble bratatroScribble = new BratatroScribble();
        bratatroScribble.setId(mooPainting.id);
        bratatroScribble.setScribbledAt(mooPainting.paintedAt);
        bratatroScribble.setReading(new BratatroReading(mooPainting.reading.id));
        bratatroScribble.setDevice(new BratatroDevice());
        bratatroScribble.device().setId(ReaderUtils.getDeviceId(context));

        bratatroScribble.setPath(new BratatroPath());
        bratatroScribble.path().setLocalId(mooPainting.id);
        bratatroScribble.path().setCfi(mooPainting.locators.location);
        // Reverses the shift from convertFrom. For example, spineItemIndex 2 is sent as chapter 3,
        // and the same number is sent as the location.
        bratatroScribble.path().setChapter((int) (mooPainting.locators.spineItemIndex + 1));
        bratatroScribble.path().setContent(mooPainting.content);
        bratatroScribble.path().setPosition(mooPainting.position);
        bratatroScribble.path().setLocation((int) (mooPainting.locators.spineItemIndex + 1));

        bratatroScribble.setFile(new BratatroUserFile());
        bratatroScribble.file().setLocalId(mooPainting.id);
        bratatroScribble.file().setFile(new BratatroFile());
        bratatroScribble.file().file().setName(mooPainting.id + ".svg");
        bratatroScribble.file().file().setMimeType("image/svg+xml");

        // Size is the byte count of the decoded SVG, not the length of the base64 text. For
        // example, 12 base64 characters without padding decode to 9 bytes. base64SVG must be
        // non-null, and Android's Base64.decode throws IllegalArgumentException on bad input.
        bratatroScribble.file().file().setSize(Base64.decode(mooPainting.base64SVG, Base64.DEFAULT).length);

        Logger2.log();
        // The md5 is copied as stored; it is not computed from the SVG here.
        bratatroScribble.file().file().setMd5(mooPainting.md5);

        return bratatroScribble;
    }

    @Override
    public String toString() {
        // Requires user, locators and reading to be non-null, which the constructor ensures unless
        // they are reassigned.
        StringBuilder sb = new StringBuilder();
        sb.append("id= ").append(this.id);
        sb.append(", ").append("title= ").append(this.title);
        sb.append(", ").append("emoji= ").append(this.emoji);
        sb.append(", ").append("color= ").append(this.color);
        sb.append(", ").append("position= ").append(this.position);
        sb.append("\n").append("content= ").append(this.content);
        sb.append(", ").append("bookmarkedAt= ").append(this.paintedAt);
        sb.append(", ").append("permalink= ").append(this.permalink);
        sb.append(", ").append("device= ").append(this.device);
        sb.append("\n").append("user=\n").append(this.user.toString());
        sb.append("\n").append("locators=\n").append(this.locators.toString());
        sb.append("\n").append("likesCount= ").append(this.likesCount);
        sb.append(", ").append("reading= ").append(this.reading.toString());
        sb.append(", ").append("dataState= ").append(this.dataState).append("\n");
        return sb.toString();
    }
}
