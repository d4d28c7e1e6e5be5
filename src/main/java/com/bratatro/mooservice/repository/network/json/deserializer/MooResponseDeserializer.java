/*
 * Deserializes a reply into a MooResponse that carries only the integer "status" of the root
 * object and ignores every other key; the root must be a JSON object because getAsJsonObject casts
 * it.
 */
package com.bratatro.mooservice.repository.network.json.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratatro.mooservice.model.MooResponse;
import com.bratatro.mooservice.repository.network.json.JsonCheck;

import java.lang.reflect.Type;

public class MooResponseDeserializer implements JsonDeserializer<MooResponse> {

    @Override
    public MooResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        MooResponse data = new MooResponse();
        data.status = JsonCheck.optInt(jsonObject.get("status"));
        return data;
    }
}
