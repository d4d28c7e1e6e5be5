/*
 * Holds one class-wide Logger and a shared ConcurrentHashMap whose key and value types are left
 * open.
 */
package net.valroza;

import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public abstract class SocketCache {

    public static final Logger logger = Logger.getLogger(SocketCache.class.getName());
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();
}
