/*
 * Builds one MooHighlight from a response whose fields sit under a "highlight" object. Top-level
 * scalars use JsonCheck defaults. The nested book, user, locators and reading objects are copied
 * into the highlight's existing sub-objects only when their keys are present, so absent ones keep
 * the values MooHighlight starts with.
 */
package com.bratatro.mooservice.repository.network.json.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.repository.network.json.JsonCheck;

import java.lang.reflect.Type;

public class MooHighlightDeserializer implements JsonDeserializer<MooHighlight> {

    @Override
    public MooHighlight deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    	// mJson is typed as JsonElement, so the next line converts it to an object again before
    	// reading "highlight"; both steps throw if the payload is not an object.
    	JsonElement mJson = json.getAsJsonObject();
    	MooHighlight mooHighlight = new MooHighlight();
    	JsonObject highlightJson = mJson.getAsJsonObject().get("highlight").getAsJsonObject();

    	/* Highlight */
    	mooHighlight.id = JsonCheck.optString(highlightJson.get("id"));
    	mooHighlight.title = JsonCheck.optString(highlightJson.get("title"));
    	mooHighlight.emoji = JsonCheck.optString(highlightJson.get("emoji"));
    	mooHighlight.color = JsonCheck.optString(highlightJson.get("color"));
    	mooHighlight.style = JsonCheck.optString(highlightJson.get("style"));
    	mooHighlight.position = JsonCheck.optFloat(highlightJson.get("position"));
    	mooHighlight.content = JsonCheck.optString(highlightJson.get("content"));
    	// Timestamps stay as the strings sent, and no date parsing happens here.
    	mooHighlight.highlightedAt = JsonCheck.optString(highlightJson.get("highlighted_at"));
    	// The highlight's permalink is an int that is 0 when missing, while the book's permalink
    	// below is kept as a string.
    	mooHighlight.permalink = JsonCheck.optInt(highlightJson.get("permalink"));
    	mooHighlight.permalinkUrl = JsonCheck.optString(highlightJson.get("permalink_url"));
    	mooHighlight.type = JsonCheck.optString(highlightJson.get("type"));
    	mooHighlight.annotation = JsonCheck.optString(highlightJson.get("annotation"));

        /* Book */
    	JsonObject bookJson = highlightJson.getAsJsonObject("book");
    	// Writing id through a BaseResource cast selects the id field as declared in BaseResource.
    	// This differs from a plain book.id only if book's own class declares another field with
    	// that name.
    	if (null != bookJson) {
    		((BaseResource) mooHighlight.book).id = JsonCheck.optString(bookJson.get("id"));
    		mooHighlight.book.title = JsonCheck.optString(bookJson.get("title"));
    		mooHighlight.book.author = JsonCheck.optString(bookJson.get("author"));

    		mooHighlight.book.publisher = JsonCheck.optString(bookJson.get("publisher"));
    		mooHighlight.book.publishedAt = JsonCheck.optString(bookJson.get("publication_date"));
    		mooHighlight.book.permalink = JsonCheck.optString(bookJson.get("permalink"));
    		mooHighlight.book.permalinkUrl = JsonCheck.optString(bookJson.get("permalink_url"));
    		mooHighlight.book.coverUrl = JsonCheck.optString(bookJson.get("cover_url"));
    		// The "18x" flag defaults to false when it is missing or null.
    		mooHighlight.book.adultOnly = JsonCheck.optBoolean(bookJson.get("18x"));
    	}

        /* User */
    	JsonObject userJson = highlightJson.getAsJsonObject("user");
    	// An absent key leaves the user untouched, while a JSON null here is a JsonNull and fails
    	// the cast inside getAsJsonObject.
    	if (null != userJson) {
    		mooHighlight.user.id = JsonCheck.optString(userJson.get("id"));
    		mooHighlight.user.name = JsonCheck.optString(userJson.get("username"));
    		mooHighlight.user.firstName = JsonCheck.optString(userJson.get("firstname"));
    		mooHighlight.user.lastName = JsonCheck.optString(userJson.get("lastname"));

    		mooHighlight.user.fullName = JsonCheck.optString(userJson.get("fullname"));
    		mooHighlight.user.nickName = JsonCheck.optString(userJson.get("nickname"));

    		mooHighlight.user.avatarUrl = JsonCheck.optString(userJson.get("avatar_url"));
    		mooHighlight.user.followerCount = JsonCheck.optLong(userJson.get("followers_count"));
    		mooHighlight.user.followingCount = JsonCheck.optLong(userJson.get("followings_count"));
    		mooHighlight.user.permalinkUrl = JsonCheck.optString(userJson.get("permalink_url"));
    	}

    	JsonObject locatorsJson = highlightJson.getAsJsonObject("locators");
    	if (null != locatorsJson) {
    		mooHighlight.locators.mid = JsonCheck.optString(locatorsJson.get("mid"));
    		mooHighlight.locators.location = JsonCheck.optString(locatorsJson.get("location"));
    		mooHighlight.locators.position = JsonCheck.optFloat(locatorsJson.get("position"));
    	}

    	/* Counters */
    	mooHighlight.commentsCount = JsonCheck.optLong(highlightJson.get("comments_count"));
    	mooHighlight.likesCount = JsonCheck.optLong(highlightJson.get("likes_count"));

    	// Only the reading id is taken from a present reading object.
    	JsonObject readingJson = highlightJson.getAsJsonObject("reading");
    	if (null != readingJson) {
    		mooHighlight.reading.id = JsonCheck.optString(readingJson.get("id"));
    	}

        return mooHighlight;
    }
}
