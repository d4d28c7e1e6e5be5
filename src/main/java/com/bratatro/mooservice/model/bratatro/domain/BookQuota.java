/*
 * Adds no members; all state and behavior come from _BookQuota.
 */
package com.bratatro.mooservice.model.bratatro.domain;

import com.bratatro.mooservice.model.bratatro.entity._BookQuota;

public class BookQuota extends _BookQuota {
}
