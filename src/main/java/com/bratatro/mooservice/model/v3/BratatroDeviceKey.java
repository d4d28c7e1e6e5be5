/*
 * Holds the "key" object nested in a device's attributes. Jackson binds its algorithm, name and
 * value, and the accessors hand them back unchanged. The algorithm binds to the EncryptAlgorithm
 * enum, and extra properties in the key object are ignored.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.bratatro.mooservice.data.EncryptAlgorithm;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroDeviceKey extends BaseResource {
    @JsonProperty("algorithm")
    private EncryptAlgorithm deviceKeyAlgorithm;
    @JsonProperty("name")
    private String deviceKeyName;
    @JsonProperty("value")
    private String deviceKeyValue;

    public EncryptAlgorithm deviceKeyAlgorithm() {
        return deviceKeyAlgorithm;
    }

    public String deviceKeyName() {
        return deviceKeyName;
    }

    public String deviceKeyValue() {
        return deviceKeyValue;
    }

    public void setDeviceKeyAlgorithm(EncryptAlgorithm encryptAlgorithm) {
        deviceKeyAlgorithm = encryptAlgorithm;
    }

    public void setDeviceKeyName(String name) {
        deviceKeyName = name;
    }

    /**
     * The value is stored exactly as given, with no encoding or check.
     */
    public void setDeviceKeyValue(String value) {
        deviceKeyValue = value;
    }
}
