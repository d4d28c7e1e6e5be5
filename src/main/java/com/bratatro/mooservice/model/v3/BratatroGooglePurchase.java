/*
 * Holds a purchases resource whose six attributes are each kept as a raw string. Accessors and
 * setters pass them through unchanged, and the class does not check them against any fixed set of
 * states.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

import java.io.Serializable;

@Type(value = "purchases")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroGooglePurchase extends BaseResource implements Serializable {
    /**
     * Stored as a string rather than an enum, so an unexpected value is kept as-is instead of
     * failing deserialization.
     */
    @JsonProperty("acknowledgement_state")
    private String acknowledgementState;

    @JsonProperty("consumption_state")
    private String consumptionState;

    @JsonProperty("purchase_state")
    private String purchaseState;

    @JsonProperty("purchase_type")
    private String purchaseType;

    @JsonProperty("purpose")
    private String purpose;

    @JsonProperty("status")
    private String status;

    public String acknowledgementState() {
        return acknowledgementState;
    }

    public String consumptionState() {
        return consumptionState;
    }

    public String purchaseState() {
        return purchaseState;
    }

    public String purchaseType() {
        return purchaseType;
    }

    public String purpose() {
        return purpose;
    }

    public void setAcknowledgementState(String acknowledgementState) {
        this.acknowledgementState = acknowledgementState;
    }

    public void setConsumptionState(String consumptionState) {
        this.consumptionState = consumptionState;
    }

    public void setPurchaseState(String purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String status() {
        return status;
    }
}
