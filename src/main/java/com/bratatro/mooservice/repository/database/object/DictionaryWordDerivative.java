/*
 * Holds one derived word and its part-of-speech label, in the shape loadDerivatives fills.
 */
package com.bratatro.mooservice.repository.database.object;

public class DictionaryWordDerivative {
    public String type,word;
}
