package com.bratatro.mooservice.model.v3;

import com.github.jasminb.jsonapi.annotations.Type;

/**
 * Adds nothing to BratatroRange. Only the JSON:API type "paths" differs.
 */
@Type("paths")
public class BratatroPath extends BratatroRange {
    public BratatroPath() {
    }

    public BratatroPath(String id) {
        super(id);
    }
}
