package com.bratatro.mooservice.model.v3;

import com.github.jasminb.jsonapi.annotations.Type;

/**
 * Gives the fields of BratatroReadingLog the type name "doc_readinglogs" and adds nothing else.
 */
@Type("doc_readinglogs")
public class BratatroDocReadingLog extends BratatroReadingLog {
    public BratatroDocReadingLog() {
    }

    /**
     * The id is passed up to BratatroReadingLog's constructor.
     */
    public BratatroDocReadingLog(String id) {
        super(id);
    }
}
