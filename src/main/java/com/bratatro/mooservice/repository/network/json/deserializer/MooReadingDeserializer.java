/*
 * Turns a JSON reply about one reading into a MooReading, taking the status from the root object
 * and every other field from the nested "reading" object. Each value goes through JsonCheck's opt
 * helpers, so absent keys are handed to those helpers rather than checked here. The nested "book"
 * and "user" objects are copied into new MooBook and MooUser instances, which are attached only
 * when those objects exist.
 */
package com.bratatro.mooservice.repository.network.json.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.MooBook;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.repository.network.json.JsonCheck;

import java.lang.reflect.Type;

public class MooReadingDeserializer implements JsonDeserializer<MooReading> {
    @Override
    public MooReading deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // getAsJsonObject casts the element, so the root must be a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonObject reading = jsonObject.getAsJsonObject("reading");
        // A missing "reading" key yields null, which is replaced by an empty object so the reads
        // below still run, each field getting whatever JsonCheck returns for an absent value.
        if (reading == null) {
            reading = new JsonObject();
        }
        MooReading data = new MooReading(JsonCheck.optString(reading.get("id")));
        data.state = ReadingState.fromString(JsonCheck.optString(reading.get("state")));
        // When "private" is true the reading is Privacy.Self; anything optBoolean reports as false
        // gives Privacy.Everyone.
        data.privacy = JsonCheck.optBoolean(reading.get("private")) ? Privacy.Self : Privacy.Everyone;
        data.recommended = JsonCheck.optBoolean(reading.get("recommended"));
        data.remarkTitle = JsonCheck.optString(reading.get("remark_title"));
        data.closingRemark = JsonCheck.optString(reading.get("closing_remark"));
        data.createAt = JsonCheck.optString(reading.get("created_at"));
        data.startedAt = JsonCheck.optString(reading.get("started_at"));
        data.touchedAt = JsonCheck.optString(reading.get("touched_at"));
        data.endedAt = JsonCheck.optString(reading.get("ended_at"));
        data.duration = JsonCheck.optLong(reading.get("duration"));
        data.progress = JsonCheck.optFloat(reading.get("progress"));
        data.estimatedTimeLeft = JsonCheck.optInt(reading.get("estimated_time_left"));
        data.averagePeriodTime = JsonCheck.optString(reading.get("average_period_time"));
        // The MooBook is created even when there is no "book" object, but it is assigned to
        // data.book only inside the check, so without that object data.book keeps whatever
        // MooReading starts with.
        MooBook book = new MooBook();
        JsonObject jsonBook = reading.getAsJsonObject("book");
        if (jsonBook != null) {
            book.id = JsonCheck.optString(jsonBook.get("id"));
            book.title = JsonCheck.optString(jsonBook.get("title"));
            book.author = JsonCheck.optString(jsonBook.get("author"));
            book.publisher = JsonCheck.optString(jsonBook.get("publisher"));
            book.publishedAt = JsonCheck.optString(jsonBook.get("publication_date"));
            book.permalink = JsonCheck.optString(jsonBook.get("permalink"));
            book.permalinkUrl = JsonCheck.optString(jsonBook.get("permalink_url"));
            book.coverUrl = JsonCheck.optString(jsonBook.get("cover_url"));
            book.adultOnly = JsonCheck.optBoolean(jsonBook.get("18x"));
            data.book = book;
        }
        // As with the book, data.user is set only when a "user" object is present.
        MooUser user = new MooUser();
        JsonObject jsonUser = reading.getAsJsonObject("user");
        if (jsonUser != null) {
            user.id = JsonCheck.optString(jsonUser.get("id"));
            user.name = JsonCheck.optString(jsonUser.get("username"));
            user.firstName = JsonCheck.optString(jsonUser.get("firstname"));
            user.lastName = JsonCheck.optString(jsonUser.get("lastname"));
            user.fullName = JsonCheck.optString(jsonUser.get("fullname"));
            user.nickName = JsonCheck.optString(jsonUser.get("nickname"));
            user.avatarUrl = JsonCheck.optString(jsonUser.get("avatar_url"));
            user.followerCount = JsonCheck.optLong(jsonUser.get("followers_count"));
            user.followingCount = JsonCheck.optLong(jsonUser.get("followings_count"));
            user.permalinkUrl = JsonCheck.optString(jsonUser.get("permalink_url"));
            data.user = user;
        }
        data.permalinkUrl = JsonCheck.optString(reading.get("permalink_url"));
        data.commentsCount = JsonCheck.optLong(reading.get("comments_count"));
        data.highlightsCount = JsonCheck.optLong(reading.get("highlights_count"));
        data.position = JsonCheck.optFloat(reading.get("position"));
        data.positionUpdatedAt = JsonCheck.optString(reading.get("position_updated_at"));
        data.location = JsonCheck.optString(reading.get("location"));
        data.rating = JsonCheck.optInt(reading.get("rating"));
        // Unlike the other fields, status comes from the root object rather than from "reading",
        // so it is still filled when "reading" is absent.
        data.status = JsonCheck.optInt(jsonObject.get("status"));
        return data;
    }
}
