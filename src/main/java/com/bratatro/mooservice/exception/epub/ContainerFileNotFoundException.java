/*
 * Checked exception with a fixed message for a missing container.xml.
 */
package com.bratatro.mooservice.exception.epub;

public final class ContainerFileNotFoundException
        extends Exception {
    public ContainerFileNotFoundException() {
        super("container.xml not found");
    }
}
