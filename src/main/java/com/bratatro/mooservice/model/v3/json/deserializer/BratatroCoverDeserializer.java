/*
 * Builds a BratatroCover from either of two JSON shapes. The whole value is read as a tree, and
 * the link comes from "href" or, failing that, from the node's own text. When a "meta" object is
 * present, its width and resize mode are copied onto the cover after construction.
 */
package com.bratatro.mooservice.model.v3.json.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.bratatro.mooservice.data.ImageResize;
import com.bratatro.mooservice.model.v3.json.BratatroCover;

import java.io.IOException;

public class BratatroCoverDeserializer extends StdDeserializer<BratatroCover> {

    public BratatroCoverDeserializer() {
        super(BratatroCover.class);
    }

    @Override
    public BratatroCover deserialize(JsonParser jp, DeserializationContext ctxt)
        throws IOException, JsonProcessingException {
        // Reading a tree consumes the entire value from the parser, which lets the code test for
        // "href" and "meta" before choosing a shape.
        JsonNode node = jp.getCodec().readTree(jp);

        // The cover is either a plain URL string or an object with "href" and optional "meta"
        String href = (node.has("href")) ? node.get("href").asText(): node.asText();

        // Trace: the bare string "a.jpg" and the object {"href":"a.jpg"} both produce a cover
        // whose link is a.jpg.
        BratatroCover cover = new BratatroCover(href);

        if(node.has("meta")) {
            JsonNode metaNode = node.get("meta");

            // Once "meta" exists, both "width" and "resize" must exist too, because get() returns
            // null for a missing key. asInt turns {"width":300} into 300.
            cover.setWidth(metaNode.get("width").asInt());

            ImageResize resize = ImageResize.fromString(metaNode.get("resize").asText());
            cover.setResize(resize);
        }

        return cover;
    }
}
