/*
 * Checked business exception, optionally with a message; the limit and no-copy exceptions extend
 * it.
 */
package com.bratatro.mooservice.exception;

public class MooBizException extends Exception {

    public MooBizException() {
    }

    public MooBizException(String message) {
        super(message);
    }
}
