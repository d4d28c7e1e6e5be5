/*
 * Holds one definition with its example sentences. The sentence list is created empty in the
 * constructor, so callers can append without a null check.
 */
package com.bratatro.mooservice.repository.database.object;

import java.util.ArrayList;

public class DictionaryWordMeaning {

    public String meaningContent;
    public ArrayList<DictionaryWordSentence> sentences;

    public DictionaryWordMeaning() {
        sentences = new ArrayList<>();
    }
}
