package com.bratatro.mooservice.model;

/**
 * The reading a highlight, bookmark or painting belongs to; only its id is kept.
 */
public class MooLiteReading extends MooObject {

    public String getId() {
        return id;
    }
}
