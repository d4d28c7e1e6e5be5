/*
 * Holds one reading-progress ping and turns it into a url-encoded form whose fields are named
 * ping[...]. Only toRequestBody reads the fields, and each optional field is sent only when it is
 * non-null.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.data.ReaderValue;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MooReadingPing
{
    public String id;

    /**
     * toRequestBody does not send unlimitedId or readingId.
     */
    public String unlimitedId;
    public String readingId;
    public Integer event;

    public Integer duration;

    public String occurredAt;

    public Float progress;
    public String cfi;

    public Boolean location;
    public Boolean autoPlay;

    /**
     * Starts as a new ReaderValue, so ping[reading_preference] is sent unless this field is set to
     * null.
     */
    public ReaderValue readerValue = new ReaderValue();

    public String userAgent;

    /**
     * Not posted to the API.
     */
    public int dataState;

    public RequestBody toRequestBody() {
        FormBody.Builder frmbBuilder = new FormBody.Builder();

            try {

                // add percent-encodes names and values; addEncoded takes them as already encoded.
                // A null progress is sent as the text "null".
                frmbBuilder.add("ping[identifier]", id)
                           .add("ping[progress]", String.valueOf(progress));

                // String.valueOf of an Integer or a Boolean gives only digits, a minus sign, true
                // or false, which need no percent-encoding, so addEncoded is enough here.
                if (duration != null)
                    frmbBuilder.addEncoded("ping[duration]", String.valueOf(duration));

                if (occurredAt != null)
                    frmbBuilder.add("ping[occurred_at]", occurredAt);

                if (cfi != null)
                    frmbBuilder.add("ping[cfi]", cfi);

                if (location != null)
                    frmbBuilder.addEncoded("ping[loc]", String.valueOf(location));
                if (autoPlay != null)
                    frmbBuilder.addEncoded("ping[auto_play]", String.valueOf(autoPlay));

                if (event != null)
                    frmbBuilder.addEncoded("ping[event]", String.valueOf(event));

                if (userAgent != null)
                    frmbBuilder.add("ping[UA]", userAgent);

                if ( readerValue != null )
                    frmbBuilder.add("ping[reading_preference]", readerValue.toJson().toString());

            } catch(Exception e) {
                // A failure is printed, and the form is built from the fields added before it.
                e.printStackTrace();
            }

        return frmbBuilder.build();
    }
}
