/*
 * Holds an audiobook pin on the client side and converts it to and from the server's
 * BratatroAudiobookPin, or into a form body for upload. convertFrom fills the fields from a server
 * pin. convertTo builds a server pin back from id, position, playback, user, title and book id.
 * toRequestBody reads content, position, pinnedAt, device and the nested locators. The locators
 * and user objects start non-null, while playback starts null and is set only by convertFrom or by
 * the caller.
 */
package com.bratatro.mooservice.model;

import com.google.gson.JsonObject;
import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.data.DeviceType;
import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroUser;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MooAudiobookPin extends MooState {
        public String               id;
        public String               title;
        public String               emoji;
        public String               color;
        public String               location;
        public String               content;
        public String               pinnedAt;
        public String               note;
        public DeviceType           device;
        public Integer              permalink;
        public MooUser              user = new MooUser();
        public Long                 likesCount;
        public MooLocator           locators  = new MooLocator();
        public String               position;
        public String bookId;
        public MooPlayback playback;
        public String oldId;
        public int trackIndex;
        public int offset;

    public int                  dataState = 0;

    public BratatroAudiobookPin convertTo(){
        BratatroAudiobookPin pin = new BratatroAudiobookPin();
        pin.setId(id);
        // Color and device are fixed to Blue and Mobile here, whatever the color and device fields
        // hold, and the server location is taken from the position field.
        pin.setColor(Color.Blue);
        pin.setPinnedAt(pinnedAt);
        pin.setLocation(position);
        // playback is dereferenced, so it must be set before converting; only its id is sent,
        // wrapped in a new BratatroPlayback.
        pin.setPlayback(new BratatroPlayback(playback.id()));
        pin.setOldId(oldId);
        pin.setUser(new BratatroUser(user.id));
        pin.setTitle(title);
        pin.setDevice(DeviceType.Mobile);
        pin.setBook(new BratatroBook(bookId));
        return pin;
    }

    public static MooAudiobookPin convertFrom(BratatroAudiobookPin pin) {
        MooAudiobookPin mooPin = new MooAudiobookPin();
        mooPin.id = pin.id();
        mooPin.pinnedAt = pin.pinnedAt();
        mooPin.device = pin.device();
        // Both position and location take the server location, so a later convertTo, which reads
        // position, sends the same value back.
        mooPin.position = pin.getLocation();
        mooPin.location = pin.getLocation();
        mooPin.playback = new MooPlayback(pin.getPlayback().id());
        mooPin.oldId = pin.getOldId();
        mooPin.bookId = pin.getBook().id();
        mooPin.title = pin.title();
        mooPin.note = pin.note();
        mooPin.color = pin.color().toString();
        return mooPin;
    }

    /**
     * Any exception while building is printed and rethrown, so no body is built from a partial set
     * of fields.
     */
    public RequestBody toRequestBody() {
        FormBody.Builder requestBody = new FormBody.Builder();
        try {
            JsonObject jsonObject = new JsonObject();

            if (locators.title != null && locators.title.length() > 0) {
                jsonObject.addProperty("title", locators.title);
            }

            // The locators JSON always gets position and cfi keys, while title is added only when
            // it is non-empty.
            jsonObject.addProperty("position", locators.position);
            jsonObject.addProperty("cfi", locators.location);

            // add form-encodes the values before sending them.
            requestBody
                    .add("bookmark[content]", content)
                    .add("bookmark[locators]", jsonObject.toString())
                    .add("bookmark[position]", position)
                    .add("bookmark[pinned_at]", pinnedAt);
            // addEncoded sends the device string as already encoded, unlike the add calls above;
            // the field is left out entirely when device is null.
            if (device != null)
                requestBody.addEncoded("bookmark[device]", device.toString());
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

        return requestBody.build();
    }
}
