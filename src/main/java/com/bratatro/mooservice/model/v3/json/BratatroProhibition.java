/*
 * One prohibited action. toString ends with a newline, not a separator.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroProhibition
{
    public String action;

    public String toString()
    {
        String res= "";

        res+= "action= "+action+"\n";

        return res;
    }
}
