/*
 * Unchecked exception, created either empty or with a message.
 */
package com.bratatro.mooreader.rest;

public class MooServerException extends RuntimeException {

    public MooServerException() {}

    public MooServerException(String message) {
        super(message);
    }
}
