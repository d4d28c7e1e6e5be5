/*
 * Holds a single encryption algorithm, RSA_1_5, whose value is its full identifier URI; the
 * @JsonValue toString writes that URI and fromString looks it up.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum EncryptAlgorithm {
    RSA_1_5("http://www.w3.org/2001/04/xmlenc#rsa-1_5");

    private String mValue;

    EncryptAlgorithm(String value) {
        this.mValue = value;
    }

    /**
     * Needs the whole URI, matched case-sensitively; the short name "RSA_1_5", any other text, or
     * null returns null.
     */
    public static EncryptAlgorithm fromString(String text) {
        EncryptAlgorithm[] algorithms = EncryptAlgorithm.values();
        for (int i = 0, count = algorithms.length; i < count; ++i) {
            EncryptAlgorithm algorithm = algorithms[i];
            if (algorithm.mValue.equals(text)) {
                return algorithm;
            }
        }
        return null;
    }

    @JsonValue
    @Override
    public String toString() {
        return mValue;
    }
}
