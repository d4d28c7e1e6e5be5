/*
 * Represents one reading session of a book, built from several sources: a Gson-decoded response
 * body, a JSON object, a local MooFile for a new unread entry, or Bratatro playback resources.
 * convertTo sends back only a small subset. The (String) constructor sets id, and the field
 * initializers pre-create book and user so the parsers can write their ids directly. No method
 * here sets estimatedTimeLeft, averagePeriodTime, recommended, uploadAction, reviewAction or
 * oldId.
 */
package com.bratatro.mooservice.model;

import app.support.ReaderUtils;

import com.google.gson.Gson;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroMediaItem;
import com.bratatro.mooservice.model.v3.BratatroPlayback;

import logging.Logger2;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MooPlayback extends MooResponse {
    public MooBook        book = new MooBook();
    public String         createAt;
    public String         startedAt;
    public String         touchedAt;
    public String         endedAt;
    public ReadingState   state;
    public Privacy        privacy;
    public Long           duration;
    public Float          progress;
    public String         permalinkUrl;
    public Long           commentsCount;
    public Long           highlightsCount;

    public Float          position;
    public String         positionUpdatedAt;
    public String         location;
    public Integer        rating;
    public String         closingRemark;
    public String         remarkTitle;
    public MooUser        user = new MooUser();

    public Long remaining;

    //----------------------------新版回應的資料格式--------------------------------------
    public Integer estimatedTimeLeft;//預計閱讀完剩餘的天數
    public String averagePeriodTime;//兩次閱讀紀錄上傳之間的平均秒數
    public String updatedAt;
    public Boolean archive;
    public String reviewId;//閱讀心得 id
    //----------------------------------------------------------------------------------

    public Boolean        recommended;

    public int uploadAction;//用來表示 readingRecord 的上傳行為
    public int reviewAction;//用來表示 review 的上傳行為
    public String oldId;//舊的 id
    //----------------------------------------------------------------------------------

    public static MooPlayback fromResponseBody(final ResponseBody body) {
        try {
            String json = body.string();
            return new Gson().fromJson(json, MooPlayback.class);
        }
        catch( Exception e ) {
            return new MooPlayback("-1");
        }
    }

    /**
     * Wraps the three-argument parse and returns null on any exception instead of throwing.
     */
    public static MooPlayback optParse(String userId, final String bookId, final JSONObject json) {
        try {
            return parse(userId, bookId, json);
        }
        catch( Exception e ) {
            e.getMessage();
            Logger2.log();
        }
        return null;
    }

    /**
     * Takes the book id from the nested "book" object's "id", then delegates. A missing book or id
     * throws JSONException.
     */
    public static MooPlayback parse(final String userId, final JSONObject json) throws JSONException {
        final JSONObject book = json.getJSONObject("book");
        final String bookId = book.getString("id");
        return parse(userId, bookId, json);
    }

    public static MooPlayback parse(final String userId, final String bookId, final JSONObject json) throws JSONException {
        // org.json's optString returns a numeric id as its text, so both string and number ids
        // take the first branch.
        final String id = json.optString("id", null);
        final MooPlayback res;
        if ( id == null ) {
            res = new MooPlayback(Integer.toString(json.getInt("id")));
        }
        else {
            res = new MooPlayback(id);
        }
        // Both ids come from the caller, not from this JSON.
        res.user.id = userId;
        ((BaseResource) res.book).id = bookId;
        // "state" is required. The timestamps, duration, progress, position, position_updated_at
        // and location read below are required too, and any missing key throws JSONException.
        res.state = ReadingState.fromString(json.getString("state"));
        // Privacy is set only when "private" is present: true maps to Self, anything else to
        // Everyone. An absent key leaves privacy null, so isPrivate returns false.
        if (json.has("private"))
            res.privacy = json.optBoolean("private", false) ?  Privacy.Self : Privacy.Everyone;
        res.createAt = json.getString("created_at");
        res.startedAt = json.getString("started_at");
        res.touchedAt = json.getString("touched_at");
        res.endedAt = json.getString("ended_at");
        res.duration = json.getLong("duration");
        // Progress and position are read as double and narrowed to float.
        res.progress = new Double(json.getDouble("progress")).floatValue();
        res.permalinkUrl = json.optString("permalink_url", null);
        // The comment count, highlight count and rating default to 0 when absent. permalinkUrl,
        // closingRemark and remarkTitle default to null.
        res.commentsCount = json.optLong("comments_count", 0);
        res.highlightsCount = json.optLong("highlights_count", 0);
        res.position = new Double(json.getDouble("position")).floatValue();
        res.positionUpdatedAt = json.getString("position_updated_at");
        res.location = json.getString("location");
        res.rating = json.optInt("rating", 0);
        res.closingRemark = json.optString("closing_remark", null);
        res.remarkTitle = json.optString("remark_title", null);

        return res;
    }

    /**
     * Seeds a new entry for a local file. Both the playback id and the book id take the file's id,
     * and the entry is private with state "new" and createAt set to the current GMT ISO time.
     * Other timestamps are empty strings, counters and progress are zero, and the remark fields
     * stay null.
     */
    public static MooPlayback parse(MooFile book) {
        MooPlayback res = new MooPlayback(book.id);
        ((BaseResource) res.book).id = book.id;
        res.state = ReadingState.fromString("new");
        res.privacy = Privacy.Self;
        res.createAt = ReaderUtils.getNowGmtIso();
        res.startedAt = "";
        res.touchedAt = "";
        res.endedAt = "";
        res.duration = 0L;
        res.progress = 0F;
        res.permalinkUrl = null;
        res.commentsCount = 0L;
        res.highlightsCount = 0L;
        res.position = 0F;
        res.positionUpdatedAt = "";
        res.location = "";
        res.rating = 0;
        return res;
    }

    /**
     * Requires playback() and its book() to be non-null. permalinkUrl is set only when the book
     * has a url. The review id, title and content are copied only when a review exists, and
     * archive comes from the media item.
     */
    public static MooPlayback convertFrom(BratatroMediaItem bratatroMediaItem) {
        BratatroPlayback bratatroPlayback = bratatroMediaItem.playback();
        MooPlayback item = new MooPlayback(bratatroPlayback.id());
        ((BaseResource) item.book).id = bratatroPlayback.book().id();
        item.privacy = bratatroPlayback.privacy();
        item.createAt = bratatroPlayback.createdAt();
        item.startedAt = bratatroPlayback.startedAt();
        item.touchedAt = bratatroPlayback.touchedAt();
        item.endedAt = bratatroPlayback.endedAt();
        item.duration = bratatroPlayback.duration();
        item.progress = bratatroPlayback.progress();
        BratatroBook book = bratatroPlayback.book();
        if (book != null) {
            if (book.url() != null)
                item.permalinkUrl = book.url().webPage();
        }
        item.commentsCount = bratatroPlayback.commentCount();
        item.highlightsCount = bratatroPlayback.highlightCount();
        item.position = bratatroPlayback.position();
        item.positionUpdatedAt = bratatroPlayback.positionUpdatedAt();
        item.location = bratatroPlayback.location();
        item.rating = bratatroPlayback.rating();

        item.state = ReadingState.fromString(bratatroPlayback.state());
        item.remaining = bratatroPlayback.remaining();

        item.updatedAt = bratatroPlayback.updatedAt();
        item.archive = bratatroMediaItem.archive();
        if (bratatroPlayback.review() != null) {
            item.reviewId = bratatroPlayback.review().id();
            item.remarkTitle = bratatroPlayback.review().title();
            item.closingRemark = bratatroPlayback.review().content();
        }

        return item;
    }

    /**
     * Same mapping as the media-item overload, but without archive and the review fields.
     */
    public static MooPlayback convertFrom(BratatroPlayback bratatroPlayback) {
        MooPlayback item = new MooPlayback(bratatroPlayback.id());
        ((BaseResource) item.book).id = bratatroPlayback.book().id();
        item.privacy = bratatroPlayback.privacy();
        item.createAt = bratatroPlayback.createdAt();
        item.startedAt = bratatroPlayback.startedAt();
        item.touchedAt = bratatroPlayback.touchedAt();
        item.endedAt = bratatroPlayback.endedAt();
        item.duration = bratatroPlayback.duration();
        item.progress = bratatroPlayback.progress();
        BratatroBook book = bratatroPlayback.book();
        if (book != null) {
            if (book.url() != null)
                item.permalinkUrl = book.url().webPage();
        }
        item.commentsCount = bratatroPlayback.commentCount();
        item.highlightsCount = bratatroPlayback.highlightCount();
        item.position = bratatroPlayback.position();
        item.positionUpdatedAt = bratatroPlayback.positionUpdatedAt();
        item.location = bratatroPlayback.location();
        item.rating = bratatroPlayback.rating();

        item.state = ReadingState.fromString(bratatroPlayback.state());
        item.remaining = bratatroPlayback.remaining();

        item.updatedAt = bratatroPlayback.updatedAt();

        return item;
    }

    /**
     * Sends rating, endedAt and state only when they are non-null, with state as its toString
     * text. updatedAt is always set, even when null.
     */
    public BratatroPlayback convertTo() {
        BratatroPlayback playback = new BratatroPlayback(id);
        if (rating != null)
            playback.setRating(rating);
        if (endedAt != null)
            playback.setEndedAt(endedAt);
        if (state != null)
            playback.setState(state.toString());
        playback.setUpdatedAt(updatedAt);

        return playback;
    }

    /**
     * This is the only constructor.
     */
    public MooPlayback(final String id) {
        this.id = id;
    }

    /**
     * Returns false both when privacy is null and when it is Everyone.
     */
    public boolean isPrivate() {
        return this.privacy == Privacy.Self;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id= ").append(this.id);
        sb.append(", ").append("state= ").append(this.state);
        sb.append(", ").append("privacy= ").append(this.privacy != null ? this.privacy.name() : null);
        sb.append("\n").append("remarkTitle= ").append(this.remarkTitle);
        sb.append(", ").append("closing_remark= ").append(this.closingRemark);
        sb.append(", ").append("rating= ").append(this.rating);
        sb.append("\n").append("startedAt= ").append(this.startedAt);
        sb.append(", ").append("touchedAt= ").append(this.touchedAt);
        sb.append(", ").append("endedAt= ").append(this.endedAt);
        sb.append("\n").append("duration= ").append(this.duration);
        sb.append(", ").append("progress= ").append(this.progress);
        sb.append(", ").append("estimatedTimeLeft= ").append(this.estimatedTimeLeft);
        sb.append(", ").append("averagePeriodTime= ").append(this.averagePeriodTime);

        sb.append("\n");
        // The null check matters because a Gson-built instance can lack a book.
        if (this.book != null) {
            sb.append("bookId= ").append(((BaseResource) this.book).id).append(", ");
        }
        sb.append("permalinkUrl= ").append(this.permalinkUrl);
        sb.append(", ").append("commentsCount= ").append(this.commentsCount);
        sb.append(", ").append("highlightsCount= ").append(this.highlightsCount);
        sb.append("\n").append("position= ").append(this.position);
        sb.append(", ").append("positionUpdatedAt= ").append(this.positionUpdatedAt);
        sb.append(", ").append("location= ").append(this.location).append("\n");

        return sb.toString();
    }
}
