/*
 * Maps a JSON:API "devices" resource onto plain fields. Jackson binds each snake_case attribute,
 * such as "device_type" or "last_connected_at", to a field, and the accessors read or replace
 * those values without conversion. Timestamps stay strings, unknown attributes are ignored, and
 * the class is marked Serializable.
 */
package com.bratatro.mooservice.model.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Type;
import com.bratatro.mooservice.data.DeviceType;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("devices")
public class BratatroDevice extends BaseResource implements Serializable {
    /**
     * Bound to the DeviceType enum, so a JSON value that matches no constant fails to bind unless
     * DeviceType or the mapper handles unknown values.
     */
    @JsonProperty("device_type")
    private DeviceType deviceType;

    /**
     * "key" is a nested object inside the attributes, bound to BratatroDeviceKey. It is not a
     * relationship.
     */
    @JsonProperty("key")
    private BratatroDeviceKey deviceKey;

    @JsonProperty("info")
    private String info;

    /**
     * Kept as the raw string from the JSON, and no date parsing happens here.
     */
    @JsonProperty("last_connected_at")
    private String lastConnectedAt;

    @JsonProperty("name")
    private String name;

    @JsonProperty("registered_at")
    private String registeredAt;

    public void setDeviceKey(BratatroDeviceKey deviceKey) {
        this.deviceKey = deviceKey;
    }

    /**
     * Unlike the other fields this one is public, so it can be written directly as well as through
     * setUserAgent, and Jackson binds it through the annotation.
     */
    @JsonProperty("user_agent")
    public String userAgent;

    public BratatroDeviceKey deviceKey() {
        return deviceKey;
    }

    public DeviceType deviceType() {
        return deviceType;
    }

    public String info() {
        return info;
    }

    public String lastConnectedAt() {
        return lastConnectedAt;
    }

    public String name() {
        return name;
    }

    public String registeredAt() {
        return registeredAt;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLastConnectedAt(String lastConnectedAt) {
        this.lastConnectedAt = lastConnectedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegisteredAt(String registeredAt) {
        this.registeredAt = registeredAt;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String userAgent() {
        return userAgent;
    }
}
