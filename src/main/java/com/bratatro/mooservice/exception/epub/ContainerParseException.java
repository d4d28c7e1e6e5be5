/*
 * Checked exception with a fixed message for a container.xml parse failure.
 */
package com.bratatro.mooservice.exception.epub;

public final class ContainerParseException
        extends Exception {
    public ContainerParseException() {
        super("container.xml parse error");
    }
}
