/*
 * Declares a single destroy method, which TimerCanceler implements by cancelling its Timer.
 */
package net.valroza;

public interface Destroyable {
    void destroy();
}
