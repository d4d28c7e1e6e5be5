/*
 * A badge target: an int value counted in the given unit.
 */
package com.bratatro.mooservice.model.v3.json;

import java.io.Serializable;

public class BratatroBadgeCriteriaGoal implements Serializable {
    public String unit;
    public int    value;
}
