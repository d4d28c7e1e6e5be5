/*
 * Adds two flags, borrowed and loaned, to a base resource; with no Jackson annotations they bind
 * through the setBorrowed and setLoaned setters.
 */
package com.bratatro.mooservice.model.v3;

public class BratatroProductItem extends BaseResource {
    private boolean borrowed;
    private boolean loaned;

    public boolean borrowed() {
        return borrowed;
    }

    public boolean loaned() {
        return loaned;
    }


    public void setBorrowed(boolean borrowed) {
        this.borrowed = borrowed;
    }

    public void setLoaned(boolean loaned) {
        this.loaned = loaned;
    }
}
