/*
 * Groups the per-feature states found under the "applications" key of BratatroMe: family
 * attributes under "family", a document state under "document" and a peerage state under
 * "peerage", each parsed as a nested object.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroMeApplication extends BaseResource {
    @JsonProperty("family")
    private BratatroFamilyAttr familyAttr;
    @JsonProperty("document")
    private BratatroMeDocState meDocState;
    @JsonProperty("peerage")
    private BratatroMePeerage mePeerage;

    public BratatroFamilyAttr getFamilyAttr() {
        return this.familyAttr;
    }

    public BratatroMeDocState meDocState() {
        return this.meDocState;
    }

    public BratatroMePeerage mePeerage() {
        return this.mePeerage;
    }

    public void setFamilyAttr(BratatroFamilyAttr bratatroFamilyAttr) {
        this.familyAttr = bratatroFamilyAttr;
    }

    public void setMeDocState(BratatroMeDocState bratatroMeDocState) {
        this.meDocState = bratatroMeDocState;
    }

    public void setMePeerage(BratatroMePeerage bratatroMePeerage) {
        this.mePeerage = bratatroMePeerage;
    }

    /**
     * Prints mePeerage and familyAttr through their own toString and leaves out meDocState, whose
     * toString returns an empty string in any case.
     */
    public String toString() {
        return "BratatroMeApplication{mePeerage=" + this.mePeerage + ", familyAttr=" + this.familyAttr + "}";
    }
}
