/*
 * A named badge criterion whose goal holds a unit and value.
 */
package com.bratatro.mooservice.model.v3.json;

import java.io.Serializable;

public class BratatroBadgeCriteria implements Serializable {
    public BratatroBadgeCriteriaGoal goal;
    public String                   name;
}
