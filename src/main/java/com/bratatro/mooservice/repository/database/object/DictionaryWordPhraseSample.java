/*
 * Holds a phrase sample sentence and its translation, taken from the "or" and "tr" keys.
 */
package com.bratatro.mooservice.repository.database.object;

public class DictionaryWordPhraseSample {
    public String sample,sampleChinese;
}
