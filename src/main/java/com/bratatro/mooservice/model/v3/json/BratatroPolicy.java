/*
 * A policy type plus its list of prohibitions. Unknown keys are skipped.
 */
package com.bratatro.mooservice.model.v3.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BratatroPolicy
{
    public String policytype;
    /**
     * Starts as an empty list, so it is never null unless the JSON sets it to null.
     */
    public List<BratatroProhibition> prohibitions= new ArrayList<BratatroProhibition>();

    /**
     * Prints only policytype and leaves out the prohibitions.
     */
    public String toString()
    {
        String res= "";

        res+= "policyType= "+policytype;

        return res;
    }
}
