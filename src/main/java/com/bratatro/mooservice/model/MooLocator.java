/*
 * Serializable holder for where a highlight sits: its text, location string, spine index,
 * position, title and elementLoc.
 */
package com.bratatro.mooservice.model;

import java.io.Serializable;

public class MooLocator implements Serializable {

	public String mid;
	public String location;
	public long spineItemIndex;
	public float position;
	public String title;
	public int elementLoc;
	public MooLocator() {
	}
}
