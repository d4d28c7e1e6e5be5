/*
 * A long amount paired with a Unit. Until set, amount reads 0 and unit reads null.
 */
package com.bratatro.mooservice.model.v3.json;

import com.bratatro.mooservice.data.Unit;

public class BratatroCount {
    private long amount;
    private Unit unit;

    public long amount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public Unit unit() {
        return unit;
    }
}
