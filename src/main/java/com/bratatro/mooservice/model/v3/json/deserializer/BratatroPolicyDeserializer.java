/*
 * Turns a JSON policy object into a BratatroPolicy. It reads the whole value as a tree and copies
 * only its "policytype" text into the new object. Every other key in the object is dropped.
 */
package com.bratatro.mooservice.model.v3.json.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.bratatro.mooservice.model.v3.json.BratatroPolicy;

import java.io.IOException;

public class BratatroPolicyDeserializer extends StdDeserializer<BratatroPolicy> {

    public BratatroPolicyDeserializer() {
        super(BratatroPolicy.class);
    }

    @Override
    public BratatroPolicy deserialize(JsonParser jp, DeserializationContext ctxt)
        throws IOException, JsonProcessingException {
        JsonNode node = jp.getCodec().readTree(jp);

        BratatroPolicy policy = new BratatroPolicy();

        // "policytype" must be present, because get() returns null for an absent key. asText also
        // converts a non-text value, so 3 becomes "3".
        String policytype = node.get("policytype").asText();
        policy.policytype = policytype;

        return policy;
    }
}
