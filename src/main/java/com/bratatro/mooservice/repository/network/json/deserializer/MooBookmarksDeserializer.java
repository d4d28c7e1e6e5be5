/*
 * Builds a MooBookmarkList from a paged response in three steps. It first collects the optional
 * "pagination" entries, then maps each element of the required "items" array to a MooBookmark,
 * then reads "status". Each item's "bookmark" object is mapped field by field with the same keys
 * and JsonCheck defaults as the single-bookmark deserializer. Items keep the array's order.
 */
package com.bratatro.mooservice.repository.network.json.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratatro.mooservice.data.DeviceType;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooBookmarkList;
import com.bratatro.mooservice.model.MooPagination;
import com.bratatro.mooservice.repository.network.json.JsonCheck;

import java.lang.reflect.Type;

public class MooBookmarksDeserializer implements JsonDeserializer<MooBookmarkList> {

    @Override
    public MooBookmarkList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    	JsonObject json_object = json.getAsJsonObject();
    	MooBookmarkList mooBookmarkList = new MooBookmarkList();

    	// Only a ClassCastException is caught, which arises when "pagination" is not an array or
    	// one of its entries is not an object. Entries added before the failing one stay in the
    	// list, so an object entry followed by a string entry leaves one pagination.
    	try {
	    	JsonArray paginationJsonArray = json_object.getAsJsonArray("pagination");
	    	if(null != paginationJsonArray) {
	    		for(JsonElement paginationElement : paginationJsonArray) {
	    			MooPagination p = new MooPagination();
		    		JsonObject pagination = (JsonObject)paginationElement;
		    		// A missing next stays null, and a JSON null becomes the text "null".
		    		p.next = JsonCheck.optString(pagination.get("next"));
		    		mooBookmarkList.paginations.add(p);
	    		}
	    	}
    	} catch(ClassCastException e) {
    		// A pagination that isn't an array of objects is ignored.
    	}

    	// items has no null check, so the key must be present as an array; an empty array yields
    	// an empty items list.
    	JsonArray itemsArray = json_object.getAsJsonArray("items");

    	for(JsonElement itemElement: itemsArray) {
    		JsonObject itemObJsonObject = itemElement.getAsJsonObject();

    		// Each item wraps its fields in a "bookmark" object, which must exist and be an
    		// object.
    		JsonObject bookmarkJson = itemObJsonObject.get("bookmark").getAsJsonObject();
    		MooBookmark bookmark = new MooBookmark();

        	/* Bookmark */
    		bookmark.id = JsonCheck.optString(bookmarkJson.get("id"));
    		bookmark.title = JsonCheck.optString(bookmarkJson.get("title"));
    		bookmark.emoji = JsonCheck.optString(bookmarkJson.get("emoji"));
    		bookmark.color = JsonCheck.optString(bookmarkJson.get("color"));
    		bookmark.position = JsonCheck.optFloat(bookmarkJson.get("position"));
    		bookmark.content = JsonCheck.optString(bookmarkJson.get("content"));
    		bookmark.bookmarkedAt = JsonCheck.optString(bookmarkJson.get("bookmarked_at"));
    		bookmark.device = DeviceType.fromString(JsonCheck.optString(bookmarkJson.get("device")));
    		// permalink is an int here, and a missing value gives 0.
    		bookmark.permalink = JsonCheck.optInt(bookmarkJson.get("permalink"));


            /* User */
        	JsonObject userJson = bookmarkJson.getAsJsonObject("user");
        	// Nested objects are optional: an absent key skips its block and leaves the bookmark's
        	// defaults in place.
        	if (null != userJson) {
	    		bookmark.user.id = JsonCheck.optString(userJson.get("id"));
	    		bookmark.user.name = JsonCheck.optString(userJson.get("username"));
	    		bookmark.user.firstName = JsonCheck.optString(userJson.get("firstname"));
	    		bookmark.user.lastName = JsonCheck.optString(userJson.get("lastname"));
	
	    		bookmark.user.fullName = JsonCheck.optString(userJson.get("fullname"));
	    		bookmark.user.nickName = JsonCheck.optString(userJson.get("nickname"));
	
	    		bookmark.user.avatarUrl = JsonCheck.optString(userJson.get("avatar_url"));
	    		bookmark.user.followerCount = JsonCheck.optLong(userJson.get("followers_count"));
	    		bookmark.user.followingCount = JsonCheck.optLong(userJson.get("followings_count"));
	    		bookmark.user.permalinkUrl = JsonCheck.optString(userJson.get("permalink_url"));
        	}


        	JsonObject locatorsJson = bookmarkJson.getAsJsonObject("locators");
        	if (null != locatorsJson) {
        		bookmark.locators.mid = JsonCheck.optString(locatorsJson.get("mid"));
        		bookmark.locators.location = JsonCheck.optString(locatorsJson.get("location"));
        		bookmark.locators.position = JsonCheck.optFloat(locatorsJson.get("position"));
        	}

        	/* Counters */
            bookmark.likesCount = JsonCheck.optLong(bookmarkJson.get("likes_count"));

        	JsonObject readingJson = bookmarkJson.getAsJsonObject("reading");
        	if (null != readingJson) {
        		bookmark.reading.id = JsonCheck.optString(readingJson.get("id"));
        	}

        	mooBookmarkList.items.add(bookmark);
    	}

    	// status is read after all items, so a missing status gives 0, while "status": 200 gives
    	// 200.
    	mooBookmarkList.status = JsonCheck.optInt(json_object.get("status"));

    	return mooBookmarkList;
    }
}
