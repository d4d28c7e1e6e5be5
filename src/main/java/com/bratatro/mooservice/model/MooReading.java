/*
 * Carries one user's reading of a book and maps it in from several sources: a Gson response body,
 * the v3 BratatroReading, BratatroLibraryItem and BratatroDoc resources, a local MooFile, and
 * org.json objects. Each convertFrom and parse factory builds through the MooReading(String)
 * constructor, sets the book's id through a BaseResource cast, then copies fields one by one.
 * toRequestBody goes the other way and posts only the state, end time, rating and remark fields as
 * a form. optParse wraps the JSON parse so that bad input gives null instead of an exception.
 */
package com.bratatro.mooservice.model;

import app.support.ReaderUtils;

import com.google.gson.Gson;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroDoc;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.json.BratatroReadingState;

import logging.Logger2;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MooReading extends MooResponse
{

    /**
     * Only the library-item convertFrom sets archive; the other factories leave it null.
     */
    public Boolean archive;

    public String oldId;

    public MooBook book = new MooBook();
    public MooUser user = new MooUser();
    public Privacy privacy;
    public String createAt;
    public ReadingState state;
    public String startedAt;
    public String touchedAt;
    public String endedAt;
    public Long duration;
    public Float progress;
    public Long commentsCount;
    public Long highlightsCount;
    public Float position;
    public String positionUpdatedAt;
    public String location;

    public String reviewId;
    public Integer rating;
    public String closingRemark;
    public String remarkTitle;

    public String permalinkUrl;
    public int uploadAction;
    public int reviewAction;
    public Integer estimatedTimeLeft;
    public Boolean recommended;

    public String averagePeriodTime;

    /**
     * This is the only declared constructor, so there is no no-argument form; it sets the id field
     * inherited through MooResponse.
     */
    public MooReading(String id) {
        this.id = id;
    }

    /**
     * Gson fills the fields whose names match JSON keys. MooReading has no no-argument
     * constructor, so Gson creates it without running field initializers, and book and user stay
     * null unless the JSON has them. Any failure while reading or parsing the body yields a
     * MooReading with id "-1".
     */
    public static MooReading fromResponseBody(ResponseBody body) {
        try {
            String json = body.string();
            return new Gson().fromJson(json, MooReading.class);
        } catch (Exception e) {
            return new MooReading("-1");
        }
    }


    /**
     * bratatroReading and its book() must be non-null, because the book id is read before anything
     * else.
     */
    public static MooReading convertFrom(BratatroReading bratatroReading) {
        MooReading m = new MooReading(bratatroReading.id());
        ((BaseResource) m.book).id = bratatroReading.book().id();
        m.privacy = bratatroReading.privacy();
        m.createAt = bratatroReading.createdAt();
        m.startedAt = bratatroReading.startedAt();
        m.touchedAt = bratatroReading.touchedAt();
        m.endedAt = bratatroReading.endedAt();
        m.duration = bratatroReading.duration();
        m.progress = bratatroReading.progress();

        BratatroBook bratatroBook = bratatroReading.book();

        // permalinkUrl stays null when the book has no url.
        if (bratatroBook != null && bratatroBook.url() != null )
            m.permalinkUrl = bratatroBook.url().webPage();

        m.commentsCount = bratatroReading.commentCount();
        m.highlightsCount = bratatroReading.highlightCount();
        m.position = bratatroReading.position();
        m.positionUpdatedAt = bratatroReading.positionUpdatedAt();
        m.location = bratatroReading.location();
        m.rating = bratatroReading.rating();
        m.state = bratatroReading.state();

        // Review id, title and content are copied only when a review is attached; otherwise all
        // three stay null.
        if (bratatroReading.review() != null) {
            m.reviewId = bratatroReading.review().id();
            m.remarkTitle = bratatroReading.review().title();
            m.closingRemark = bratatroReading.review().content();
        }
        return m;
    }

    /**
     * Same mapping as convertFrom(BratatroReading), plus archive. readging() and its book() must be
     * non-null.
     */
    public static MooReading convertFrom(BratatroLibraryItem bratatroLibraryItem) {

        BratatroReading bratatroReading = bratatroLibraryItem.readging();

        MooReading m = new MooReading(bratatroReading.id());
        ((BaseResource) m.book).id = bratatroReading.book().id();
        m.privacy = bratatroReading.privacy();
        m.createAt = bratatroReading.createdAt();
        m.startedAt = bratatroReading.startedAt();
        m.touchedAt = bratatroReading.touchedAt();
        m.endedAt = bratatroReading.endedAt();
        m.duration = bratatroReading.duration();
        m.progress = bratatroReading.progress();

        BratatroBook bratatroBook = bratatroReading.book();

        if (bratatroBook != null && bratatroBook.url() != null )
            m.permalinkUrl = bratatroBook.url().webPage();

        m.commentsCount = bratatroReading.commentCount();
        m.highlightsCount = bratatroReading.highlightCount();
        m.position = bratatroReading.position();
        m.positionUpdatedAt = bratatroReading.positionUpdatedAt();
        m.location = bratatroReading.location();
        m.rating = bratatroReading.rating();
        m.state = bratatroReading.state();

        m.archive = bratatroLibraryItem.archive();
        if (bratatroReading.review() != null) {
            m.reviewId = bratatroReading.review().id();
            m.remarkTitle = bratatroReading.review().title();
            m.closingRemark = bratatroReading.review().content();
        }
        return m;
    }

    /**
     * Builds a fresh, unstarted reading for a local file. The reading id and the book id both take
     * file.id, state is New, privacy is Self and the creation time is now in GMT ISO form. Counts,
     * progress, position and rating start at zero, and user keeps a new MooUser with no id.
     */
    public static MooReading parse(MooFile file) {
        MooReading m = new MooReading(file.id);
        ((BaseResource) m.book).id = file.id;

        m.state = ReadingState.New;
        m.privacy = Privacy.Self;
        m.createAt = ReaderUtils.getNowGmtIso();

        // These are empty strings, not null, so toRequestBody sends reading[ended_at] with an
        // empty value; together with state New and rating 0 the form gets three fields.
        m.startedAt = "";
        m.touchedAt = "";
        m.endedAt = "";

        m.duration = 0L;
        m.progress = 0f;

        m.permalinkUrl = null;

        m.commentsCount = 0L;
        m.highlightsCount = 0L;

        m.position = 0f;
        m.positionUpdatedAt = "";
        m.location = "";

        m.rating = 0;

        return m;
    }


    /**
     * Builds a reading for a document. The id comes from MooDocument.createDocumentId applied to
     * the doc id, and a new MooBook gets that same id. bratatroDoc and its reading() must be
     * non-null. commentsCount and the review fields stay null, and permalinkUrl takes the reader
     * link.
     */
    public static MooReading convertFrom(BratatroDoc bratatroDoc) {

        BratatroReadingState rrs = bratatroDoc.reading();

        MooReading m = new MooReading(MooDocument.createDocumentId(bratatroDoc.id()));
        m.book = new MooBook();
        ((BaseResource) m.book).id = m.id;
        m.privacy = rrs.privacy();
        m.createAt = rrs.createdAt();
        m.startedAt = rrs.startedAt();
        m.touchedAt = rrs.touchedAt();
        m.endedAt = rrs.endedAt();
        m.duration = rrs.duration();
        m.progress = rrs.progress();

        if (bratatroDoc.url() != null )
            m.permalinkUrl = bratatroDoc.url().reader();

        m.highlightsCount = rrs.highlightCount();
        m.position = rrs.position();
        m.positionUpdatedAt = rrs.positionUpdatedAt();
        m.location = rrs.location();
        m.rating = rrs.rating();
        m.state = rrs.state();

        return m;
    }

    public static MooReading parse(String userId, JSONObject json) throws JSONException
    {
        // The book id is read from the nested book object; a missing book key throws
        // JSONException.
        JSONObject book = json.getJSONObject("book");
        return parse(userId, book.getString("id"), json);
    }

    public static MooReading parse(String userId, String bookId, JSONObject json) throws JSONException
    {
        // optString yields null only when id is absent, and getInt on the same key then throws
        // JSONException, so an id is required. A numeric id comes back in its string form.
        String id = json.optString("id", null);
        if (id == null)
            id = Integer.toString(json.getInt("id"));
        MooReading m = new MooReading(id);

        m.user.id = userId;
        ((BaseResource) m.book).id = bookId;

        // state, the four timestamps, duration, progress, position, position_updated_at and
        // location are required; each get call throws JSONException when its key is missing.
        String state = json.getString("state");
        m.state = ReadingState.fromString(state);

        // Privacy is set only when "private" is present: true gives Self and false gives Everyone.
        // When the key is absent, privacy stays null and isPrivate returns false.
        if (json.has("private"))
            m.privacy = json.optBoolean("private", false) ? Privacy.Self : Privacy.Everyone;

        m.createAt = json.getString("created_at");
        m.startedAt = json.getString("started_at");
        m.touchedAt = json.getString("touched_at");
        m.endedAt = json.getString("ended_at");

        m.duration = json.getLong("duration");
        m.progress = new Double(json.getDouble("progress")).floatValue();

        // The optional link and remark texts fall back to null, and the counts and rating fall
        // back to 0.
        m.permalinkUrl = json.optString("permalink_url", null);
        m.commentsCount = json.optLong("comments_count", 0);
        m.highlightsCount = json.optLong("highlights_count", 0);

        m.position = new Double(json.getDouble("position")).floatValue();
        m.positionUpdatedAt = json.getString("position_updated_at");
        m.location = json.getString("location");

        m.rating = json.optInt("rating", 0);
        m.closingRemark = json.optString("closing_remark", null);
        m.remarkTitle = json.optString("remark_title", null);

        return m;
    }


    /**
     * Works like the three-argument parse, but returns null on any exception, including
     * JSONException and whatever ReadingState.fromString throws. Callers must check for null.
     */
    public static MooReading optParse(String userId, String bookId, JSONObject json)
    {
        try {
            return parse(userId, bookId, json);
        } catch (Exception e) {
            e.getMessage();
            Logger2.log();
            return null;
        }
    }

    public boolean isPrivate() {
    	return this.privacy == Privacy.Self;
	}

    /**
     * Builds a form of reading[...] fields and adds each one only when it is non-null. If an add
     * throws, the exception is printed and the form is still built from the fields added before
     * it. Example: with state set, rating 4 and everything else null, the form holds
     * reading[state] and reading[rating]=4.
     */
    public RequestBody toRequestBody() {

        FormBody.Builder frmbBuilder = new FormBody.Builder();

        try {

            if (state != null) {
                frmbBuilder.add("reading[state]", state.toString());
            }

            if (endedAt != null) {
                frmbBuilder.add("reading[ended_at]", endedAt);
            }

            if ( rating != null) {
                frmbBuilder.add("reading[rating]", String.valueOf(rating) );
            }

            if (remarkTitle != null) {
                frmbBuilder.add("reading[remark_title]", remarkTitle);
            }

            if (closingRemark != null) {
                frmbBuilder.add("reading[closing_remark]", closingRemark);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return frmbBuilder.build();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // privacy must be non-null here, because name() is called on it directly.
        sb.append("id= ").append(id)
          .append(", state= ").append(state)
          .append(", privacy= ").append(privacy.name()).append("\n")
          .append("is privacy= ").append(privacy.name() == Privacy.Self.name()).append("\n")
          .append("remarkTitle= ").append(remarkTitle)
          .append(", closing_remark= ").append(closingRemark)
          .append(", rating= ").append(rating).append("\n")
          .append("startedAt= ").append(startedAt)
          .append(", touchedAt= ").append(touchedAt)
          .append(", endedAt= ").append(endedAt).append("\n")
          .append("duration= ").append(duration).append(", progress= ").append(progress)
          .append(", estimatedTimeLeft= ").append(estimatedTimeLeft)
          .append(", averagePeriodTime= ").append(averagePeriodTime)
          .append("\n");

        // book can be null after Gson parsing, so the book id is printed only when a book exists.
        if (book != null) {
            sb.append("bookId= ").append(((BaseResource) book).id)
              .append(", ");
        }

        sb.append("permalinkUrl= ").append(permalinkUrl)
          .append(", commentsCount= ").append(commentsCount)
          .append(", highlightsCount= ").append(highlightsCount).append("\n")

          .append("position= ").append(position)
          .append(", positionUpdatedAt= ").append(positionUpdatedAt)
          .append(", location= ").append(location).append("\n")

          .append("archive= ").append(archive).append("\n");

        return sb.toString();
    }
}
