/*
 * Adds no members; all state and behavior come from _UserMooPoint.
 */
package com.bratatro.mooservice.model.bratatro.domain;

import com.bratatro.mooservice.model.bratatro.entity._UserMooPoint;

public class UserMooPoint extends _UserMooPoint{
}
