/*
 * Holds four related-link strings: bundles, installments, recommendations and subscriptions. The
 * fields carry no annotations, so Jackson binds each key through its setter name, and setBundles
 * maps to bundles.
 */
package com.bratatro.mooservice.model.v3.json;

/**
 * Every field stays null until set, and the getters return them unchanged.
 */
public class BratatroRelated {
    private String bundles;
    private String installments;
    private String recommendations;
    private String subscriptions;

    public String bundles() {
        return this.bundles;
    }

    public String installments() {
        return this.installments;
    }

    public String recommendations() {
        return this.recommendations;
    }

    public void setBundles(String bundles) {
        this.bundles = bundles;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }

    public void setRecommendations(String recommendations) {
        this.recommendations = recommendations;
    }

    public void setSubscriptions(String subscriptions) {
        this.subscriptions = subscriptions;
    }

    public String subscriptions() {
        return this.subscriptions;
    }
}
