/*
 * MooBizException subtype for exceeded limits; catching the base type also catches it.
 */
package com.bratatro.mooservice.exception;

public class MooBizLimitExceededException extends MooBizException {

    public MooBizLimitExceededException() {
    }

    public MooBizLimitExceededException(String message) {
        super(message);
    }
}
