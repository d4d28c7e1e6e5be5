/*
 * Holds a phrase with its meanings. The meanings list starts empty, so loadPhrases can append to
 * it straight away.
 */
package com.bratatro.mooservice.repository.database.object;

import java.util.ArrayList;

public class DictionaryWordPhrase {
    public String content,contentChinese;
    public ArrayList<DictionaryWordPhraseMeaning> meanings;

    public DictionaryWordPhrase() {
        meanings = new ArrayList<>();
    }
}
