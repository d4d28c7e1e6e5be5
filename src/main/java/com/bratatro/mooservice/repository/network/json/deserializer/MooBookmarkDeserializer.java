/*
 * Builds one MooBookmark from a response whose fields sit under a "bookmark" object. Scalar fields
 * are read with JsonCheck defaults. The nested user, locators and reading objects are copied into
 * the bookmark's existing sub-objects only when their keys are present, so absent ones keep
 * whatever MooBookmark starts with.
 */
package com.bratatro.mooservice.repository.network.json.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratatro.mooservice.data.DeviceType;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.repository.network.json.JsonCheck;

import java.lang.reflect.Type;

public class MooBookmarkDeserializer implements JsonDeserializer<MooBookmark> {

    @Override
    public MooBookmark deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    	JsonObject json_object = json.getAsJsonObject();
    	MooBookmark mooBookmark = new MooBookmark();
    	// The "bookmark" key is required, and getAsJsonObject throws if either the root or this
    	// member is not a JSON object.
    	JsonObject bookmarkJson = json_object.get("bookmark").getAsJsonObject();

    	/* Bookmark */
    	mooBookmark.id = JsonCheck.optString(bookmarkJson.get("id"));
    	mooBookmark.title = JsonCheck.optString(bookmarkJson.get("title"));
    	mooBookmark.emoji = JsonCheck.optString(bookmarkJson.get("emoji"));
    	mooBookmark.color = JsonCheck.optString(bookmarkJson.get("color"));
    	// position accepts a number or a numeric string, so 0.25 or "0.25" both give 0.25f, and a
    	// missing value gives 0.
    	mooBookmark.position = JsonCheck.optFloat(bookmarkJson.get("position"));
    	mooBookmark.content = JsonCheck.optString(bookmarkJson.get("content"));
    	mooBookmark.bookmarkedAt = JsonCheck.optString(bookmarkJson.get("bookmarked_at"));
    	// A missing device passes null to fromString, while a JSON null passes the text "null".
    	mooBookmark.device = DeviceType.fromString(JsonCheck.optString(bookmarkJson.get("device")));
    	mooBookmark.permalink = JsonCheck.optInt(bookmarkJson.get("permalink"));

        /* User */
    	JsonObject userJson = bookmarkJson.getAsJsonObject("user");
    	// getAsJsonObject returns null for an absent key, which skips this block; a present JSON
    	// null is a JsonNull and fails the cast inside getAsJsonObject instead.
    	if (null != userJson) {
    		mooBookmark.user.id = JsonCheck.optString(userJson.get("id"));
    		mooBookmark.user.name = JsonCheck.optString(userJson.get("username"));
    		mooBookmark.user.firstName = JsonCheck.optString(userJson.get("firstname"));
    		mooBookmark.user.lastName = JsonCheck.optString(userJson.get("lastname"));

    		mooBookmark.user.fullName = JsonCheck.optString(userJson.get("fullname"));
    		mooBookmark.user.nickName = JsonCheck.optString(userJson.get("nickname"));

    		mooBookmark.user.avatarUrl = JsonCheck.optString(userJson.get("avatar_url"));
    		// Counts are read as long, and a missing or null count becomes 0.
    		mooBookmark.user.followerCount = JsonCheck.optLong(userJson.get("followers_count"));
    		mooBookmark.user.followingCount = JsonCheck.optLong(userJson.get("followings_count"));
    		mooBookmark.user.permalinkUrl = JsonCheck.optString(userJson.get("permalink_url"));
    	}

    	JsonObject locatorsJson = bookmarkJson.getAsJsonObject("locators");
    	if (null != locatorsJson) {
    		mooBookmark.locators.mid = JsonCheck.optString(locatorsJson.get("mid"));
    		mooBookmark.locators.location = JsonCheck.optString(locatorsJson.get("location"));
    		mooBookmark.locators.position = JsonCheck.optFloat(locatorsJson.get("position"));
    	}

    	/* Counters */
        mooBookmark.likesCount = JsonCheck.optLong(bookmarkJson.get("likes_count"));

    	// Only the reading id is copied from a present reading object.
    	JsonObject readingJson = bookmarkJson.getAsJsonObject("reading");
    	if (null != readingJson) {
    		mooBookmark.reading.id = JsonCheck.optString(readingJson.get("id"));
    	}

        return mooBookmark;
    }
}
