/*
 * Reads optional values from Gson elements so callers need no presence checks. Each one-argument
 * overload calls its two-argument form with a fixed default (false, 0 or null). That form returns
 * the default for a missing element or a JSON null. Otherwise it converts through Gson's getAs
 * methods, and their conversion exceptions pass through.
 */
package com.bratatro.mooservice.repository.network.json;

import com.google.gson.JsonElement;

public class JsonCheck {

	public static boolean optBoolean(JsonElement element) {
		return optBoolean(element, false);
	}

	public static float optFloat(JsonElement element) {
		return optFloat(element, 0);
	}

	public static int optInt(JsonElement element) {
		return optInt(element, 0);
	}

	public static long optLong(JsonElement element) {
		return optLong(element, 0);
	}

	public static String optString(JsonElement element) {
		return optString(element, null);
	}

	public static boolean optBoolean(JsonElement element, boolean fallback) {
		if(null == element || element.isJsonNull()) return fallback;
		return element.getAsBoolean();
	}

	public static float optFloat(JsonElement element, float fallback) {
		if(null == element || element.isJsonNull()) return fallback;
		return element.getAsFloat();
	}

	public static int optInt(JsonElement element, int fallback) {
		if(null == element || element.isJsonNull()) return fallback;
		return element.getAsInt();
	}

	public static long optLong(JsonElement element, long fallback) {
		if(null == element || element.isJsonNull()) return fallback;
		return element.getAsLong();
	}

	public static String optString(JsonElement element, String fallback) {
		if(null == element) return fallback;
		// A JSON null gives the text "null" rather than the fallback, so only a missing element
		// (Java null) yields fallback.
		if(element.isJsonNull()) return "null";
		return element.getAsString();
	}

}
