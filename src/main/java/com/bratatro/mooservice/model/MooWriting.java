/*
 * Holds one handwritten scribble's reading position, layout settings, file checksums and server
 * ids, and converts it to and from the BratatroScribble API model. convertFrom builds an instance
 * from a server record. toBratatroScribble and toBratatroScribbleForPatch go the other way: they
 * derive the file names from `id` and embed the layout settings through
 * getReadingPreferenceString. updateBy copies position and layout fields from another instance
 * onto this one.
 */
package com.bratatro.mooservice.model;

import app.remote.ReaderUtils;

import android.content.Context;

import com.bratatro.mooservice.model.v3.BratatroDevice;
import com.bratatro.mooservice.model.v3.BratatroRange;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroScribble;
import com.bratatro.mooservice.model.v3.BratatroUserFile;
import com.bratatro.mooservice.model.v3.json.BratatroFile;

import java.io.File;

/** MooScribble 的資料模型
 */
public class MooWriting
        extends MooScribble {

    private static final String TAG = "[MooWriting]";

    public String  userId;
    public String  bookId;
    public String  title;
    public int     spine;
    public String  cfi;
    public int     fontSize;
    public String  fontType;
    public int     lineHeight;
    public String  lineDirection;

    public String  pageColumn; // 單/雙欄
    public String  screenOrientation;//橫/直向

    public String  oldId;
    /**
     * Filled from `path().location()` in `convertFrom`. Neither `toBratatroScribble` method sends
     * it.
     */
    public long    dataLoc;
    /**
     * 文字排列方式
     */
    public int     textJustifyType;

    public String  writingJson;
    public String  writtenAt;

    /**
     * 轉寫失敗旗標
     */
    public int     dataState;
    /**
     * Raw image bytes. toString reports only their length, and the conversion methods take File
     * arguments instead of reading these arrays.
     */
    public byte[]  snapshotFile;
    public byte[]  thumbnailFile;

    public String  deviceModel; // 手閱機型
    public String  readingId;
    public String  thumbnailId;
    public String  jsonId;

    /**
     * Sent unchanged as the md5 of the jpg file. convertFrom sets it to null when the source
     * record has no file.
     */
    public String  thumbnailMd5;
    public String  jsonMd5;

    /**
     * Only convertFrom sets this field, and it stays null when the source has no file.
     */
    public String  uploadUrl;

    /**
     * Written as the last key of the reading-preference string and copied by updateBy.
     */
    public int columnGapLevel;


    /**
     * Byte arrays are shown by length only and are left out when null. userId, title and the file
     * ids are not printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("bookId= "); sb.append(bookId);
        sb.append(", spine= "); sb.append(spine);
        sb.append(", cfi= "); sb.append(cfi);
        sb.append(", fontSize= "); sb.append(fontSize);
        sb.append(", fontType= "); sb.append(fontType);
        sb.append(", lineHeight= "); sb.append(lineHeight);
        sb.append(", lineDirection= "); sb.append(lineDirection);
        sb.append(", pageColumn= "); sb.append(pageColumn);
        sb.append(", screenOrientation= "); sb.append(screenOrientation);
        sb.append(", dataLoc= "); sb.append(dataLoc);

        sb.append(", writtenAt= "); sb.append(writtenAt);
        sb.append(", dataState= "); sb.append(dataState);
        sb.append(", ");
        if (snapshotFile != null) {
            sb.append("snapshotFile= "); sb.append(snapshotFile.length);
            sb.append(", ");
        }
        if (thumbnailFile != null) {
            sb.append("thumbnailFile= "); sb.append(thumbnailFile.length);
        }

        sb.append("deviceModel= "); sb.append(deviceModel);
        sb.append(", readingId= "); sb.append(readingId);
        sb.append(", thumbnailMd5= ");sb.append(thumbnailMd5);
        sb.append(", jsonMd5= ");sb.append(jsonMd5);
        sb.append(", ");
        return sb.toString();
    }




    /**
     * Method convertFrom.
     * <p>
     * Do conversion from a BratatroScribble object to MooWriting object.
     *
     * @param _writing one BratatroScribble object
     * @return new MooWriting object
     */
    public static MooWriting convertFrom(BratatroScribble _writing) {
        // `reading`, `rawData` and `path` are dereferenced directly, so the source must carry them;
        // a missing `file` leaves the thumbnail fields and the upload URL null. Layout fields such
        // as `fontSize` and `pageColumn` are not copied and keep their defaults (0 or null).
        MooWriting m = new MooWriting();
        m.id = _writing.id();
        m.writtenAt = _writing.scribbledAt();
        m.readingId = _writing.reading().id();
        // The three `file()` checks let a record without a thumbnail convert, while `rawData()` is
        // required.
        m.thumbnailMd5 = _writing.file() == null ? null : _writing.file().file().md5();
        m.jsonMd5 = _writing.rawData().file().md5();
        m.uploadUrl = _writing.file() == null ? null : _writing.file().uploadUrl().url();
        m.thumbnailId = _writing.file() == null ? null : _writing.file().id();
        m.jsonId = _writing.rawData().id();

        m.cfi = _writing.path().cfi();
        m.readingId = _writing.reading().id();
        m.dataLoc = _writing.path().location();
        m.spine = _writing.path().chapter();
        m.title = _writing.path().title();
        return m;
    }




    /**
     * Builds the JSON text by hand and quotes every value, numbers included. StringBuilder writes
     * a null field as the text null, so fontSize 18 with fontType null gives
     * {"fontSize":"18","fontType":"null",... textJustifyType is not included.
     */
    private String getReadingPreferenceString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"fontSize\":\""); sb.append(fontSize); sb.append("\",");
        sb.append("\"fontType\":\""); sb.append(fontType); sb.append("\",");
        sb.append("\"lineHeight\":\""); sb.append(lineHeight); sb.append("\",");

        sb.append("\"lineDirection\":\""); sb.append(lineDirection); sb.append("\",");
        sb.append("\"pageColumn\":\""); sb.append(pageColumn); sb.append("\",");
        sb.append("\"screenOrientation\":\""); sb.append(screenOrientation); sb.append("\",");

        sb.append("\"deviceModel\":\""); sb.append(deviceModel); sb.append("\",");
        sb.append("\"columnGapLevel\":\""); sb.append(columnGapLevel); sb.append("\"");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Builds the payload for a new scribble. The ids go into `localId` fields, and a device and a
     * range are attached, unlike in `toBratatroScribbleForPatch`. Both files must be non-null, and
     * only their lengths are read.
     */
    public static BratatroScribble toBratatroScribble(MooWriting _writing, File _jsonFile, File _thumbnailFile, Context _context) {
        BratatroScribble m = new BratatroScribble();
        m.setId(_writing.id);
        m.setScribbledAt(_writing.writtenAt);
        m.setReading(new BratatroReading(_writing.readingId));
        m.setDevice(new BratatroDevice());
        // The device id comes from the context-based lookup, so this variant needs a Context and
        // the patch variant does not.
        m.device().setId(ReaderUtils.getDeviceId(_context));
        m.setRange(new BratatroRange());
        m.range().setLocalId(_writing.id);
        m.range().setCfi(_writing.cfi);
        m.range().setChapter(_writing.spine);
        m.setFile(new BratatroUserFile());
        // With id "w1" this gives localId "w1_jpg" and the file name "w1.jpg". The json entry
        // below follows the same pattern with "_json" and ".json".
        m.file().setLocalId(_writing.id + "_jpg");
        m.file().setFile(new BratatroFile());
        m.file().file().setName(_writing.id + ".jpg");
        m.file().file().setMimeType("image/jpeg");
        // File.length() returns 0 for a missing file, so a wrong path sends size 0 instead of
        // failing.
        m.file().file().setSize(_thumbnailFile.length());
        m.file().file().setMd5(_writing.thumbnailMd5);

        m.setRawData(new BratatroUserFile());
        m.rawData().setLocalId(_writing.id + "_json");
        m.rawData().setFile(new BratatroFile());
        m.rawData().file().setName(_writing.id + ".json");
        m.rawData().file().setMimeType("application/json");
        m.rawData().file().setSize(_jsonFile.length());
        m.rawData().file().setMd5(_writing.jsonMd5);

        m.setReadingPreference(_writing.getReadingPreferenceString());
        return m;
    }


    /**
     * Method toBratatroScribbleForPatch.
     * 將資料轉為可以上傳至 API 的 BratatroScribble 資料型式
     *
     * @param _writing MooWriting
     * @param _jsonFile File
     * @param _thumbnailFile File
     * @return BratatroScribble
     */
    public static BratatroScribble toBratatroScribbleForPatch(MooWriting _writing, File _jsonFile, File _thumbnailFile) {
        // Unlike `toBratatroScribble`, the derived names go into `id` rather than `localId`. No
        // device or range is set, so `cfi` and `spine` are not sent.
        BratatroScribble m = new BratatroScribble();
        // With id "w1" the thumbnail entry gets id "w1_jpg" and the raw data gets "w1_json", which
        // presumes the server already knows those ids.
        m.setId(_writing.id);
        m.setScribbledAt(_writing.writtenAt);
        m.setReading(new BratatroReading(_writing.readingId));
        m.setFile(new BratatroUserFile());
        m.file().setId(_writing.id + "_jpg");
        m.file().setFile(new BratatroFile());
        m.file().file().setName(_writing.id + ".jpg");
        m.file().file().setMimeType("image/jpeg");
        // As in the create variant, sizes come from the File arguments and the md5 values come
        // from the stored fields, so the two must describe the same files.
        m.file().file().setSize(_thumbnailFile.length());
        m.file().file().setMd5(_writing.thumbnailMd5);

        m.setRawData(new BratatroUserFile());
        m.rawData().setId(_writing.id + "_json");
        m.rawData().setFile(new BratatroFile());
        m.rawData().file().setName(_writing.id + ".json");
        m.rawData().file().setMimeType("application/json");
        m.rawData().file().setSize(_jsonFile.length());
        m.rawData().file().setMd5(_writing.jsonMd5);

        m.setReadingPreference(_writing.getReadingPreferenceString());
        return m;
    }

    /**
     * Method updateBy.
     * 以另一筆書寫資料更新此物件
     * @param _uploadedWriting MooWriting
     */
    public void updateBy(MooWriting _uploadedWriting) {
        // Only position and layout fields are copied. id, readingId, userId, title, the file ids,
        // the md5 values, uploadUrl, dataState and the byte arrays keep this object's values. A
        // null argument throws NullPointerException.
        this.bookId    = _uploadedWriting.bookId;
        this.fontSize  = _uploadedWriting.fontSize;
        this.fontType  = _uploadedWriting.fontType;
        this.lineHeight = _uploadedWriting.lineHeight;

        this.lineDirection  = _uploadedWriting.lineDirection;
        this.pageColumn  = _uploadedWriting.pageColumn;
        this.screenOrientation = _uploadedWriting.screenOrientation;

        this.spine   = _uploadedWriting.spine;
        this.cfi     = _uploadedWriting.cfi;
        this.dataLoc = _uploadedWriting.dataLoc;
        this.writtenAt = _uploadedWriting.writtenAt;

        this.deviceModel = _uploadedWriting.deviceModel;
        this.columnGapLevel = _uploadedWriting.columnGapLevel;
        this.textJustifyType = _uploadedWriting.textJustifyType;
    }

}
