/*
 * Holds one meaning of a phrase with its sample sentences. The sample list is created empty at
 * construction, so entries can be appended directly.
 */
package com.bratatro.mooservice.repository.database.object;

import java.util.ArrayList;

public class DictionaryWordPhraseMeaning {
    public String meaning;
    public ArrayList<DictionaryWordPhraseSample> samples;

    public DictionaryWordPhraseMeaning() {
        samples = new ArrayList<>();
    }
}
