/*
 * Builds a MooHighlightList from a paged response in three steps: the optional "pagination"
 * entries, then each element of the required "items" array, then "status". Every item holds a
 * "highlight" object mapped with the same keys, nesting and JsonCheck defaults as the
 * single-highlight deserializer. Highlights are appended in array order.
 */
package com.bratatro.mooservice.repository.network.json.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooHighlightList;
import com.bratatro.mooservice.model.MooPagination;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.repository.network.json.JsonCheck;

import java.lang.reflect.Type;

public class MooHighlightsDeserializer implements JsonDeserializer<MooHighlightList> {

    @Override
    public MooHighlightList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    	JsonObject json_object = json.getAsJsonObject();
    	MooHighlightList mooHighlightList = new MooHighlightList();

    	// The catch covers a "pagination" that is not an array, including JSON null, and an entry
    	// that is not an object, since both surface as ClassCastException. Pages read before the
    	// bad entry are kept, so [{"next":"a"}, 5] leaves one pagination whose next is "a".
    	try {
	    	JsonArray paginationJsonArray = json_object.getAsJsonArray("pagination");
	    	if(null != paginationJsonArray) {
	    		for(JsonElement paginationElement : paginationJsonArray) {
	    			MooPagination p = new MooPagination();
		    		JsonObject pagination = (JsonObject)paginationElement;
		    		p.next = JsonCheck.optString(pagination.get("next"));
		    		mooHighlightList.paginations.add(p);
	    		}
	    	}
    	} catch(ClassCastException e) {
    		// A pagination that isn't an array of objects is ignored.
    	}

    	// No null check follows, so the response must carry "items" as an array. An empty array
    	// gives an empty items list, and status is still read.
    	JsonArray itemsArray = json_object.getAsJsonArray("items");

    	for(JsonElement itemElement: itemsArray) {
    		JsonObject itemObJsonObject = itemElement.getAsJsonObject();

    		// The "highlight" member is required in every item, and a missing one ends
    		// deserialization of the whole list with an exception.
    		JsonObject highlightJson = itemObJsonObject.get("highlight").getAsJsonObject();
    		MooHighlight highlight = new MooHighlight();

    		/* Highlight */
    		highlight.id = JsonCheck.optString(highlightJson.get("id"));
        	highlight.title = JsonCheck.optString(highlightJson.get("title"));
        	highlight.emoji = JsonCheck.optString(highlightJson.get("emoji"));
        	highlight.color = JsonCheck.optString(highlightJson.get("color"));
        	highlight.style = JsonCheck.optString(highlightJson.get("style"));
        	// position takes a number or a numeric string, so 3 or "3" both give 3.0f.
        	highlight.position = JsonCheck.optFloat(highlightJson.get("position"));
        	highlight.content = JsonCheck.optString(highlightJson.get("content"));
        	highlight.highlightedAt = JsonCheck.optString(highlightJson.get("highlighted_at"));
        	// Here permalink is an int defaulting to 0, whereas the book permalink below stays a
        	// string.
        	highlight.permalink = JsonCheck.optInt(highlightJson.get("permalink"));
        	highlight.permalinkUrl = JsonCheck.optString(highlightJson.get("permalink_url"));
        	highlight.type = JsonCheck.optString(highlightJson.get("type"));
        	highlight.annotation = JsonCheck.optString(highlightJson.get("annotation"));

        	/* Book */
        	JsonObject bookJson = highlightJson.getAsJsonObject("book");
        	// When book is present, its id is set through the BaseResource view, meaning the field
        	// as declared there, and the rest through book's own type.
        	if (null != bookJson) {
        		((BaseResource) highlight.book).id = JsonCheck.optString(bookJson.get("id"));
        		highlight.book.title = JsonCheck.optString(bookJson.get("title"));
        		highlight.book.author = JsonCheck.optString(bookJson.get("author"));

        		highlight.book.publisher = JsonCheck.optString(bookJson.get("publisher"));
        		highlight.book.publishedAt = JsonCheck.optString(bookJson.get("publication_date"));
        		highlight.book.permalink = JsonCheck.optString(bookJson.get("permalink"));
        		highlight.book.permalinkUrl = JsonCheck.optString(bookJson.get("permalink_url"));
        		highlight.book.coverUrl = JsonCheck.optString(bookJson.get("cover_url"));
        		// A missing or null "18x" leaves adultOnly false.
        		highlight.book.adultOnly = JsonCheck.optBoolean(bookJson.get("18x"));
        	}

            /* User */
        	JsonObject userJson = highlightJson.getAsJsonObject("user");
        	// Absent nested objects skip their block, since getAsJsonObject yields null only for a
        	// missing key.
        	if (null != userJson) {
        		highlight.user.id = JsonCheck.optString(userJson.get("id"));
        		highlight.user.name = JsonCheck.optString(userJson.get("username"));
        		highlight.user.firstName = JsonCheck.optString(userJson.get("firstname"));
        		highlight.user.lastName = JsonCheck.optString(userJson.get("lastname"));
	
        		highlight.user.fullName = JsonCheck.optString(userJson.get("fullname"));
        		highlight.user.nickName = JsonCheck.optString(userJson.get("nickname"));
	
        		highlight.user.avatarUrl = JsonCheck.optString(userJson.get("avatar_url"));
        		highlight.user.followerCount = JsonCheck.optLong(userJson.get("followers_count"));
        		highlight.user.followingCount = JsonCheck.optLong(userJson.get("followings_count"));
        		highlight.user.permalinkUrl = JsonCheck.optString(userJson.get("permalink_url"));
        	}

        	JsonObject locatorsJson = highlightJson.getAsJsonObject("locators");
        	if (null != locatorsJson) {
        		highlight.locators.mid = JsonCheck.optString(locatorsJson.get("mid"));
        		highlight.locators.location = JsonCheck.optString(locatorsJson.get("location"));
        		highlight.locators.position = JsonCheck.optFloat(locatorsJson.get("position"));
        	}

        	/* Counters */
        	highlight.commentsCount = JsonCheck.optLong(highlightJson.get("comments_count"));
        	highlight.likesCount = JsonCheck.optLong(highlightJson.get("likes_count"));

        	JsonObject readingJson = highlightJson.getAsJsonObject("reading");
        	if (null != readingJson) {
        		highlight.reading.id = JsonCheck.optString(readingJson.get("id"));
        	}

    		// Each highlight is added only after all its fields are set.
    		mooHighlightList.items.add(highlight);
    	}

    	// A missing status gives 0, and "status": 200 makes the list report 200.
    	mooHighlightList.status = JsonCheck.optInt(json_object.get("status"));
    	return mooHighlightList;
    }
}
