package net.valroza;

import net.engine.EngineOptions;

/**
 * Adds an enabled flag to EngineOptions. The flag starts as false unless it is set.
 */
public final class TransportOptions extends EngineOptions {
    public boolean enabled;
}
