/*
 * Names a HashMap type mapping integer keys to TimestampedEntry values.
 */
package com.bratatro.mooservice.epub;

import epub.TimestampedEntry;

import java.util.HashMap;

public final class SpineItemMap
extends HashMap<Integer, TimestampedEntry> {
}
