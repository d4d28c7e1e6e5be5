/*
 * Holds a playback speed as a string, parsed without being checked.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BratatroPlaybackPreference
{
    @JsonProperty("speed")
    public String speed;

    /**
     * The output keeps a trailing separator, e.g. speed= 1.5, .
     */
    public String toString()
    {
        String res= "";

        res+= "speed= "+speed+", ";

        return res;
    }
}
