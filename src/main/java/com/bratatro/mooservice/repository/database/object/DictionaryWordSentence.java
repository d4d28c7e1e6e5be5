/*
 * Holds an example sentence from "or" and its translation from "tr", attached to one definition.
 */
package com.bratatro.mooservice.repository.database.object;

public class DictionaryWordSentence {
    public String sentenceContent,translation;
}
