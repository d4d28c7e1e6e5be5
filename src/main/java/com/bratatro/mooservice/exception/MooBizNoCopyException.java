/*
 * MooBizException subtype for a missing copy; catching the base type also catches it.
 */
package com.bratatro.mooservice.exception;

public class MooBizNoCopyException extends MooBizException {

    public MooBizNoCopyException() {
    }

    public MooBizNoCopyException(String message) {
        super(message);
    }
}
