/*
 * Holds one reading-progress ping and encodes it as a form body for upload. toRequestBody always
 * writes id and progress, and writes each other field under a "ping[...]" key only when non-null.
 * readerValue goes out as JSON text. readingId, dataState, unlimitedId, remaining and
 * playbackPreference are never sent.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.data.ReaderValue;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MooPlaybackLog {
    public MooPlaybackLog() {
        this.readerValue = new ReaderValue();
    }

    public String id;
    public Float progress;
    public Integer duration;
    public String occurredAt;
    public Boolean location;
    public Integer event;
    public String userAgent;
    public String cfi;
    public ReaderValue readerValue;
    public String readingId;
    public Boolean autoPlay;

    //--------------------以下開始為自己加的部分，不會加到表單中丟給後台-----------------
    public int dataState; //用來記錄資料狀態
    //---------------------------------------------------------------------------


    public String unlimitedId;
    public Integer remaining;
    public String playbackPreference;


    /**
     * Any exception while adding fields is printed and swallowed, and the fields added so far are
     * returned. For example, a null id makes the first add throw, yielding an empty body.
     */
    public RequestBody toRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();

        try {
            // add percent-encodes its value, while addEncoded passes the numeric and boolean text
            // unchanged. For example, location true becomes "ping[loc]=true".
            builder.add("ping[identifier]", id).add("ping[progress]", String.valueOf(progress));
            if (duration != null)
                builder.addEncoded("ping[duration]", String.valueOf(duration));
            if (occurredAt != null)
                builder.add("ping[occurred_at]", occurredAt);
            if (cfi != null)
                builder.add("ping[cfi]", cfi);
            if (location != null)
                builder.addEncoded("ping[loc]", String.valueOf(location));
            if (autoPlay != null)
                builder.addEncoded("ping[auto_play]", String.valueOf(autoPlay));
            if (event != null)
                builder.addEncoded("ping[event]", String.valueOf(event));
            if (userAgent != null)
                builder.add("ping[UA]", userAgent);
            if (readerValue != null)
                builder.add("ping[reading_preference]", readerValue.toJson().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.build();
    }

}
