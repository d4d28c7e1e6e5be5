/*
 * Holds one synonym or antonym entry: its labelled type, its definition and its comma-joined
 * translations.
 */
package com.bratatro.mooservice.repository.database.object;

public class DictionaryWordRelatedMeaning {
    public String type,content,translation;
}
