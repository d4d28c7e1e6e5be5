/*
 * Enumerates three statuses, NEW, MODIFIED and SAME, with no data or behaviour.
 */
package com.bratatro.mooservice.data;

public enum RemoteDataStatus {
	NEW,
	MODIFIED,
	SAME
}
