/*
 * Maps a JSON:API resource of type "agreements" whose terms of use and privacy policy are nested
 * attribute objects, not relationships.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("agreements")
public class BratatroAgreement extends BaseResource {

    /**
     * The JSON key "terms_and_conditions_of_use" maps to the short field tos, read through tos().
     */
    @JsonProperty("terms_and_conditions_of_use")
    private BratatroTermsOfService tos;

    @JsonProperty("privacy_policy")
    private BratatroPrivacyPolicy privacyPolicy;

    public BratatroPrivacyPolicy privacyPolicy () {
        return privacyPolicy;
    }

    public void setPrivacyPolicy (BratatroPrivacyPolicy privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setTos (BratatroTermsOfService tos) {
        this.tos = tos;
    }

    public BratatroTermsOfService tos () {
        return tos;
    }
}
