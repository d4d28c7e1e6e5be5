/*
 * Holds a reader bookmark on the client side and converts it to and from two server shapes:
 * BratatroBookmark for books and BratatroDocBookmark for documents. Document bookmarks are told
 * apart by a "doc" prefix on the bookmark id and the reading id, the same prefix
 * MooDocument.createDocumentId uses, and toBratatroDocBookmark strips it again. Chapter numbers
 * are kept zero-based locally for books and shifted by one at each book conversion, while document
 * chapters pass through unchanged. toRequestBody separately builds a form body from content,
 * locators, position, timestamp and device.
 */
package com.bratatro.mooservice.model;

import com.google.gson.JsonObject;
import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.data.DeviceType;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroBookmark;
import com.bratatro.mooservice.model.v3.BratatroDoc;
import com.bratatro.mooservice.model.v3.BratatroDocBookmark;
import com.bratatro.mooservice.model.v3.BratatroPath;
import com.bratatro.mooservice.model.v3.BratatroRange;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroUser;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MooBookmark extends MooState {
    public String            id;
    public String oldId;
    public String            title;
    public String            emoji;
    public String            color;
    public Float             position;
    public String            content;
    public String            note;
    public String            bookmarkedAt;
    public Integer           permalink;
    public DeviceType        device;
    public MooUser           user        = new MooUser();
    public MooLocator        locators = new MooLocator();
    public Long              likesCount;
    public MooLiteReading reading = new MooLiteReading();
    public MooBook book = new MooBook();

    public int               dataState   = 0;

    /**
     * Returns null, not a partial bookmark, when the server bookmark has no path, so callers must
     * handle a null result.
     */
    public static MooBookmark convertFrom(BratatroBookmark bookmark) {
        MooBookmark mooBookmark = new MooBookmark();
        mooBookmark.id = bookmark.id();
        mooBookmark.bookmarkedAt = bookmark.bookmarkedAt();
        mooBookmark.device = bookmark.device();
        BratatroRange path = bookmark.getPath();
        if(path == null){
            return null;
        }
        // The path content fills both content and locators.mid, and the path position fills both
        // position and locators.position.
        mooBookmark.content = path.content();
        mooBookmark.position = path.position();
        mooBookmark.locators.position = path.position();
        mooBookmark.locators.title = path.title();
        mooBookmark.locators.location = path.cfi();
        mooBookmark.locators.mid = path.content();
        // For example, server chapter 3 becomes index 2. toBratatroBookmark adds the 1 back.
        mooBookmark.locators.spineItemIndex = path.chapter() - 1; // 轉成0開始
        mooBookmark.reading.setId(bookmark.getReading().id());
        mooBookmark.note = bookmark.note();
        mooBookmark.color = bookmark.color().toString();
        mooBookmark.oldId = bookmark.oldId;
        return mooBookmark;
    }

    public static MooBookmark convertFrom(BratatroDocBookmark bookmark) {
        MooBookmark mooBookmark = new MooBookmark();
        // For example server id 5 becomes "doc5"; the reading id gets the same prefix below, which
        // toBratatroDocBookmark removes.
        mooBookmark.id = "doc" + bookmark.id();
        mooBookmark.bookmarkedAt = bookmark.bookmarkedAt();
        // 這裡 device 要做轉換
        mooBookmark.device = DeviceType.fromString(bookmark.device());
        mooBookmark.content = bookmark.content();
        mooBookmark.locators.title = bookmark.title();
        mooBookmark.locators.location = bookmark.cfi();
        mooBookmark.locators.mid = bookmark.content();
        // The document chapter is stored as given, without the minus one applied to book paths, so
        // for document bookmarks spineItemIndex holds the server chapter number itself.
        mooBookmark.locators.spineItemIndex = bookmark.chapter();
        mooBookmark.reading.setId("doc"+bookmark.getDocument().id());
        mooBookmark.note = bookmark.note();
        mooBookmark.color = bookmark.color();
        mooBookmark.oldId = bookmark.oldId;
        return mooBookmark;
    }

    /**
     * Builds a server book bookmark; the local bookmark id goes into the path as its localId
     * rather than as the server id, and the path location comes from locators.elementLoc.
     */
    public static BratatroBookmark toBratatroBookmark(MooBookmark bookmark) {
        BratatroBookmark  bratatroBookmark = new BratatroBookmark();
        bratatroBookmark.setDevice(bookmark.device);
        bratatroBookmark.setBookmarkedAt(bookmark.bookmarkedAt);
        bratatroBookmark.setReading(new BratatroReading(bookmark.reading.getId()));
        bratatroBookmark.setBook(new BratatroBook());
        bratatroBookmark.getBook().setId(((BaseResource) bookmark.book).id);
        bratatroBookmark.setUser(new BratatroUser());
        bratatroBookmark.getUser().setId(bookmark.user.id);
        bratatroBookmark.setPath(new BratatroPath());
        bratatroBookmark.getPath().setLocalId(bookmark.id);
        bratatroBookmark.getPath().setPosition(bookmark.position);
        bratatroBookmark.getPath().setCfi(bookmark.locators.location);
        // For example, local index 0 is sent as chapter 1.
        bratatroBookmark.getPath().setChapter((int) bookmark.locators.spineItemIndex + 1);
        bratatroBookmark.getPath().setTitle(bookmark.locators.title);
        bratatroBookmark.getPath().setContent(bookmark.content);
        bratatroBookmark.getPath().setLocation(bookmark.locators.elementLoc);
        bratatroBookmark.setNote(bookmark.note);
        bratatroBookmark.setColor(Color.fromString(bookmark.color));

        return bratatroBookmark;
    }

    public static BratatroDocBookmark toBratatroDocBookmark(MooBookmark bookmark) {

        BratatroDocBookmark docBookmark = new BratatroDocBookmark();
        // replace removes every "doc" in the reading id, not only the prefix, so "doc12" gives
        // document id "12".
        docBookmark.setDocument(new BratatroDoc(bookmark.reading.getId().replace("doc","")));
        docBookmark.setBookmarkedAt(bookmark.bookmarkedAt);
        docBookmark.setCfi(bookmark.locators.location);
        // Title is taken from the top-level title field, which the document convertFrom leaves
        // unset, and content from locators.mid, which that convertFrom fills.
        docBookmark.setTitle(bookmark.title);
        docBookmark.setContent(bookmark.locators.mid);
        // device is dereferenced here, so it must be set before converting.
        docBookmark.setDevice(bookmark.device.toString());
        docBookmark.setUser(new BratatroUser());
        docBookmark.getUser().setId(bookmark.user.id);
        docBookmark.setNote(bookmark.note);
        docBookmark.setColor(bookmark.color);

        return docBookmark;
    }

    /**
     * Builds the form body for this bookmark: a locators JSON holding title only when non-empty
     * plus position and cfi, then position and bookmarked_at, and device only when present.
     */
    public RequestBody toRequestBody() {
        FormBody.Builder requestBody = new FormBody.Builder();
        try {
            JsonObject jsonObject = new JsonObject();

            if (locators.title != null && locators.title.length() > 0) {
                jsonObject.addProperty("title", locators.title);
            }

            jsonObject.addProperty("position", locators.position);
            jsonObject.addProperty("cfi", locators.location);

            requestBody
                    .add("bookmark[content]", content)
                    .add("bookmark[locators]", jsonObject.toString());
            // position is a Float, so it is sent as its decimal string, for example 0.25f becomes
            // "0.25", and left out when null.
            if (position != null)
                requestBody.add("bookmark[position]", position.toString());
            requestBody.add("bookmark[bookmarked_at]", bookmarkedAt);
            if (device != null)
                requestBody.add("bookmark[device]", device.toString());
        } catch (Exception e) {
            // A failure here is only printed; unlike MooAudiobookPin, the body is still built from
            // the fields added before the failure.
            e.printStackTrace();
        }

        return requestBody.build();
    }

    @Override
    public String toString() {
        // Calls toString on user, locators and reading, which all start non-null, and spreads the
        // output over several lines.
        return "id= " + id
            + ", title= " + title
            + ", emoji= " + emoji
            + ", color= " + color
            + ", position= " + position
            + "\ncontent= " + content
            + ", bookmarkedAt= " + bookmarkedAt
            + ", permalink= " + permalink
            + ", device= " + device
            + "\nuser=\n" + user.toString()
            + "\nlocators=\n" + locators.toString()
            + "\nlikesCount= " + likesCount
            + ", reading= " + reading.toString()
            + ", dataState= " + dataState + "\n";
    }
}
