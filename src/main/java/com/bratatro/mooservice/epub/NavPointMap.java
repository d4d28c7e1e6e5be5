/*
 * Names a HashMap type mapping string keys to lists of TocEntry items.
 */
package com.bratatro.mooservice.epub;

import epub.TocEntry;

import java.util.ArrayList;
import java.util.HashMap;

public final class NavPointMap
extends HashMap<String, ArrayList<TocEntry>> {
}
