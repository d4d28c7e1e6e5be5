package net.valroza;

import net.engine.EngineOptions;

import java.net.URI;

/**
 * Passes uri and options straight to the superclass without changes.
 */
public final class UriEngineSocket extends io.socket.engineio.client.d_2 {
    public UriEngineSocket(URI uri, EngineOptions options) {
        super(uri, options);
    }
}
