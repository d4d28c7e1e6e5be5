/*
 * Holds a points resource with an amount, a name, a product id and a receipt string, read and
 * written field by field with no checks. It also implements Serializable alongside its JSON:API
 * mapping.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

import java.io.Serializable;

@Type(value = "points")
@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroGooglePoint extends BaseResource implements Serializable {
    @JsonProperty("amount")
    private int amount;

    @JsonProperty("name")
    private String name;

    /**
     * This key is camelCase, unlike the snake_case keys in the other models, so the JSON must use
     * exactly productId.
     */
    @JsonProperty("productId")
    private String productId;

    @JsonProperty("receipt")
    private String receipt;

    public int amount() {
        return amount;
    }

    public String name() {
        return name;
    }

    public String productId() {
        return productId;
    }

    public String receipt() {
        return receipt;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
